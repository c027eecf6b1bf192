/*
 * Posts a body to the given URL under a request id through SubmitRequest, and has each reply
 * parsed into a fresh PlayerUrlResponse.
 */
package api;

import network.ApiResponse;
import network.ResponseListener;

import recipes.SubmitRequest;

/**
 * POST of a recipe id that answers with the URL of its video stream.
 */
public class PlayerUrlRequest extends SubmitRequest {

    public PlayerUrlRequest(int id, String url, String body, ResponseListener listener) {
        super(id, url, body, listener);
    }

    @Override
    public ApiResponse createResponse() {
        return new PlayerUrlResponse();
    }
}
