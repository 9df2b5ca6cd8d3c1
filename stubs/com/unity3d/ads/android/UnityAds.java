package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: a fetch makes a video
 * ready after FETCH_MS, and show() plays it to the end at once through the listener.
 */
public class UnityAds {

    private static final long FETCH_MS = 1000;

    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        ready = false;
        fetch();
    }

    private static void fetch() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onFetchCompleted();
            }
        }, FETCH_MS);
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return ready;
    }

    public static boolean canShowAds() {
        return ready;
    }

    public static void show() {
        ready = false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("video", false);
        listener.onHide();
        fetch();
    }
}
