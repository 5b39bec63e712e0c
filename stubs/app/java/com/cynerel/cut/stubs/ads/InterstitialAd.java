/*
 * Stand-in for an ad SDK's full-screen interstitial (not a real ad SDK). It requests an ad for its
 * unit id but no ad network is reachable here, so a request never fills: isLoaded() stays false and
 * the listener is told the load failed with ERROR_CODE_NO_FILL.
 */
package com.cynerel.cut.stubs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    public static final int ERROR_CODE_NO_FILL = 3;
    private static final String TAG = "InterstitialAd";

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Like a real request, the answer arrives later on the main thread: here always "no fill".
     */
    public void loadAd() {
        // Here every request ends in no fill; a real SDK request can fill and set isLoaded().
        mLoaded = false;
        Log.d(TAG, "request for " + mAdUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Shows nothing while no ad is loaded, as an SDK does; this stand-in never loads one.
     */
    public void show() {
        Log.d(TAG, "show: no ad loaded for " + mAdUnitId);
    }
}
