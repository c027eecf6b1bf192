/*
 * A SubmitRequest whose answer is read by a new SignUpResponse; the constructor passes its
 * arguments to SubmitRequest in that class's order.
 */
package model;

import network.ApiResponse;
import network.ResponseListener;

import recipes.SubmitRequest;

/**
 * POST of the new user's details.
 */
public class SignUpRequest extends SubmitRequest {

    public SignUpRequest(String url, ResponseListener listener, String body, int id) {
        super(id, url, body, listener);
    }

    @Override
    public ApiResponse createResponse() {
        return new SignUpResponse();
    }
}
