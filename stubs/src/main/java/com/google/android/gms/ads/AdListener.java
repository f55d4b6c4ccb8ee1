// Stand-in for the AdMob SDK: ad event listener whose callbacks are never fired (no ad loads).
package com.google.android.gms.ads;

/** Ad event listener with empty default callbacks. */
public abstract class AdListener {

    /** Called when an ad is closed. */
    public void onAdClosed() {
    }

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }

    /** Called when an ad failed to load. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called when an ad is opened. */
    public void onAdOpened() {
    }

    /** Called when the user leaves the app through an ad. */
    public void onAdLeftApplication() {
    }
}
