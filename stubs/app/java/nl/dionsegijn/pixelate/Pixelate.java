/*
 * Stand-in for the Pixelate library (not the real library, which the registry does not serve).
 * It really pixelates: the picture is cut into density x density blocks and each block is filled
 * with the average colour of its pixels. The result reaches the listener, with the density, before
 * make() returns.
 */
package nl.dionsegijn.pixelate;

import android.graphics.Bitmap;

public class Pixelate {

    private final Bitmap bitmap;
    private int density;
    private OnPixelateListener listener;

    public Pixelate(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Pixelate setDensity(int density) {
        this.density = density;
        return this;
    }

    public Pixelate setListener(OnPixelateListener listener) {
        this.listener = listener;
        return this;
    }

    public void make() {
        listener.onPixelated(pixelate(), density);
    }

    private Bitmap pixelate() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int top = 0; top < height; top += density) {
            int bottom = Math.min(top + density, height);
            for (int left = 0; left < width; left += density) {
                int right = Math.min(left + density, width);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int count = (bottom - top) * (right - left);
                int colour = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = colour;
                    }
                }
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
