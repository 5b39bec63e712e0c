package com.cynerel.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cynerel.cut.api.Url;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.utils.Constants;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Red and green rise across and down the picture; blue is a 10 px checker. */
    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 300; y++)
                b.setPixel(x, y, Color.rgb(x * 255 / 399, y * 255 / 299, (x / 10 + y / 10) % 2 * 255));
        return b;
    }

    static EditorMain open(Bitmap picture) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "picture.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = new Intent().putExtra("BitmapUrl", Uri.fromFile(f).toString());
        EditorMain a = Robolectric.buildActivity(EditorMain.class, i).setup().get();
        idle(100);
        return a;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The row at pos, laid out in a list wide and tall enough for all rows. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 20000, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tap(RecyclerView rv, int pos) {
        row(rv, pos).performClick();
        idle(100);
    }

    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void stroke(View v, float y, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0; x <= x1; x += 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
        idle(50);
    }

    @Test
    public void cropPresetThreeToTwoThenPortrait() throws Exception {
        Bitmap p = picture();
        EditorMain a = open(p);
        tap((RecyclerView) a.findViewById(R.id.editor_rv), 0);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.editor_main_ll).getVisibility());
        RecyclerView presets = a.findViewById(R.id.crop_rv);
        CropImageView crop = a.findViewById(R.id.cropview);
        tap(presets, 2);
        Bitmap cut = crop.getCroppedImage();
        assertEquals(1.5f, cut.getWidth() / (float) cut.getHeight(), 0.01f);
        a.findViewById(R.id.yes_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap last = App.bitmapsForUndo.get(1);
        assertEquals(Constants.width, last.getWidth());
        assertEquals(Constants.height, last.getHeight());
        // the top rows above the 3:2 window are gone
        assertEquals(Color.green(p.getPixel(0, (300 - 267) / 2)), Color.green(last.getPixel(0, 0)), 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_main_ll).getVisibility());

        tap((RecyclerView) a.findViewById(R.id.editor_rv), 0);
        presets = a.findViewById(R.id.crop_rv);
        crop = a.findViewById(R.id.cropview);
        ((Switch) a.findViewById(R.id.crop_switch)).setChecked(true);
        assertEquals("2:3", ((TextView) row(presets, 2).findViewById(R.id.crop_size_tv)).getText().toString());
        tap(presets, 2);
        cut = crop.getCroppedImage();
        assertEquals(2 / 3f, cut.getWidth() / (float) cut.getHeight(), 0.01f);
        a.findViewById(R.id.close_crop_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
    }

    @Test
    public void blurBrushStrokeAddsOnePicture() throws Exception {
        EditorMain a = open(picture());
        TestSupport.setPurchased(a, 2);
        tap((RecyclerView) a.findViewById(R.id.editor_rv), 5);
        idle(1000);
        assertEquals(BaseActvity.width, Constants.bitmapForBlur.getWidth());
        final View check = a.findViewById(R.id.check);
        final Bitmap before = render(check);
        assertTrue(before.sameAs(Constants.bitmapForBlur));
        ViewGroup layer = a.findViewById(R.id.super_layout);
        // RenderScript leaves its input as it is here, so the stroke shows the same pixels
        stroke(layer.getChildAt(layer.getChildCount() - 1), 100, 20, 300);
        a.findViewById(R.id.yes_brush_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap last = App.bitmapsForUndo.get(1);
        assertTrue(last.sameAs(Bitmap.createScaledBitmap(before, Constants.width, Constants.height, false)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_main_ll).getVisibility());
    }

    @Test
    public void pixelateShowsBlocks() throws Exception {
        EditorMain a = open(picture());
        tap((RecyclerView) a.findViewById(R.id.editor_rv), 6);
        idle(1500);
        ((SeekBar) a.findViewById(R.id.seekbar_size)).setProgress(100);
        final View check = a.findViewById(R.id.check);
        ViewGroup layer = a.findViewById(R.id.super_layout);
        final View finger = layer.getChildAt(layer.getChildCount() - 1);
        // a stroke over the top row of 50 px blocks shows one colour per block (again once the
        // background pixelation has refilled the layer over it)
        TestSupport.waitFor("blocks", () -> {
            stroke(finger, 25, 0, 320);
            return sameInBlock(render(check), 50, 0);
        });
        a.findViewById(R.id.yes_brush_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap last = App.bitmapsForUndo.get(1);
        assertTrue(sameInBlock(last, 50, 0));
        assertTrue(sameInBlock(last, 100, 0));
        assertNotEquals(last.getPixel(60, 10), last.getPixel(110, 10));
        assertFalse(sameInBlock(last, 50, 100));
    }

    static boolean sameInBlock(Bitmap b, int left, int top) {
        int c = b.getPixel(left, top + 5);
        for (int x = left; x < left + 50; x++)
            for (int y = top + 5; y < top + 45; y++)
                if (b.getPixel(x, y) != c) return false;
        return true;
    }

    @Test
    public void moveableEffectBlendsOverPicture() throws Exception {
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        EditorMain a = open(grey);
        tap((RecyclerView) a.findViewById(R.id.editor_rv), 7);
        RecyclerView effects = a.findViewById(R.id.blending_images_rv);
        row(effects, 1).findViewById(R.id.image_child).performClick();
        final ImageView layer = a.findViewById(R.id.light_leaks_iv);
        TestSupport.waitFor("effect image", () -> layer.getDrawable() instanceof BitmapDrawable);
        Bitmap served;
        try (InputStream in = new URL(Url.EFFECTS_URL + a.getResources().getStringArray(R.array.leaks)[0]).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        int effect = served.getPixel(0, 0);
        Bitmap shown = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        // Glide decodes to RGB_565
        assertEquals(Color.red(effect), Color.red(shown.getPixel(shown.getWidth() / 2, 5)), 8);
        assertEquals(Color.green(effect), Color.green(shown.getPixel(shown.getWidth() / 2, 5)), 4);

        // Multiply darkens below both the picture and the effect
        tap((RecyclerView) a.findViewById(R.id.blend_titles_rv), 1);
        assertEquals(View.LAYER_TYPE_HARDWARE, layer.getLayerType());

        Bitmap marked = shown.copy(Bitmap.Config.ARGB_8888, true);
        marked.setPixel(0, 0, Color.WHITE);
        layer.setImageBitmap(marked);
        a.findViewById(R.id.flip_h_iv).performClick();
        Bitmap flipped = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, flipped.getPixel(0, flipped.getHeight() - 1));
        a.findViewById(R.id.flip_v_iv).performClick();
        flipped = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, flipped.getPixel(flipped.getWidth() - 1, flipped.getHeight() - 1));

        a.findViewById(R.id.yes_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap last = App.bitmapsForUndo.get(1);
        int c = last.getPixel(last.getWidth() / 2, last.getHeight() / 2);
        assertTrue(Color.red(c) < Math.min(128, Color.red(effect)));
        assertTrue(Color.green(c) < Math.min(128, Color.green(effect)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_main_ll).getVisibility());
    }

    @Test
    public void lockedEffectCategoryOpensPurchasePrompt() throws Exception {
        EditorMain a = open(picture());
        tap((RecyclerView) a.findViewById(R.id.editor_rv), 7);
        RecyclerView effects = a.findViewById(R.id.blending_images_rv);
        int swoosh = 1 + a.getResources().getStringArray(R.array.leaks).length;
        assertEquals(View.VISIBLE, row(effects, swoosh).findViewById(R.id.dot_parent).getVisibility());
        tap(effects, swoosh);
        row(effects, 2).findViewById(R.id.image_child).performClick();
        idle(100);
        GpuToolsTest.assertPurchasePrompt();
        assertEquals(View.GONE, a.findViewById(R.id.light_leaks_iv).getVisibility());
    }
}
