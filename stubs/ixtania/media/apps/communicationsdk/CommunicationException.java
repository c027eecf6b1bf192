// Stand-in for the communication SDK's error type: the members the app calls, nothing more.
package ixtania.media.apps.communicationsdk;

public class CommunicationException extends Exception {
    public static final int GENERAL_ERROR = -1;
    public static final int PARSE_ERROR = -2;
    /** An unexpected answer to a diet-plan request. */
    public static final int UNEXPECTED_RESPONSE_ERROR = -3;
    public static final int BAD_REQUEST_ERROR = 400;
    public static final int NOT_FOUND_ERROR = 404;

    private final int errorCode;
    private final String response;
    private final int statusCode;

    public CommunicationException(String message, int errorCode, String response, int statusCode) {
        super(message);
        this.errorCode = errorCode;
        this.response = response;
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The raw body of the answer, or null when none arrived. */
    public String getResponse() {
        return response;
    }
}
