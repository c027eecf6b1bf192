/*
 * Called once per answer on RequestManager's worker thread, including HTTP error statuses.
 */
package network;

import ixtania.media.apps.communicationsdk.CommunicationException;

/**
 * Reads one answer. Returns true when the answer is usable.
 */
public interface ApiResponse {
    boolean process(int httpStatus, String body) throws CommunicationException;
}
