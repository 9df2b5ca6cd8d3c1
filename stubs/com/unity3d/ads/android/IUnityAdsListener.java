package com.unity3d.ads.android;

/**
 * Stand-in for the Unity Ads SDK's listener, an ad service that is not rebuilt here.
 */
public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
