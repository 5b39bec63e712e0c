package com.cynerel.cut.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar named by the perspective layout; PerspectiveFragment only looks it up, so it behaves as
 * a plain SeekBar.
 */
public class StartPointSeekBar extends SeekBar {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
