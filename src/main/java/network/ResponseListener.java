/*
 * Gets each request's outcome on the main thread, matched by request id.
 */
package network;

import ixtania.media.apps.communicationsdk.CommunicationException;

public interface ResponseListener {
    void onSuccess(int requestId, ApiResponse response);

    void onFailure(int requestId, CommunicationException exception);
}
