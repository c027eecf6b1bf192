/*
 * Requires a status_message string: without it, or when the body is not a JSON object, process
 * throws PARSE_ERROR. When user_details is present, NativeLoginProcessor parses the whole body
 * again with the same status, and its user becomes userData. Otherwise userData stays null. Any
 * answer that parses is accepted whatever its status, so RequestManager decides failure from the
 * status alone.
 */
package model;

import app.login.NativeLoginProcessor;
import app.login.UserDetails;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the sign-up answer: its message, and the new user when the answer holds one.
 */
public class SignUpResponse implements ApiResponse {
    private String message;
    private UserDetails userData;

    @Override
    public boolean process(int code, String body) throws CommunicationException {
        try {
            JSONObject json = new JSONObject(body);
            message = json.getString("status_message");
            if (json.has("user_details")) {
                NativeLoginProcessor user = new NativeLoginProcessor();
                user.process(code, body);
                userData = user.getUserDetails();
            }
            return true;
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, body, code);
        }
    }

    public String getMessage() {
        return message;
    }

    public UserDetails getUserData() {
        return userData;
    }
}
