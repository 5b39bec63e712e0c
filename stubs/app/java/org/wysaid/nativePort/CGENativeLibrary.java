/*
 * Stand-in for the native filter engine's entry point (not the real library: its renderer is
 * native code and is not rebuilt here). It hands back a new bitmap drawn from the input, without
 * the effect applied.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    /**
     * The config names the effect chain for the real engine; this stand-in has no renderer to run
     * it, so the result is a copy of the input.
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        // Intensity is ignored too; the real engine scales the effect by it.
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }
}
