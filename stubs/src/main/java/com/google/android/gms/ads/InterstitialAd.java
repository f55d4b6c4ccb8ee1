// Stand-in for the AdMob SDK: a full-screen ad that never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad stand-in; never loaded, never loading. */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Stores the ad unit id; it is not used. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Stores the listener; it is never called since nothing loads. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Does nothing; no ad is ever requested. */
    public void loadAd(AdRequest request) {
    }

    /** Always false. */
    public boolean isLoaded() {
        return false;
    }

    /** Always false. */
    public boolean isLoading() {
        return false;
    }

    /** Does nothing, since no ad is ever loaded. */
    public void show() {
    }
}
