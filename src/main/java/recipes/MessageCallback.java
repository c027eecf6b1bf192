package recipes;

/**
 * Receives a tag to open together with the name of the screen or adapter it came from.
 */
public interface MessageCallback {
    void onMessage(String tagName, String tagCallFrom);
}
