// Stand-in for the Facebook SDK: the error type handed to FacebookCallback.onError.
package com.facebook;

/** Error reported by the SDK stand-in. */
public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
