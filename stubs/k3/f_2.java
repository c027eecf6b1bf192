// Stand-in for the Facebook SDK's link content and its builder.
package k3;

import android.net.Uri;

public class f_2 {
    private final Uri contentUrl;
    private final String quote;
    private final e_2 hashtag;
    private final String ref;

    private f_2(a_2 builder) {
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

    public e_2 getShareHashtag() {
        return hashtag;
    }

    public String getRef() {
        return ref;
    }

    public static class a_2 {
        private Uri contentUrl;
        private String quote;
        private e_2 hashtag;
        private String ref;

        public a_2 h(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public a_2 p(String quote) {
            this.quote = quote;
            return this;
        }

        public a_2 m(e_2 hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public a_2 i(String ref) {
            this.ref = ref;
            return this;
        }

        public f_2 n() {
            return new f_2(this);
        }
    }
}
