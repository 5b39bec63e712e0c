/*
 * Single callback that receives a progress value as an int.
 */
package com.cynerel.cut.listeners;

public interface FontVerticalPositionListener {
    public void fontVerticalPosition(int progress);
}
