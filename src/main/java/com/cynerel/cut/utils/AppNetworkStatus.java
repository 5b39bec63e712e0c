/*
 * Keeps one shared instance whose isOnline asks the connectivity service whether an active network
 * exists and is connected.
 */
package com.cynerel.cut.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from the connectivity service.
 */
public class AppNetworkStatus {
    private static AppNetworkStatus mInstance;
    private Context mContext;

    public static AppNetworkStatus getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppNetworkStatus();
        }
        // The context is replaced on every getInstance call, so isOnline uses the latest caller's
        // context.
        mInstance.mContext = context;
        return mInstance;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which reads as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
