/*
 * Parses a status reply and keeps only its status_code and status_message strings. process reports
 * success for any HTTP code once the body is valid JSON, and only the status code has a getter.
 */
package recipes;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusProcessor implements ApiResponse {

    private String statusCode;
    private String statusMessage;

    @Override
    public boolean process(int code, String responseStr) throws CommunicationException {
        Log.d("RecipesFragment", "process: " + code + " : " + responseStr);

        final JSONObject jObj;
        try {
            jObj = new JSONObject(responseStr);

            // Missing keys become empty strings, so getStatusCode returns null only before a
            // successful process call.
            statusCode = jObj.optString("status_code");
            statusMessage = jObj.optString("status_message");

            return true;
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, responseStr, code);
        }
    }

    public String getStatusCode() {
        return statusCode;
    }
}
