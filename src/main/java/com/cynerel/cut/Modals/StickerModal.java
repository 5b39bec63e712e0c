/*
 * Pairs a Bitmap with an int position. Both fields are package-private and declared after their
 * accessors, and they stay null and 0 until a setter runs.
 */
package com.cynerel.cut.Modals;

import android.graphics.Bitmap;

public class StickerModal {
    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.stickerBitmap = stickerBitmap;
    }

    public int getStickerBitmapPosition() {
        return stickerBitmapPosition;
    }

    public void setStickerBitmapPosition(int stickerBitmapPosition) {
        this.stickerBitmapPosition = stickerBitmapPosition;
    }

    Bitmap stickerBitmap;
    int stickerBitmapPosition;
}
