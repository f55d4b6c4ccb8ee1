// Stand-in for the Facebook SDK: app event logging; nothing is logged or sent.
package com.facebook.appevents;

import android.content.Context;

/** App event logger stand-in; all calls are no-ops. */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    /** Does nothing. */
    public static void activateApp(Context context) {
    }

    /** Does nothing. */
    public static void deactivateApp(Context context) {
    }
}
