/*
 * Stand-in for the ad service's AdListener (Google Mobile Ads): the ad service is not rebuilt
 * here. Only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
