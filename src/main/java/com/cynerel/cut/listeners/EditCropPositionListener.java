/*
 * Single callback that receives the clicked crop aspect position.
 */
package com.cynerel.cut.listeners;

public interface EditCropPositionListener {
    public void cropAspectClickedPosition(int position);
}
