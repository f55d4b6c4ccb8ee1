// Stand-in for the Facebook SDK: routes activity results to the callbacks registered by dialogs.
package com.facebook;

import android.content.Intent;

/** Routes activity results to registered callbacks. */
public interface CallbackManager {

    /**
     * Passes an activity result on; returns true if a callback is registered for the
     * request code (and was called), false otherwise.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Creates callback managers. */
    public static class Factory {

        /** Returns a new, empty callback manager. */
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
