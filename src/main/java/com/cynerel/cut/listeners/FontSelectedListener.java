/*
 * Single callback that receives the selected font's position.
 */
package com.cynerel.cut.listeners;

public interface FontSelectedListener {
    public void onFontPositionSelected(int position);
}
