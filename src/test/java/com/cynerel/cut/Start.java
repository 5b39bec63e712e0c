package com.cynerel.cut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cynerel.cut.api.Url;
import com.cynerel.cut.cutReference.MainActivity;
import com.cynerel.cut.stubs.ServerReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the home screen under Robolectric with the server replacement running on the
 * address of the server setting, and writes a screenshot of it to target/home.png. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Listens on the port of Url.EFFECTS_URL, so the app reaches it with its own setting.
        new ServerReplacement().start(new URL(Url.EFFECTS_URL).getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About two seconds of idling and sleeping, so background loads can post their results
        // before the screenshot is taken.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // setup() has laid the decor view out, so its size is not zero.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + file.getAbsolutePath());
    }
}
