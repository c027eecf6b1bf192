/*
 * Parses a login reply into a status message and a UserDetails object. Any body that parses as
 * JSON succeeds, whatever the HTTP status, and the status is only logged and passed into the
 * exception. A JSON failure becomes a general CommunicationException that carries the raw
 * response.
 */
package app.login;

import network.ApiResponse;

import android.content.ContentValues;
import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeLoginProcessor implements ApiResponse {
	private String statusMessage;
	private UserDetails userDetails;

	@Override
	public boolean process(int httpStatusCode, String response) throws CommunicationException {
		Log.d(ContentValues.TAG, "NativeLoginProcessor: " + httpStatusCode);
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString throws when status_message is missing, which turns into the "Unexpected
			// response" error.
			statusMessage = jsonObject.getString("status_message");
			// The user_details object is required in the same way.
			JSONObject objUser = jsonObject.getJSONObject("user_details");
			ArrayList<String> favouriteList = new ArrayList<>();
			// favourites is optional; when it is absent the user gets an empty list.
			JSONArray favourites = objUser.optJSONArray("favourites");
			if (favourites != null) {
				for (int i = 0; i < favourites.length(); i++) {
					favouriteList.add(favourites.optString(i));
				}
			}
			// optString gives an empty string for a missing field, so absent user fields never
			// fail the parse.
			userDetails = new UserDetails(objUser.optString("id"), objUser.optString("email"),
					objUser.optString("password"), objUser.optString("first_name"),
					objUser.optString("last_name"), objUser.optString("picture"),
					objUser.optString("oauth_uid"), objUser.optString("oauth_provider"),
					objUser.optString("created"), objUser.optString("modified"), favouriteList);
			return true;
		} catch (JSONException e) {
			throw new CommunicationException("Unexpected response", CommunicationException.GENERAL_ERROR, response, httpStatusCode);
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}
}
