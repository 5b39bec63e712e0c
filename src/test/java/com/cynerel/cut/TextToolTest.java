/*
 * Drives the editor's Text tool on a 400 by 300 blue picture opened through EditorToolsTest.open.
 * addText taps the tool, answers its dialog and returns the overlay TextView, which appears as the
 * sticker frame's second child. The tests then use the font picker, the align button and the close
 * and confirm buttons. They check the strip's item count, the overlay and App's shared undo list;
 * the strip holds 9 items with the main tools and 8 once the text tools replace them.
 */
package com.cynerel.cut;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.fragments.FontFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.cynerel.cut.EditorToolsTest.row;
import static com.cynerel.cut.EditorToolsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextToolTest {

    private EditorMain editor;
    private ViewGroup frame;
    private RecyclerView strip;

    /**
     * The undo list starts with exactly the opened picture, which the confirm test counts from.
     */
    @Before
    public void openPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        editor = EditorToolsTest.open(bitmap);
        frame = editor.findViewById(R.id.sticker_view);
        strip = editor.findViewById(R.id.editor_rv);
        assertEquals(1, App.bitmapsForUndo.size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Text tool's dialog, answered with this text; returns the overlay, if any. */
    private TextView addText(String text) {
        // Row 8 of the main strip is the Text tool, which shows an AlertDialog; its text field is
        // found by searching the dialog's view tree.
        tap(strip, 8);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Child 0 of the frame is there before any text, so only a second child counts as an
        // overlay; otherwise null is returned.
        return frame.getChildCount() > 1 ? (TextView) frame.getChildAt(1) : null;
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helloIsPutOverThePictureAndTheStripTurnsToTextTools() {
        // A blank answer adds no overlay, and the strip keeps its 9 main tools.
        assertNull(addText("   "));
        assertEquals(9, strip.getAdapter().getItemCount());

        TextView overlay = addText("Hello");
        assertEquals("Hello", overlay.getText().toString());
        assertEquals(8, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tool_header_rl).getVisibility());
        // A positive width shows the overlay was laid out; its bounds are then checked to lie
        // inside the frame.
        assertTrue(overlay.getWidth() > 0);
        assertTrue(overlay.getLeft() >= 0 && overlay.getRight() <= frame.getWidth());
        assertTrue(overlay.getTop() >= 0 && overlay.getBottom() <= frame.getHeight());
    }

    @Test
    public void aFontFromItsFileAndFontsFrom5OnLockedUntilPurchase6() {
        TextView overlay = addText("Hello");
        // The typefaces are built from fonts/<name>.ttf using names from font_list1, indexed the
        // same way as the picker rows.
        String[] fonts = editor.getResources().getStringArray(R.array.font_list1);
        tap(strip, 0);
        FontFragment picker = (FontFragment) editor.getSupportFragmentManager().findFragmentById(R.id.tool_container);
        RecyclerView list = picker.getView().findViewById(R.id.font_portrait_rv);
        assertEquals(62, list.getAdapter().getItemCount());

        tap(list, 2);
        Typeface font2 = overlay.getTypeface();
        assertSame(Typeface.createFromAsset(editor.getAssets(), "fonts/" + fonts[2] + ".ttf"), font2);
        // Checking row 1's font as well shows the tap chose the matching entry and not a
        // neighbour.
        assertNotSame(Typeface.createFromAsset(editor.getAssets(), "fonts/" + fonts[1] + ".ttf"), font2);

        // Row 5 is locked without a purchase: the tap opens a prompt with a cancel view and leaves
        // the overlay on row 2's font.
        tap(list, 5);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_cancel));
        assertSame(font2, overlay.getTypeface());
        prompt.findViewById(R.id.tv_cancel).performClick();

        // Once the purchase is recorded, the same row applies its font directly.
        TestSupport.setPurchased(editor, Products.FONT_ID);
        tap(list, 5);
        assertSame(Typeface.createFromAsset(editor.getAssets(), "fonts/" + fonts[5] + ".ttf"), overlay.getTypeface());

        // Accepting removes the picker from the tool container and keeps both the overlay and the
        // text-tool strip.
        picker.getView().findViewById(R.id.yes_iv).performClick();
        idle();
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.tool_container));
        assertSame(overlay, frame.getChildAt(1));
        assertEquals(8, strip.getAdapter().getItemCount());
    }

    /** Taps on other tools first leave the alignment and the Align icon where they start. */
    @Test
    public void alignStepsThroughCentreLeftRight() {
        TextView overlay = addText("Hello");
        tap(strip, 1);
        tap(strip, 1);
        tap(strip, 3);
        // The expected gravity and icon after each of five taps; the cycle repeats after three
        // steps. Only the horizontal gravity bits are compared, because the overlay can also carry
        // vertical gravity.
        int[] expected = {Gravity.CENTER_HORIZONTAL, Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL, Gravity.LEFT};
        int[] icons = {R.drawable.text_center_align, R.drawable.text_left_align, R.drawable.text_right_align,
                R.drawable.text_center_align, R.drawable.text_left_align};
        for (int i = 0; i < expected.length; i++) {
            tap(strip, 2);
            assertEquals(expected[i], overlay.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            // The row is fetched again on each pass, since the adapter can rebind it after a tap.
            // The icon's source resource is read through its drawable shadow.
            ImageView icon = row(strip, 2).findViewById(R.id.text_iv);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void confirmDrawsTheTextIntoOneNewPictureAndCloseDropsIt() {
        addText("Hello");
        // Closing the tool removes the overlay and adds nothing to the undo list.
        editor.findViewById(R.id.close_tool_iv).performClick();
        idle();
        assertEquals(1, frame.getChildCount());
        assertEquals(1, App.bitmapsForUndo.size());

        addText("Hello");
        // Confirming draws the text into a new picture of the same size with different pixels.
        // That picture is appended to the undo list and becomes the edited bitmap; the overlay is
        // removed and the 9 main tools return.
        editor.findViewById(R.id.yes_tool_iv).performClick();
        idle();
        assertEquals(2, App.bitmapsForUndo.size());
        Bitmap before = App.bitmapsForUndo.get(0);
        Bitmap after = App.bitmapsForUndo.get(1);
        assertEquals(before.getWidth(), after.getWidth());
        assertEquals(before.getHeight(), after.getHeight());
        assertFalse(after.sameAs(before));
        assertSame(after, BaseActvity.editedBitmap);
        assertEquals(1, frame.getChildCount());
        assertEquals(9, strip.getAdapter().getItemCount());
    }
}
