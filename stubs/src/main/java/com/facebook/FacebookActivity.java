// Stand-in for the Facebook SDK: the share screen; it answers at once, cancelled unless armed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Share screen stand-in. By default it finishes with RESULT_CANCELED; after
 * {@link #completeNextShare()} the next launch finishes with RESULT_OK and a post id.
 */
public class FacebookActivity extends Activity {

    /** Extra carrying the shared link URL (String). */
    public static final String EXTRA_CONTENT_URL = "contentUrl";
    /** Extra carrying the shared link title. */
    public static final String EXTRA_CONTENT_TITLE = "contentTitle";
    /** Extra carrying the shared link description. */
    public static final String EXTRA_CONTENT_DESCRIPTION = "contentDescription";
    /** Result extra carrying the id of the completed post. */
    public static final String EXTRA_POST_ID = "postId";

    private static boolean completeNext;
    private static int postCounter;

    /** Makes the next launch (one-shot) complete the share successfully. */
    public static synchronized void completeNextShare() {
        completeNext = true;
    }

    private static synchronized String takeCompletion() {
        if (!completeNext) {
            return null;
        }
        completeNext = false;
        postCounter++;
        return String.format("standin_post_%04d", postCounter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String postId = takeCompletion();
        if (postId == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, postId));
        }
        finish();
    }
}
