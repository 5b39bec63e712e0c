package com.cynerel.cut;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.cutReference.MainActivity;
import com.cynerel.cut.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * Runs once before any test in the class; TestSupport keeps a single server replacement for
     * the whole run.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Both storage permissions, in the order the permission test expects in the request array,
     * since assertArrayEquals compares element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Writes a solid-colour picture to the root of external storage under the given name and
     * returns its absolute path. Editor extras are later compared against this path through
     * Uri.fromFile.
     */
    private static String image(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        write(new FileOutputStream(file), color);
        return file.getAbsolutePath();
    }

    /**
     * Encodes a 40 by 30 bitmap filled with one colour as JPEG at quality 90. The
     * try-with-resources takes over the stream and closes it even if compress fails, so callers
     * pass a fresh stream and do not close it themselves.
     */
    private static void write(OutputStream out, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /**
     * Samples only the centre pixel and sums the per-channel distances, ignoring alpha, because
     * JPEG does not keep colours exact. For example, a centre of (250, 3, 2) against pure red
     * gives 5 + 3 + 2 = 10, under the limit of 40, while pure blue against red gives 255 + 0 + 255
     * = 510.
     */
    private static boolean near(Bitmap bitmap, int color) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    private static void addToMediaStore(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * Permissions are granted before setup() drives the activity through its lifecycle, so the
     * first check already sees the grant. Idling the main looper afterwards runs work posted
     * during startup.
     */
    private static ActivityController<MainActivity> home(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.image_gallery_rv);
    }

    @Test
    public void gridShowsImagesNewestFirstAndTapOpensEditor() throws Exception {
        // Red is written first and blue second, so the expected order is blue at position 0 and
        // red at position 1.
        String older = image("older.jpg", Color.RED);
        String newer = image("newer.jpg", Color.BLUE);
        addToMediaStore(older);
        addToMediaStore(newer);
        ActivityController<MainActivity> controller = home(true);
        final MainActivity activity = controller.get();
        final RecyclerView grid = grid(activity);
        // The item count is known right after home(), but the images load later, so they are
        // polled for below.
        assertEquals(2, grid.getAdapter().getItemCount());
        // TestSupport.waitFor idles the main looper between checks until both cells hold a decoded
        // bitmap of the right colour.
        TestSupport.waitFor("both pictures", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(grid, 0, Color.BLUE) && shows(grid, 1, Color.RED);
            }
        });
        // Tapping the newest cell launches the editor with that picture's file uri as a string
        // extra. getNextStartedActivity consumes the launch, so the next check sees only the
        // following tap's intent.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_image_iv).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorMain.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(newer)).toString(), editor.getStringExtra("BitmapUrl"));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_image_iv).performClick();
        assertEquals(Uri.fromFile(new File(older)).toString(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("BitmapUrl"));

        // Coming back to the screen reloads the store: no duplicates, a new picture comes first.
        String latest = image("latest.jpg", Color.GREEN);
        addToMediaStore(latest);
        // The pause and resume cycle alone must pick up the new row; the activity is not
        // recreated, so the same grid view is checked.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_image_iv).performClick();
        assertEquals(Uri.fromFile(new File(latest)).toString(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("BitmapUrl"));
    }

    /**
     * Returns false while the cell is not laid out or its image view holds anything other than a
     * Glide bitmap. The caller then keeps waiting instead of failing on a null or a cast.
     */
    private static boolean shows(RecyclerView grid, int position, int color) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        Drawable drawable = holder == null ? null
                : ((ImageView) holder.itemView.findViewById(R.id.gallery_image_iv)).getDrawable();
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        return near(((GlideBitmapDrawable) drawable).getBitmap(), color);
    }

    @Test
    public void withoutPermissionFragmentRequestsItAndShowsNoGrid() {
        ActivityController<MainActivity> controller = home(false);
        MainActivity activity = controller.get();
        // Without the grant, the activity asks for both storage permissions with request code 12
        // and sets no adapter on the grid.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(grid(activity).getAdapter());
        // Both buttons are tapped while still denied; each may only trigger another permission
        // request.
        activity.findViewById(R.id.pic_gallery_iv).performClick();
        activity.findViewById(R.id.open_camera_iv).performClick();
        // Only permission requests start; neither the picker nor the camera opens.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // The framework's requestPermissions starts an activity with this action, so any other
            // intent in the queue would mean the picker or the camera opened.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        // Granted in the prompt: the screen reloads when it comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // After the grant, the resume sets an adapter. Nothing was inserted into this test's media
        // store, so it holds zero items.
        controller.pause().resume();
        assertEquals(0, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void galleryResultOpensEditorWithPickedImage() {
        MainActivity activity = home(true).get();
        ShadowActivity.IntentForResult pick = pick(activity);
        // The gallery button wraps a GET_CONTENT request for any image type in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent content = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        // A cancelled pick must start nothing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second click is needed because the first result used up the pending request. The
        // picked content uri must reach the editor unchanged as a string.
        pick = pick(activity);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorMain.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.toString(), editor.getStringExtra("BitmapUrl"));
    }

    /**
     * Clicks the gallery button and returns its for-result launch. Robolectric also lists a
     * for-result launch in the plain started queue, so it is drained there too; otherwise the null
     * check after a cancel would find it. Requests routed through a support-library fragment can
     * carry bits above the low 16, so only the low bits are compared with 63.
     */
    private static ShadowActivity.IntentForResult pick(MainActivity activity) {
        activity.findViewById(R.id.pic_gallery_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        assertEquals(63, pick.requestCode & 0xffff);
        return pick;
    }

    @Test
    public void cameraResultOpensEditorWithCapturedFile() throws Exception {
        MainActivity activity = home(true).get();
        activity.findViewById(R.id.open_camera_iv).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Masked as in pick(), for the same reason.
        assertEquals(67, capture.requestCode & 0xffff);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri belongs to the app's own provider authority, so the photo is written
        // through the content resolver rather than to a plain path.
        assertEquals("com.cynerel.cut.provider", output.getAuthority());
        // The camera writes the photo through the uri it was given.
        write(activity.getContentResolver().openOutputStream(output), Color.YELLOW);

        // The result carries no data intent, so the editor extras must come from the output uri
        // the activity chose before launching the camera.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorMain.class.getName(), editor.getComponent().getClassName());
        assertEquals("camera", editor.getStringExtra("from"));
        assertEquals(output.toString(), editor.getStringExtra("uri"));
        // Finding yellow in the file named by the path extra shows that the path and the uri refer
        // to the same stored photo.
        File photo = new File(editor.getStringExtra("path"));
        assertTrue(photo.getName().matches("IMG\\d{8}_\\d{6}\\.jpg"));
        assertTrue(near(BitmapFactory.decodeFile(photo.getPath()), Color.YELLOW));
    }
}
