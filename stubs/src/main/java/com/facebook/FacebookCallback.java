// Stand-in for the Facebook SDK: callback receiving the outcome of an operation such as a share.
package com.facebook;

/** Receives the outcome of an operation. */
public interface FacebookCallback<RESULT> {

    /** The operation completed. */
    void onSuccess(RESULT result);

    /** The user cancelled the operation. */
    void onCancel();

    /** The operation failed. */
    void onError(FacebookException error);
}
