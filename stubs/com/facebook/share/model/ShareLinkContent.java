// Stand-in for the Facebook SDK's link content and its builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK's class, this one is not Parcelable and has no people, place or page
 * ids.
 */
public class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final ShareHashtag hashtag;
    private final String ref;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
        hashtag = builder.hashtag;
        ref = builder.ref;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public String getRef() {
        return ref;
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag hashtag;
        private String ref;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
