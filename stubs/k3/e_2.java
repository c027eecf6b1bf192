// Stand-in for the Facebook SDK's share hashtag and its builder.
package k3;

public class e_2 {
    private final String hashtag;

    private e_2(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static class a_2 {
        private String hashtag;

        public a_2 e(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public e_2 a() {
            return new e_2(hashtag);
        }
    }
}
