/*
 * Touch hooks for down, move and up, each given the StickerView and the raw MotionEvent.
 */
package com.cynerel.cut.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
