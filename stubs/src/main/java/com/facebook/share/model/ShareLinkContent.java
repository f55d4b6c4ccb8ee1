// Stand-in for the Facebook SDK: link content to share (URL, title, description).
package com.facebook.share.model;

import android.net.Uri;

/** Immutable link content; build it with {@link Builder}. */
public final class ShareLinkContent {

    /**
     * Only the link, title and description are kept here, unlike the SDK's ShareLinkContent, which
     * extends ShareContent and carries its further fields.
     */
    private final Uri contentUrl;
    private final String contentTitle;
    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    /** Builder for {@link ShareLinkContent}. */
    public static class Builder {

        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
