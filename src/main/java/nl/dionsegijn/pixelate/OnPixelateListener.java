package nl.dionsegijn.pixelate;

import android.graphics.Bitmap;

/**
 * Listener for pixelation task<br/>
 * This listener will be called whenever the Pixelate library is done with its pixelation task.
 * Feel free to override onPixelated if you want to add some actions to your app when you recieve the
 * task.
 */
public interface OnPixelateListener {
    /**
     * Called when the Pixelate library is done with the task.
     * @param bitmap  Pixelated bitmap.
     * @param pixelationSize Pixelation size used to create the Pixelated bitmap.
     */
    void onPixelated(Bitmap bitmap, int pixelationSize);
}
