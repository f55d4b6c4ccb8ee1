// Stand-in for the Facebook SDK: share types; holds the result of a completed share.
package com.facebook.share;

/** Share interface stand-in. */
public interface Sharer {

    /** Result of a completed share. */
    public static class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** Id of the created post (may be null). */
        public String getPostId() {
            return postId;
        }
    }
}
