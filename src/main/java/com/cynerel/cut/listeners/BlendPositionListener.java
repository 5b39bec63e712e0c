package com.cynerel.cut.listeners;

/**
 * Reports taps in the blend picker. Positions are indexes into whatever list the caller shows.
 */
public interface BlendPositionListener {
    /**
     * blendNo is passed through as given; this interface puts no range on it.
     */
    public void onBlendImageClicked(int position,int blendNo);
    public void onBlendTitleClicked(int position);

}
