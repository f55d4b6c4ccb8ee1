// Stand-in for the Facebook SDK: SDK entry point; initialising it sets nothing up.
package com.facebook;

import android.content.Context;

/** SDK entry point stand-in. */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Does nothing; there is no SDK state to set up. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
