/*
 * Single callback that receives the clicked filter's position.
 */
package com.cynerel.cut.listeners;

public interface FilterSelectedPositionListener {

    public void onFilterPositionClicked(int position);
}
