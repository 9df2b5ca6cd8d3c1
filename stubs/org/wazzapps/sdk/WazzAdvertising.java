package org.wazzapps.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Wazz ad SDK, an ad service that is not rebuilt here: a load makes an ad ready
 * after LOAD_MS, and showing it only logs it and uses it up.
 */
public class WazzAdvertising {

    private static final String TAG = "WazzAdvertising";
    private static final long LOAD_MS = 1000;

    private final Activity activity;
    private boolean ready;

    public WazzAdvertising(Activity activity) {
        this.activity = activity;
    }

    /** Loads an ad only when it is due. */
    public void loadAd(boolean due) {
        if (due) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, LOAD_MS);
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        Log.i(TAG, "showAd in " + ((WazzTrackedActivity) activity).getActivityName());
    }
}
