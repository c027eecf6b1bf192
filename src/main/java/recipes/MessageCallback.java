package recipes;

/**
 * Receives a message string together with a tag string.
 */
public interface MessageCallback {
    void onMessage(String tag, String message);
}
