package com.cynerel.cut.floatingMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cynerel.cut.R;

/**
 * A column of buttons under one menu button. The buttons declared in the layout start hidden; a
 * tap on the menu button shows them above it and the next tap hides them again. The menu button
 * shows the icon of the active tool, set through setMenuIcon.
 */
public class FloatingActionMenu extends LinearLayout implements View.OnClickListener {

    private static final int ANIMATION_DURATION = 200;

    private FloatingActionButton menuButton;
    private boolean isOpened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The menu button is added after the inflated buttons, so it sits at the bottom and the
     * buttons open upwards from it. Both fragments start on the brush, so that is its first icon.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs before the menu button is added, so only the buttons from the layout are hidden.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        menuButton = new FloatingActionButton(getContext());
        menuButton.setImageResource(R.drawable.brush_fab);
        menuButton.setOnClickListener(this);
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        isOpened = false;
    }

    @Override
    public void onClick(View v) {
        if (isOpened) {
            close(true);
        } else {
            open();
        }
    }

    private void open() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == menuButton) continue;
            // Cancels a fade-out still running from close. A cancelled fade skips its end action,
            // so that action cannot hide the button after it is shown.
            child.animate().cancel();
            child.setVisibility(VISIBLE);
            // Starts from transparent, so every open fades in fully, even one that interrupts a
            // fade-out.
            child.setAlpha(0f);
            child.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
        isOpened = true;
    }

    /**
     * Hides the buttons; with animate they fade out first and are gone once the fade ends.
     */
    public void close(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == menuButton) continue;
            child.animate().cancel();
            // Only a shown button fades. A hidden one, and every button when animate is false, is
            // set GONE at once.
            if (animate && child.getVisibility() == VISIBLE) {
                child.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(GONE);
                    }
                });
            } else {
                child.setVisibility(GONE);
            }
        }
        // Set at once while the fade runs. A tap during the fade opens the menu again and cancels
        // the fade.
        isOpened = false;
    }

    /**
     * Call only after inflation, because menuButton is created in onFinishInflate.
     */
    public void setMenuIcon(int resId) {
        menuButton.setImageResource(resId);
    }
}
