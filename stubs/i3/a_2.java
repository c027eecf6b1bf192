// Stand-in for the Facebook SDK's share result.
package i3;

public class a_2 {
    private final String postId;

    public a_2(String postId) {
        this.postId = postId;
    }

    /** The id of the shared post. */
    public String a() {
        return postId;
    }
}
