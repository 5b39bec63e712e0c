/*
 * Robolectric tests that drive editor tools by tapping rows of their lists: Crop presets, Blur
 * Brush, Pixelate, Moveable effects and a locked effect category. Static helpers, also used by
 * other tests, write a generated picture to storage, open EditorMain on it, and advance the paused
 * main looper by fixed times. They also lay out lists so far rows exist, draw views into bitmaps
 * and send finger strokes. Each test applies a tool and checks what the tool leaves in
 * App.bitmapsForUndo, the frame sizes in Constants and the main bar's visibility. A local server
 * is started once for the class.
 */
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

import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.utils.Constants;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editor tools that cover the whole editor: Crop, Blur Brush, Pixelate and Moveable effects.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the effect image is read back over the network in the
        // Moveable test.
        TestSupport.startServer();
    }

    /** Red and green rise across and down the picture; blue is a 10 px checker. */
    static Bitmap picture(int width, int height) {
        // Width and height must both be above 1, because each is divided by its value minus one.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For width 400, red is 0 at x=0 and 255 at x=399; blue is 0 or 255, flipping
                // every 10 px in x or y.
                picture.setPixel(x, y, Color.rgb(x * 255 / (width - 1), y * 255 / (height - 1), (x / 10 + y / 10) % 2 * 255));
            }
        }
        return picture;
    }

    static EditorMain open(Bitmap picture) throws Exception {
        // The same file name on every call, overwritten each time.
        File file = new File(Environment.getExternalStorageDirectory(), "picture.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("BitmapUrl", Uri.fromFile(file).toString());
        EditorMain editor = Robolectric.buildActivity(EditorMain.class, intent).setup().get();
        // Gives 100 ms of queued main-thread work a chance to load the picture; it does not wait
        // for any result.
        idle(100);
        return editor;
    }

    static void idle(long milliseconds) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** The row at position, laid out in a list wide and tall enough for all rows. */
    static View row(RecyclerView list, int position) {
        // Exactly 20000 wide and up to 20000 tall leaves room for every row, so
        // findViewHolderForAdapterPosition finds holders for far rows too.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 20000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        // Clicks the row's own view, then idles 100 ms so the work the click posts can run.
        row(list, position).performClick();
        idle(100);
    }

    static Bitmap render(View view) {
        // Sized to the view's current layout; draw renders it and its children into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void stroke(View view, float y, float fromX, float toX) {
        // One timestamp serves every event of the stroke.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A move every 10 px from fromX up to toX; for example 20 to 300 gives 29 moves.
        for (float x = fromX; x <= toX; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, y, 0));
        idle(50);
    }

    /** Opens Crop and picks a preset of the landscape or the portrait list; returns what it cuts. */
    static Bitmap cropWithPreset(EditorMain editor, boolean portrait, int preset) {
        // Position 0 of the tool strip opens Crop.
        tap(editor.findViewById(R.id.editor_rv), 0);
        return pickPreset(editor, portrait, preset);
    }

    /** Picks a preset in the open Crop; returns what it cuts. */
    private static Bitmap pickPreset(EditorMain editor, boolean portrait, int preset) {
        ((Switch) editor.findViewById(R.id.crop_switch)).setChecked(portrait);
        // The switch is set first because it decides whether presets read landscape or portrait,
        // as the 2:3 label check shows.
        tap(editor.findViewById(R.id.crop_rv), preset);
        // Returns the cut of the window that the preset set.
        return ((CropImageView) editor.findViewById(R.id.cropview)).getCroppedImage();
    }

    /** The bitmap has the shape width:height, within a pixel. */
    static void assertShape(float width, float height, Bitmap bitmap) {
        // Expects the height to equal width times height over width, within a pixel; for example a
        // 200-wide bitmap of shape 300:450 needs 300 rows.
        assertEquals(bitmap.getWidth() * height / width, bitmap.getHeight(), 1f);
    }

    /** The kept picture has the shape of the cut, and the frame is the kept picture's size. */
    private static void assertKeptAsCut(EditorMain editor, Bitmap cut, Bitmap kept) {
        assertShape(cut.getWidth(), cut.getHeight(), kept);
        assertEquals(Constants.width, kept.getWidth());
        assertEquals(Constants.height, kept.getHeight());
        assertEquals(kept.getWidth(), editor.findViewById(R.id.sticker_view).getLayoutParams().width);
        assertEquals(kept.getHeight(), editor.findViewById(R.id.sticker_view).getLayoutParams().height);
    }

    @Test
    public void cropsAreKeptAsCutAndUndoGivesBackTheFirstFrame() throws Exception {
        Bitmap picture = picture(400, 300);
        EditorMain editor = open(picture);
        // Saved so two undos can be checked to restore the first picture and its frame.
        Bitmap first = App.bitmapsForUndo.get(0);
        int firstFrameWidth = Constants.width;
        int firstFrameHeight = Constants.height;

        // Landscape preset 2 is 3:2.
        Bitmap cut = cropWithPreset(editor, false, 2);
        // Crop hides the main bar while it is open.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.editor_main_ll).getVisibility());
        assertEquals(1.5f, cut.getWidth() / (float) cut.getHeight(), 0.01f);
        editor.findViewById(R.id.yes_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap kept = App.bitmapsForUndo.get(1);
        assertKeptAsCut(editor, cut, kept);
        // the top rows above the 3:2 window are gone
        assertEquals(Color.green(picture.getPixel(0, (300 - 267) / 2)), Color.green(kept.getPixel(0, 0)), 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_main_ll).getVisibility());

        // The same preset with the switch on reads 2:3.
        cut = cropWithPreset(editor, true, 2);
        assertEquals("2:3", ((TextView) row(editor.findViewById(R.id.crop_rv), 2)
                .findViewById(R.id.crop_size_tv)).getText().toString());
        assertEquals(2 / 3f, cut.getWidth() / (float) cut.getHeight(), 0.01f);
        editor.findViewById(R.id.yes_iv).performClick();
        idle(100);
        assertEquals(3, App.bitmapsForUndo.size());
        assertKeptAsCut(editor, cut, App.bitmapsForUndo.get(2));

        // preset 9 reads 2.71:1, switched 1:2.71; closing keeps nothing
        cut = cropWithPreset(editor, false, 9);
        // A wider tolerance of 0.03 applies to this landscape ratio.
        assertEquals(2.71f, cut.getWidth() / (float) cut.getHeight(), 0.03f);
        cut = pickPreset(editor, true, 9);
        assertEquals(1 / 2.71f, cut.getWidth() / (float) cut.getHeight(), 0.01f);
        // Closing Crop adds nothing, so the undo list stays at 3.
        editor.findViewById(R.id.close_crop_iv).performClick();
        idle(100);
        assertEquals(3, App.bitmapsForUndo.size());

        // Two undos drop both kept crops.
        editor.findViewById(R.id.undo_tv).performClick();
        editor.findViewById(R.id.undo_tv).performClick();
        assertSame(first, GpuToolsTest.shown(editor));
        assertEquals(firstFrameWidth, editor.findViewById(R.id.sticker_view).getLayoutParams().width);
        assertEquals(firstFrameHeight, editor.findViewById(R.id.sticker_view).getLayoutParams().height);
    }

    @Test
    public void blurBrushShowsATallPictureWholeAndKeepsItsShape() throws Exception {
        EditorMain editor = open(picture(300, 450));
        TestSupport.setPurchased(editor, Products.BLUR_BRUSH_ID);
        tap(editor.findViewById(R.id.editor_rv), 5);
        // Allows a full second for the picture to be prepared for the brush.
        idle(1000);
        // bitmapForBlur keeps the 2:3 shape, so the tall picture is shown whole, not cut.
        assertShape(300, 450, Constants.bitmapForBlur);
        View check = editor.findViewById(R.id.check);
        Bitmap before = render(check);
        // The check view draws exactly bitmapForBlur.
        assertTrue(before.sameAs(Constants.bitmapForBlur));
        ViewGroup layer = editor.findViewById(R.id.super_layout);
        // RenderScript leaves its input as it is here, so the stroke shows the same pixels
        stroke(layer.getChildAt(layer.getChildCount() - 1), 100, 20, 300);
        editor.findViewById(R.id.yes_brush_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap kept = App.bitmapsForUndo.get(1);
        // The kept picture equals what showed before the stroke, since the blur leaves the pixels
        // unchanged here.
        assertTrue(kept.sameAs(before));
        assertShape(300, 450, kept);
        // the bottom row is still the picture's bottom row
        assertEquals(255, Color.green(kept.getPixel(kept.getWidth() / 2, kept.getHeight() - 1)), 3);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_main_ll).getVisibility());
    }

    /** The blur brush's own blur is held back until its tool is closed, then runs. */
    @Test
    public void closingTheBlurBrushWhileItsBlurRunsKeepsTheEditor() throws Exception {
        EditorMain editor = open(picture(300, 200));
        TestSupport.setPurchased(editor, Products.BLUR_BRUSH_ID);
        // Tasks collected here instead of run, so the blur can be finished after the tool has
        // closed.
        final List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                waiting.add(task);
            }
        });
        tap(editor.findViewById(R.id.editor_rv), 5);
        // Opening the tool queued at least one background task.
        assertFalse(waiting.isEmpty());
        editor.findViewById(R.id.close_brush_iv).performClick();
        idle(100);
        // Running the tasks late, after close, must leave one undo entry and the main bar visible.
        for (Runnable task : waiting) {
            task.run();
        }
        idle(100);
        assertEquals(1, App.bitmapsForUndo.size());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_main_ll).getVisibility());
    }

    @Test
    public void pixelateShowsBlocks() throws Exception {
        EditorMain editor = open(picture(400, 300));
        tap(editor.findViewById(R.id.editor_rv), 6);
        // Allows 1.5 s for the background pixelation to run.
        idle(1500);
        ((SeekBar) editor.findViewById(R.id.seekbar_size)).setProgress(100);
        final View check = editor.findViewById(R.id.check);
        ViewGroup layer = editor.findViewById(R.id.super_layout);
        final View finger = layer.getChildAt(layer.getChildCount() - 1);
        // a stroke over the top row of 50 px blocks shows one colour per block (again once the
        // background pixelation has refilled the layer over it)
        TestSupport.waitFor("blocks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stroke runs along y=25 from x=0 to 320, inside the top row of blocks.
                stroke(finger, 25, 0, 320);
                return sameInBlock(render(check), 50, 0);
            }
        });
        editor.findViewById(R.id.yes_brush_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap kept = App.bitmapsForUndo.get(1);
        // Blocks at x=50 and x=100 are each one colour and differ from each other, while the block
        // at y=100, which the stroke never crossed, is not.
        assertTrue(sameInBlock(kept, 50, 0));
        assertTrue(sameInBlock(kept, 100, 0));
        assertNotEquals(kept.getPixel(60, 10), kept.getPixel(110, 10));
        assertFalse(sameInBlock(kept, 50, 100));
    }

    static boolean sameInBlock(Bitmap bitmap, int left, int top) {
        // Skips 5 px at the top and bottom of the block, comparing rows top+5 to top+44 across all
        // 50 columns.
        int color = bitmap.getPixel(left, top + 5);
        for (int x = left; x < left + 50; x++) {
            for (int y = top + 5; y < top + 45; y++) {
                if (bitmap.getPixel(x, y) != color) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void moveableEffectBlendsOverPicture() throws Exception {
        Bitmap grey = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // An even grey of 128 lets Multiply be checked as falling below 128 in each channel.
        grey.eraseColor(Color.rgb(128, 128, 128));
        EditorMain editor = open(grey);
        tap(editor.findViewById(R.id.editor_rv), 7);
        RecyclerView effects = editor.findViewById(R.id.blending_images_rv);
        // Row 1 holds the first leaks image, leaks[0], which is fetched directly below.
        row(effects, 1).findViewById(R.id.image_child).performClick();
        final ImageView layer = editor.findViewById(R.id.light_leaks_iv);
        TestSupport.waitFor("effect image", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return layer.getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap served;
        try (InputStream in = new URL(Url.EFFECTS_URL + editor.getResources().getStringArray(R.array.leaks)[0]).openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        int effect = served.getPixel(0, 0);
        Bitmap shown = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        // Glide decodes to RGB_565
        assertEquals(Color.red(effect), Color.red(shown.getPixel(shown.getWidth() / 2, 5)), 8);
        // These tolerances match RGB_565 steps: red has 5 bits, so it moves in steps of 8, and
        // green has 6 bits, so steps of 4.
        assertEquals(Color.green(effect), Color.green(shown.getPixel(shown.getWidth() / 2, 5)), 4);

        // Multiply darkens below both the picture and the effect
        tap(editor.findViewById(R.id.blend_titles_rv), 1);
        // The chosen blend mode puts the effect view on a hardware layer.
        assertEquals(View.LAYER_TYPE_HARDWARE, layer.getLayerType());

        // A white mark at the top-left corner tracks where the flips move it.
        Bitmap marked = shown.copy(Bitmap.Config.ARGB_8888, true);
        marked.setPixel(0, 0, Color.WHITE);
        layer.setImageBitmap(marked);
        editor.findViewById(R.id.flip_h_iv).performClick();
        Bitmap flipped = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        // After flip_h the mark is at the bottom-left corner; after flip_v it is at the
        // bottom-right.
        assertEquals(Color.WHITE, flipped.getPixel(0, flipped.getHeight() - 1));
        editor.findViewById(R.id.flip_v_iv).performClick();
        flipped = ((BitmapDrawable) layer.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, flipped.getPixel(flipped.getWidth() - 1, flipped.getHeight() - 1));

        editor.findViewById(R.id.yes_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap kept = App.bitmapsForUndo.get(1);
        int blended = kept.getPixel(kept.getWidth() / 2, kept.getHeight() / 2);
        // The kept centre pixel is darker than both the grey picture and the effect in red and
        // green.
        assertTrue(Color.red(blended) < Math.min(128, Color.red(effect)));
        assertTrue(Color.green(blended) < Math.min(128, Color.green(effect)));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_main_ll).getVisibility());
    }

    @Test
    public void lockedEffectCategoryOpensPurchasePrompt() throws Exception {
        EditorMain editor = open(picture(400, 300));
        tap(editor.findViewById(R.id.editor_rv), 7);
        RecyclerView effects = editor.findViewById(R.id.blending_images_rv);
        // The index counts row 0 plus every leaks row, so it lands on the row after the leaks.
        int swoosh = 1 + editor.getResources().getStringArray(R.array.leaks).length;
        // The dot is shown on this category's row.
        assertEquals(View.VISIBLE, row(effects, swoosh).findViewById(R.id.dot_parent).getVisibility());
        tap(effects, swoosh);
        // Picking an image of the locked category opens the purchase prompt instead of applying
        // it.
        row(effects, 2).findViewById(R.id.image_child).performClick();
        idle(100);
        GpuToolsTest.assertPurchasePrompt();
        // No effect was laid over the picture.
        assertEquals(View.GONE, editor.findViewById(R.id.light_leaks_iv).getVisibility());
    }
}
