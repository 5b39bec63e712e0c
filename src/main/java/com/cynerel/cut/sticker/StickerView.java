package com.cynerel.cut.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editing frame: holds the picture being edited and the views laid over it.
 */
public class StickerView extends FrameLayout {

    /**
     * This is the only constructor, so the view can only be built from a layout.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
