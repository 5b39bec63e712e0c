/*
 * Stand-in for an ad SDK's listener (not a real ad SDK): the events an interstitial reports to
 * the app. The ad network is not rebuilt.
 */
package com.cynerel.cut.stubs.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
