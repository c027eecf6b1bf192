package log.file;

/**
 * An interface describing a listener for log messages.
 */
public interface LogMessageListener {

    /**
     * Called with a log message to process.
     * @param message the message
     */
    void logMessage(String message);
}
