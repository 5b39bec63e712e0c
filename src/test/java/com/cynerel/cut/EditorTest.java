/*
 * Robolectric tests of EditorMain, opened by intents that carry a file URI, a camera content URI,
 * a library id or an Unsplash URL. Each test checks the shared static state the editor leaves: the
 * undo list in App.bitmapsForUndo, BaseActvity.editedBitmap, the frame size in Constants and the
 * shown picture. Other tests cover undo, the purchase prompt in front of the blur brush, the save
 * dialog's sizes and gallery file, and the share intents for installed and absent apps. A local
 * server is started once for the class, and the FileProvider cache is cleared before each test so
 * each test's storage folder resolves. Ad requests are counted from log lines.
 */
package com.cynerel.cut;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cynerel.cut.Purchase.Products;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.fragments.BlurBrushFragment;
import com.cynerel.cut.utils.Constants;
import com.cynerel.cut.utils.ErrorDialogClass;
import com.cynerel.cut.utils.Message;
import com.cynerel.cut.utils.ShareVideoDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.cynerel.cut.EditorToolsTest.tap;
import static com.cynerel.cut.GpuToolsTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Base URL of the test server, used to build the Unsplash picture address.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; the Unsplash picture below is fetched from this base
        // URL.
        server = TestSupport.startServer().getBaseUrl();
    }

    /** FileProvider keeps the roots of the first test's storage folder; each test has another. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection is needed because the cache is a private static map; without clearing it,
        // getUriForFile would check a new file against an earlier test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A 400x300 PNG, left half blue, right half red, where the camera writes. */
    private static File writePicture(String name) throws Exception {
        // ARGB_8888 keeps exact colours, so getPixel can be compared with Color.BLUE and
        // Color.RED.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // The rectangle spans x 0 to 199, so columns 0 to 199 are blue and 200 to 399 stay red.
        new Canvas(bitmap).drawRect(0, 0, 200, 300, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the storage folder if the test's file system does not have it yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the editor decodes exactly these pixels; the quality argument
            // has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static EditorMain open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, which starts the
        // picture loading.
        final EditorMain editor = Robolectric.buildActivity(EditorMain.class, intent).setup().get();
        TestSupport.waitFor("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait, so a picture that fails to load returns at once
                // instead of running into the timeout.
                return shown(editor) != null || editor.isFinishing();
            }
        });
        return editor;
    }

    private static EditorMain openFile() throws Exception {
        // Every call rewrites a.png, so each test opens the same 400x300 picture.
        return open(new Intent().putExtra("BitmapUrl", Uri.fromFile(writePicture("a.png")).toString()));
    }

    /** The picture shows, is the one entry of the undo list and sets the frame to its shape. */
    private static void assertOpened(EditorMain editor, int width, int height) {
        assertFalse(editor.isFinishing());
        // Exactly one entry: opening a picture starts a fresh undo list rather than appending to
        // an old one.
        assertEquals(1, App.bitmapsForUndo.size());
        Bitmap picture = App.bitmapsForUndo.get(0);
        // assertSame checks that one Bitmap object is stored, edited and shown, not separate
        // copies.
        assertSame(picture, BaseActvity.editedBitmap);
        assertSame(picture, shown(editor));
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // The frame keeps the picture's aspect within 0.02; for 400x300 that is 1.333, so the
        // frame ratio must lie between 1.313 and 1.353.
        assertEquals(width / (float) height, Constants.width / (float) Constants.height, 0.02);
        assertEquals(Constants.width, editor.findViewById(R.id.sticker_view).getLayoutParams().width);
    }

    @Test
    public void opensFileAndCameraPicturesAsANewUndoList() throws Exception {
        // A leftover 5x5 entry proves that opening clears the undo list; assertOpened then expects
        // size 1.
        App.bitmapsForUndo.add(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        EditorMain editor = openFile();
        assertOpened(editor, 400, 300);
        // (10,10) lies in the blue left half and (390,10) in the red right half, so the picture is
        // neither mirrored nor swapped.
        assertEquals(Color.BLUE, BaseActvity.editedBitmap.getPixel(10, 10));
        assertEquals(Color.RED, BaseActvity.editedBitmap.getPixel(390, 10));

        File photo = writePicture("IMG20240101_120000.jpg");
        // The authority must match the app's declared provider; the same authority is checked on
        // the shared stream later.
        Uri uri = FileProvider.getUriForFile(editor, "com.cynerel.cut.provider", photo);
        assertOpened(open(new Intent().putExtra("from", "camera").putExtra("uri", uri.toString())
                .putExtra("path", photo.getAbsolutePath())), 400, 300);
    }

    @Test
    public void opensPicturesFromTheLibraryAndUnsplashUrls() throws Exception {
        // Library pictures are named by id; picture 1001 comes out 960x540.
        assertOpened(open(new Intent().putExtra("UrlFromPixabay", "1001")), 960, 540);
        assertEquals(0x93, Color.red(BaseActvity.editedBitmap.getPixel(480, 270)), 6);

        // The Unsplash extra is a complete URL including its w=1080 query, and the picture comes
        // back 1080x1440.
        assertOpened(open(new Intent().putExtra("UrlFromUnsplash", server + "/unsplash/img/1002.jpg?w=1080")), 1080, 1440);
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheEditorWithAMessage() throws Exception {
        // An unknown library id finishes the editor and toasts Message.errormessage.
        assertTrue(open(new Intent().putExtra("UrlFromPixabay", "no-such-picture")).isFinishing());
        assertEquals(Message.errormessage, ShadowToast.getTextOfLatestToast());
        // Reset so the next check sees only the toast caused by the missing file.
        ShadowToast.reset();
        // This file is never written, so reading it fails.
        File missing = new File(Environment.getExternalStorageDirectory(), "missing.png");
        assertTrue(open(new Intent().putExtra("BitmapUrl", Uri.fromFile(missing).toString())).isFinishing());
        assertEquals(Message.errormessage, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aToolResultShowsAndUndoStepsBackToTheFirstPicture() throws Exception {
        EditorMain editor = openFile();
        // Kept to compare by identity after undo.
        Bitmap first = BaseActvity.editedBitmap;
        Bitmap result = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.GREEN);
        // Set the way a tool leaves its output, then pushed as the second undo step.
        BaseActvity.editedBitmap = result;
        editor.addBitmapToUndoList();
        assertEquals(2, App.bitmapsForUndo.size());
        // The new top of the undo list is shown at once.
        assertEquals(Color.GREEN, shown(editor).getPixel(10, 10));

        // Undo drops the top entry and shows the one below it.
        editor.findViewById(R.id.undo_tv).performClick();
        assertEquals(1, App.bitmapsForUndo.size());
        assertSame(first, BaseActvity.editedBitmap);
        assertSame(first, shown(editor));
        // With one entry left, undo keeps it, so the first picture cannot be undone away.
        editor.findViewById(R.id.undo_tv).performClick();
        assertEquals(1, App.bitmapsForUndo.size());
        assertSame(first, shown(editor));
    }

    @Test
    public void theBlurBrushOpensThePurchasePromptUntilPurchase2IsOwned() throws Exception {
        EditorMain editor = openFile();
        // editor_rv is the tool strip; position 5 is the tool bought as BLUR_BRUSH_ID below.
        RecyclerView strip = editor.findViewById(R.id.editor_rv);
        tap(strip, 5);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.tv_cancel));
        // While the prompt shows, no tool fragment has been added to editor_container.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.editor_container));
        prompt.findViewById(R.id.tv_cancel).performClick();

        // Once the product is marked owned, the same tap opens BlurBrushFragment instead of the
        // prompt.
        TestSupport.setPurchased(editor, Products.BLUR_BRUSH_ID);
        tap(strip, 5);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.editor_container) instanceof BlurBrushFragment);
    }

    @Test
    public void theShareDialogSizesEachQualityAndGallerySavesThatJpeg() throws Exception {
        EditorMain editor = openFile();
        // Saving to the gallery needs write permission, so it is granted on the shadow application
        // first.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.save_tv).performClick();
        Dialog dialog = ShareVideoDialog.getInstance().dialog;
        TextView size = dialog.findViewById(R.id.image_size_tv);
        // The label is getSizeOfBitmap(quality) times 0.000001, printed by String.valueOf; the
        // dialog opens at quality 100.
        assertEquals(String.valueOf(editor.getSizeOfBitmap(100) * 0.000001), size.getText().toString());
        dialog.findViewById(R.id.high_tv).performClick();
        assertEquals(String.valueOf(editor.getSizeOfBitmap(100) * 0.000001), size.getText().toString());
        // Low quality is 80, and its size is smaller than at 100.
        dialog.findViewById(R.id.low_tv).performClick();
        assertEquals(String.valueOf(editor.getSizeOfBitmap(80) * 0.000001), size.getText().toString());
        assertTrue(editor.getSizeOfBitmap(80) < editor.getSizeOfBitmap(100));

        // The gallery saves at the last picked quality, 80, so the file length equals
        // getSizeOfBitmap(80).
        dialog.findViewById(R.id.gallery).performClick();
        File saved = new File(Constants.CURRENT_FILE_PATH);
        assertTrue(Constants.isFileSaved);
        assertEquals((long) editor.getSizeOfBitmap(80), saved.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, giving type and size without pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // The full 400 px width shows the save does not scale the picture.
        assertEquals(400, options.outWidth);
        Dialog done = ErrorDialogClass.getInstance().errorDialog;
        assertTrue(done.isShowing());
        assertEquals(Message.doneTitle, ((TextView) done.findViewById(R.id.tv_error_dialog_title)).getText().toString());
    }

    @Test
    public void sharingGoesToAnInstalledAppOrTheChooserAndWarnsOfAMissingApp() throws Exception {
        EditorMain editor = openFile();
        editor.findViewById(R.id.save_tv).performClick();
        Dialog dialog = ShareVideoDialog.getInstance().dialog;

        // No Facebook package is installed, so an alert names the app and nothing is started.
        dialog.findViewById(R.id.facebook).performClick();
        Dialog alert = ErrorDialogClass.getInstance().errorDialog;
        assertTrue(alert.isShowing());
        assertEquals("Facebook" + Message.notInstalledAlert,
                ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // a second alert takes the first one's place, and its ok closes it
        dialog.findViewById(R.id.facebook).performClick();
        Dialog second = ErrorDialogClass.getInstance().errorDialog;
        // Showing the second alert dismissed the first one.
        assertFalse(alert.isShowing());
        second.findViewById(R.id.tv_ok).performClick();
        assertFalse(second.isShowing());

        // Registers Instagram as installed, so its button sends straight to that package.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(editor.getPackageManager()).installPackage(instagram);
        dialog.findViewById(R.id.instagram).performClick();
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI under the app's FileProvider authority.
        assertEquals("com.cynerel.cut.provider", stream.getAuthority());

        // Others wraps the send intent in a chooser, carried as EXTRA_INTENT.
        dialog.findViewById(R.id.others).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** The stand-in never fills, so ShowAd() shows nothing; the prompt requests an ad on the
     *  showing after one cancel and the second cancel (ShowAd) starts over: every other showing. */
    @Test
    public void everySecondCancelOfThePurchasePromptGoesToTheAd() throws Exception {
        EditorMain editor = openFile();
        RecyclerView strip = editor.findViewById(R.id.editor_rv);
        // Four rounds, each a tap on the blur brush and a cancel; each entry records whether the
        // tap logged a new ad request.
        boolean[] requested = new boolean[4];
        for (int i = 0; i < requested.length; i++) {
            int before = adRequests();
            tap(strip, 5);
            requested[i] = adRequests() > before;
            Dialog prompt = ShadowDialog.getLatestDialog();
            prompt.findViewById(R.id.tv_cancel).performClick();
            assertFalse(prompt.isShowing());
        }
        // Requests alternate whichever round starts: neighbours differ, while rounds 0 and 2, and
        // rounds 1 and 3, match.
        assertNotEquals(requested[0], requested[1]);
        assertEquals(requested[0], requested[2]);
        assertEquals(requested[1], requested[3]);
        // Neither the rounds nor the opening started another activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    private static int adRequests() {
        int count = 0;
        // Each log line under tag InterstitialAd that starts with "request for" counts as one ad
        // request; comparing counts before and after a tap shows whether it asked for an ad.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.startsWith("request for")) {
                count++;
            }
        }
        return count;
    }
}
