// Stand-in for the Facebook SDK: share dialog opening the stand-in FacebookActivity for a result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Share dialog stand-in. {@link #show} starts {@link FacebookActivity} for a result under
 * {@link #SHARE_REQUEST_CODE}; the result reaches the callback through the CallbackManager.
 */
public class ShareDialog {

    /** Request code used for the share activity and its callback. */
    public static final int SHARE_REQUEST_CODE = 0xFB0;

    public ShareDialog(Activity activity) {
    }

    /** Always true: link content can always be shown. */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    /** Starts the stand-in share screen for a result, carrying the content as extras. */
    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        if (content != null) {
            Uri url = content.getContentUrl();
            intent.putExtra(FacebookActivity.EXTRA_CONTENT_URL, url == null ? null : url.toString())
                    .putExtra(FacebookActivity.EXTRA_CONTENT_TITLE, content.getContentTitle())
                    .putExtra(FacebookActivity.EXTRA_CONTENT_DESCRIPTION,
                            content.getContentDescription());
        }
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    /**
     * Registers the callback under {@link #SHARE_REQUEST_CODE}, replacing any earlier one:
     * RESULT_OK calls onSuccess with the returned post id, anything else calls onCancel.
     */
    public void registerCallback(CallbackManager callbackManager,
            final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("Use CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE_REQUEST_CODE,
                new CallbackManagerImpl.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String postId = data == null ? null
                                    : data.getStringExtra(FacebookActivity.EXTRA_POST_ID);
                            callback.onSuccess(new Sharer.Result(postId));
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }
}
