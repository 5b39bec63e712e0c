/*
 * Five int callbacks: four pass a clicked position, and the fifth passes a progress value.
 */
package com.cynerel.cut.listeners;

public interface EditClickPositionListener {

    public void onMainPositionClicked(int position);
    public void onAdjustPositionClicked(int position);
    public void onPrespectivePositionClicked(int position);
    public void onblurEffectPositionClicked(int position);
    public void perspectiveSeekabrProgress(int progress);
}
