package com.cynerel.cut.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cynerel.cut.stubs.ads.AdListener;
import com.cynerel.cut.stubs.ads.InterstitialAd;

/**
 * Interstitial ads for the whole app. Each InitializeAds requests a fresh ad; ShowAd shows it when
 * one has loaded, and ShowAd(Intent) opens the given screen after the ad, or at once without one.
 */
public class CutAds {

    private static final String TAG = "CutAds";
    public static CutAds cutAds;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    /**
     * Screen to open when the ad on show closes; null when no ad is holding one back.
     */
    private Intent pendingIntent;

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static CutAds GetInstance() {
        if (cutAds == null)
            return cutAds = new CutAds();
        else return cutAds;
    }

    /**
     * The context is kept to start the screens handed to ShowAd(Intent).
     */
    public void InitializeAds(Context context, String unitId) {
        mContext = context;
        // Each call replaces the ad and its listener; the old ad is no longer shown or listened
        // to.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "ad failed to load: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                if (pendingIntent != null) {
                    // Cleared before the screen starts, so a second close event cannot open it
                    // twice.
                    Intent intent = pendingIntent;
                    pendingIntent = null;
                    startScreen(intent);
                }
            }
        });
        mInterstitialAd.loadAd();
    }

    public void ShowAd() {
        // While the ad is loading, or after it failed to load, nothing shows.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void ShowAd(Intent intent) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // Stored before show, so onAdClosed finds it when the ad closes.
            pendingIntent = intent;
            mInterstitialAd.show();
        } else {
            // Without a loaded ad the screen opens at once, so navigation never waits on an ad.
            startScreen(intent);
        }
    }

    /**
     * A context that is not an Activity (the application) can only start a screen in a new task.
     */
    private void startScreen(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
