package com.melvivex.projectorcaller;

import android.util.Log;

/**
 * Stand-in for the app's fallback ad network, an ad service that is not rebuilt here: it only
 * logs the ad it would show.
 */
public class GAdv {

    private static final String TAG = "GAdv";

    public GAdv(MainActivity activity) {
    }

    public void showAD(int type) {
        Log.i(TAG, "showAD " + type);
    }
}
