/*
 * Parses the reply to a password-reset request and stores its status fields. The JSON body is
 * parsed whatever the HTTP status. The status only chooses the error code and message that are
 * thrown when parsing fails.
 */
package app.login;

import network.ApiResponse;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordProcessor implements ApiResponse {

	private String statusCode;
	private String statusMessage;

	@Override
	public boolean process(int httpStatusCode, String response) throws CommunicationException {
		// Any status other than 404 or 400 keeps the general error code with an empty message.
		int errorCode = CommunicationException.GENERAL_ERROR;
		String defaultMessage = "";
		if (httpStatusCode == 404) {
			errorCode = CommunicationException.NOT_FOUND_ERROR;
			defaultMessage = "Enter valid Email ID.";
		} else if (httpStatusCode == 400) {
			errorCode = CommunicationException.BAD_REQUEST_ERROR;
			defaultMessage = "Email Param is blank";
		}
		try {
			// A 404 whose body holds both keys still returns true.
			JSONObject jsonObject = new JSONObject(response);
			statusCode=jsonObject.getString("status_code");
			statusMessage=jsonObject.getString("status_message");
			return true;
		} catch (JSONException e) {
			Log.d("ForgotPasswordProcessor", "process: " + e.getMessage() + "   " + e.getLocalizedMessage());
			// For example, a 404 with a non-JSON body throws NOT_FOUND_ERROR with "Enter valid
			// Email ID.".
			throw new CommunicationException(defaultMessage, errorCode, response, httpStatusCode);
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
