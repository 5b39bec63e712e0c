package com.cynerel.cut.floatingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A tool button inside a FloatingActionMenu; the fragments swap its icon with setImageResource to
 * mark the active tool.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * FloatingActionMenu uses this one to build its menu button in code.
     */
    public FloatingActionButton(Context context) {
        super(context);
    }

    /**
     * Used when the button is inflated from a layout.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
