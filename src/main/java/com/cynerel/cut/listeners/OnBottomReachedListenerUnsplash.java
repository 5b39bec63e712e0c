/*
 * Single callback that receives the position reached at the bottom.
 */
package com.cynerel.cut.listeners;

public interface OnBottomReachedListenerUnsplash {
    void onBottomReached(int position);
}
