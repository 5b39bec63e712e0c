/*
 * Robolectric tests drive the editor's GPU tools (Adjust sliders, perspective, blur and the filter
 * list) on a 400 by 300 picture opened through EditorToolsTest helpers. Each test compares the
 * framed bitmap by identity with App.bitmapsForUndo and BaseActvity.editedBitmap. Those are static
 * and shared across the app, so identity tells a live preview, a kept result and the untouched
 * original apart. Locked items must raise a purchase prompt until TestSupport.setPurchased marks
 * their product owned. The filter last given to the editor's GPUImage is read back through its
 * shadow.
 */
package com.cynerel.cut;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.adapters.BlurAdapter;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.stubs.gpu.ShadowGPUImage;
import com.cynerel.cut.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.nativePort.CGENativeLibrary;

import jp.co.cyberagent.android.gpuimage.AdjustSample2;
import jp.co.cyberagent.android.gpuimage.DirectionalBlur;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static com.cynerel.cut.EditorToolsTest.idle;
import static com.cynerel.cut.EditorToolsTest.open;
import static com.cynerel.cut.EditorToolsTest.picture;
import static com.cynerel.cut.EditorToolsTest.row;
import static com.cynerel.cut.EditorToolsTest.tap;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GpuToolsTest {

    /**
     * Runs once before any test in the class, so every test talks to the same started server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** The picture in the editing frame, or null while none shows. */
    static Bitmap shown(EditorMain editor) {
        // A null drawable passes the cast, so the null check after it covers an empty frame; a
        // drawable of any other type would throw ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor_iv)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /**
     * The editor's main tool strip; the tests tap its positions 1, 2, 3 and 4 to open the Adjust,
     * perspective, filter and blur tools.
     */
    static RecyclerView strip(EditorMain editor) {
        return editor.findViewById(R.id.editor_rv);
    }

    /** The filter the editor last handed to GPUImage. */
    static GPUImageFilter filter(EditorMain editor) {
        // mGpuImage is private, so it is read by reflection and its Robolectric shadow extracted;
        // the cast holds only while ShadowGPUImage is the shadow bound to that field's class.
        ShadowGPUImage gpu = Shadow.extract(ReflectionHelpers.getField(editor, "mGpuImage"));
        return gpu.getFilter();
    }

    /**
     * Looks only at the latest dialog, so any dialog opened after the prompt would make this check
     * fail.
     */
    static void assertPurchasePrompt() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
    }

    /**
     * Brightness opens at 50 without rendering, applies AdjustSample2 as it moves and keeps its
     * value apart from Warmth; confirm adds an undo entry, while close drops the preview.
     */
    @Test
    public void brightnessBarFiltersAndConfirmKeeps() throws Exception {
        EditorMain editor = open(picture(400, 300));
        // The first undo entry is the picture as opened; the frame still holding that same object
        // shows nothing was rendered on opening.
        Bitmap first = App.bitmapsForUndo.get(0);
        tap(strip(editor), 1);
        SeekBar bar = editor.findViewById(R.id.value_seekbar);
        RecyclerView tools = editor.findViewById(R.id.adjust_rv);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
        assertSame(first, shown(editor));
        // setProgress from code fires the bar's change listener, so the filter is applied without
        // any touch.
        bar.setProgress(70);
        assertTrue(filter(editor) instanceof AdjustSample2);
        assertNotSame(first, shown(editor));
        assertSame(BaseActvity.editedBitmap, shown(editor));
        // the value stays with Brightness: Warmth shows its own, Brightness its stored one
        tap(tools, 1);
        assertEquals(50, bar.getProgress());
        tap(tools, 0);
        assertEquals(70, bar.getProgress());
        editor.findViewById(R.id.yes_tool_iv).performClick();
        // Queued work has to run before the confirmed result lands in the undo list, hence the
        // idle before checking.
        idle(100);
        // One confirmed edit on top of the opened picture gives 1 + 1 = 2 entries, and the frame
        // shows entry 1 itself.
        assertEquals(2, App.bitmapsForUndo.size());
        assertSame(App.bitmapsForUndo.get(1), shown(editor));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, strip(editor).getVisibility());

        // a new Adjust starts from the defaults, and its close drops what it showed
        tap(strip(editor), 1);
        assertEquals(50, bar.getProgress());
        // 20 changes only the preview; after close the count stays 2 and the frame is back on
        // entry 1.
        bar.setProgress(20);
        editor.findViewById(R.id.close_tool_iv).performClick();
        idle(100);
        assertEquals(2, App.bitmapsForUndo.size());
        assertSame(App.bitmapsForUndo.get(1), shown(editor));
    }

    /**
     * The Width bar warps the picture inside its own bounds, reset at perspective_rv position 0
     * restores the original, and back discards an unconfirmed warp.
     */
    @Test
    public void perspectiveWidthMovesCornersAndResetRestores() throws Exception {
        EditorMain editor = open(picture(400, 300));
        Bitmap first = App.bitmapsForUndo.get(0);
        tap(strip(editor), 2);
        SeekBar bar = editor.findViewById(R.id.persp_seekbar);
        // Width is picked when the strip shows
        assertTrue(bar.isEnabled());
        // The range is 0..50 with the start centred at 25, so the bar can move either way.
        assertEquals(50, bar.getMax());
        assertEquals(25, bar.getProgress());
        // a drag to the right end of the bar
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f, x = bar.getWidth() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(50, bar.getProgress());
        Bitmap warped = shown(editor);
        assertNotSame(first, warped);
        // The width stays 400, so the narrowing shows as transparent pixels rather than a smaller
        // bitmap.
        assertEquals(400, warped.getWidth());
        // the top edge is narrowed by a quarter at each side; the bottom edge stays
        assertEquals(0, Color.alpha(warped.getPixel(2, 2)));
        assertEquals(0, Color.alpha(warped.getPixel(397, 2)));
        assertEquals(255, Color.alpha(warped.getPixel(200, 2)));
        assertEquals(255, Color.alpha(warped.getPixel(2, 297)));
        assertEquals(255, Color.alpha(warped.getPixel(397, 297)));

        // Position 0 puts back the opened bitmap itself and disables the bar; position 1 brings
        // Width back at its start value of 25.
        tap(editor.findViewById(R.id.perspective_rv), 0);
        assertSame(first, shown(editor));
        assertFalse(bar.isEnabled());
        tap(editor.findViewById(R.id.perspective_rv), 1);
        assertEquals(25, bar.getProgress());

        // the back key closes the tool and drops what it showed
        editor.perspectiveSeekabrProgress(0);
        assertNotSame(first, shown(editor));
        editor.onBackPressed();
        idle(100);
        assertSame(first, shown(editor));
        // Nothing was kept: the undo list still holds only the opened picture, and the main header
        // is visible again.
        assertEquals(1, App.bitmapsForUndo.size());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_header_rl).getVisibility());
    }

    /**
     * The blur list marks locked rows with a dot; a free row renders DirectionalBlur at once, a
     * locked one prompts until bought, and confirm keeps the result.
     */
    @Test
    public void freeBlurAppliesAndLockedOpensPurchasePrompt() throws Exception {
        EditorMain editor = open(picture(400, 300));
        Bitmap first = App.bitmapsForUndo.get(0);
        tap(strip(editor), 4);
        assertTrue(strip(editor).getAdapter() instanceof BlurAdapter);
        // The blur list has 11 rows; row 4 has no dot and is free, while row 5 shows the dot that
        // marks a locked row.
        assertEquals(11, strip(editor).getAdapter().getItemCount());
        assertEquals(View.GONE, row(strip(editor), 4).findViewById(R.id.dot_blur).getVisibility());
        assertEquals(View.VISIBLE, row(strip(editor), 5).findViewById(R.id.dot_blur).getVisibility());
        // Row 2 is free: its click renders at once, and the result becomes editedBitmap.
        row(strip(editor), 2).findViewById(R.id.root_ll).performClick();
        Bitmap blurred = shown(editor);
        assertTrue(filter(editor) instanceof DirectionalBlur);
        assertNotSame(first, blurred);
        assertSame(BaseActvity.editedBitmap, blurred);

        // Row 7 is locked: the prompt opens and the frame keeps the earlier blur.
        row(strip(editor), 7).findViewById(R.id.root_ll).performClick();
        assertPurchasePrompt();
        assertSame(blurred, shown(editor));
        // Once BLUR_ID is owned, the same row renders a new blur.
        TestSupport.setPurchased(editor, Products.BLUR_ID);
        row(strip(editor), 7).findViewById(R.id.root_ll).performClick();
        assertNotSame(blurred, shown(editor));
        editor.findViewById(R.id.yes_tool_iv).performClick();
        assertEquals(2, App.bitmapsForUndo.size());
        // Confirm leaves the strip on a 9-item adapter, no longer the 11-row blur list.
        assertEquals(9, strip(editor).getAdapter().getItemCount());
    }

    /**
     * The filter list is an expandable list of categories; previews in the first are free and
     * apply on click, while those further on are locked until FILTERS_ID is owned.
     */
    @Test
    public void filterListAppliesFreeAndLocksTheRest() throws Exception {
        EditorMain editor = open(picture(400, 300));
        Bitmap first = App.bitmapsForUndo.get(0);
        tap(strip(editor), 3);
        RecyclerView list = editor.findViewById(R.id.filter_recyler);
        ExpandableRecyclerAdapter<?, ?> adapter = (ExpandableRecyclerAdapter<?, ?>) list.getAdapter();
        // 70 previews grouped as 7 categories of 10, one per filter index.
        assertEquals(70, App.childIMages.size());
        assertEquals(7, adapter.getParentItemList().size());
        for (ParentListItem category : adapter.getParentItemList()) {
            assertEquals(10, category.getChildItemList().size());
        }
        // first category open: its ten previews follow it
        assertEquals(17, adapter.getItemCount());
        View preview = row(list, 4);
        assertSame(App.childIMages.get(3).getmChildImage(),
                ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image_child)).getDrawable()).getBitmap());
        assertEquals(Constants.filterTitles[3], ((TextView) preview.findViewById(R.id.filter_name_child)).getText().toString());
        preview.findViewById(R.id.image_child).performClick();
        Bitmap filtered = shown(editor);
        assertNotSame(first, filtered);

        // opening the second category closes the first; its filters 10..19 are locked
        tap(list, 11);
        assertEquals(17, adapter.getItemCount());
        View locked = row(list, 2);
        assertEquals(Constants.filterTitles[10], ((TextView) locked.findViewById(R.id.filter_name_child)).getText().toString());
        // dot_child marks the locked preview, as dot_blur does in the blur list.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.dot_child).getVisibility());
        locked.findViewById(R.id.image_child).performClick();
        assertPurchasePrompt();
        assertSame(filtered, shown(editor));
        TestSupport.setPurchased(editor, Products.FILTERS_ID);
        row(list, 2).findViewById(R.id.image_child).performClick();
        assertNotSame(filtered, shown(editor));
    }

    /** The first filter preview is made from this picture. */
    private static void assertPreviewsOf(Bitmap picture) {
        Bitmap expected = CGENativeLibrary.filterImage_MultipleEffects(ThumbnailUtils.extractThumbnail(picture, 100, 100),
                BaseActvity.EFFECT_CONFIGS[0], 1.0f);
        assertTrue(expected.sameAs(App.childIMages.get(0).getmChildImage()));
    }

    /**
     * Previews are rebuilt from the current picture: after a kept crop they come from undo entry
     * 1, and after undo from the opened picture again.
     */
    @Test
    public void filterPreviewsFollowAKeptCropAndUndo() throws Exception {
        EditorMain editor = open(picture(400, 300));
        Bitmap first = App.bitmapsForUndo.get(0);
        tap(strip(editor), 3);
        assertPreviewsOf(first);
        editor.findViewById(R.id.close_tool_iv).performClick();
        idle(100);

        // The crop is kept with yes_iv, which makes it undo entry 1 for the next check.
        EditorToolsTest.cropWithPreset(editor, false, 2);
        editor.findViewById(R.id.yes_iv).performClick();
        idle(100);
        tap(strip(editor), 3);
        assertPreviewsOf(App.bitmapsForUndo.get(1));
        editor.findViewById(R.id.close_tool_iv).performClick();
        idle(100);

        // Undo steps back to the opened picture, which the third check expects the previews to
        // follow.
        editor.findViewById(R.id.undo_tv).performClick();
        tap(strip(editor), 3);
        assertPreviewsOf(first);
    }
}
