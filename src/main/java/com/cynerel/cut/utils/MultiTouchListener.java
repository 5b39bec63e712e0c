package com.cynerel.cut.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales and rotates it with two. Finger positions are
 * taken in the parent's coordinates, so they stay stable while the view itself moves and turns.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Last finger position in parent coordinates. Each move adds only the change since then.
     */
    private float lastX, lastY;
    private float startDistance, startAngle;
    private float startScale, startRotation;
    private final float[] point = new float[2];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toParent(view, event, 0);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The gesture starts from the view's state when the second finger lands. A third
                // finger resets nothing.
                if (event.getPointerCount() == 2) {
                    startDistance = distance(view, event);
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    toParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + point[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + point[1] - lastY);
                    lastX = point[0];
                    lastY = point[1];
                } else {
                    // Two fingers at the same spot give no distance to scale from.
                    if (startDistance > 0) {
                        // Scale is relative to the start. Fingers 100 px apart growing to 150,
                        // from scale 2, give 3.
                        float scale = startScale * distance(view, event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // The turn of the finger line since the start is added to the starting
                    // rotation.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with the finger that stays, from where it is now, so the view
                // does not jump.
                if (event.getPointerCount() == 2) {
                    // The lifting finger is at the action index, so the other one is taken.
                    toParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                    lastX = point[0];
                    lastY = point[1];
                }
                break;
        }
        // Every event is consumed, so the view keeps getting the gesture's later events.
        return true;
    }

    /**
     * Maps pointer index's position from the view's own coordinates into its parent's, leaving it
     * in point.
     */
    private void toParent(View view, MotionEvent event, int index) {
        point[0] = event.getX(index);
        point[1] = event.getY(index);
        // getMatrix covers translation, scale and rotation around the pivot but not layout
        // position, so left and top are added after.
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
    }

    private float distance(View view, MotionEvent event) {
        toParent(view, event, 0);
        float x0 = point[0], y0 = point[1];
        toParent(view, event, 1);
        return (float) Math.hypot(point[0] - x0, point[1] - y0);
    }

    /**
     * Direction from the first finger to the second, in degrees.
     */
    private float angle(View view, MotionEvent event) {
        toParent(view, event, 0);
        float x0 = point[0], y0 = point[1];
        toParent(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(point[1] - y0, point[0] - x0));
    }
}
