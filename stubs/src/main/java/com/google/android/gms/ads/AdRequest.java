// Stand-in for the AdMob SDK: an ad request that carries nothing; no ad is ever loaded with it.
package com.google.android.gms.ads;

/** Empty ad request. */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty {@link AdRequest}. */
    public static class Builder {

        /** Returns a new empty request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
