/*
 * Parses a day reply: the JSON body's status_code and day strings are stored on the instance, and
 * getDay exposes the day once process has run.
 */
package diet;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DietDayProcessor implements ApiResponse {
    private String statusCode;
    private String day;

    /**
     * Returns true whenever the body parses as a JSON object, whatever the HTTP code. Missing keys
     * become empty strings through optString. Text that is not a JSON object is rethrown as
     * CommunicationException with the body and code attached.
     */
    @Override
    public boolean process(int statusCode, String apiResponse) throws CommunicationException {
        Log.d("DietOptionDayProcessor", "process: " + statusCode + " : " + apiResponse);
        boolean isValid = false;
        try {
            JSONObject respObject = new JSONObject(apiResponse);
            this.statusCode = respObject.optString("status_code");
            this.day = respObject.optString("day");
            isValid = true;
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.UNEXPECTED_RESPONSE_ERROR, apiResponse, statusCode);
        }

        return isValid;
    }

    /**
     * Null until process has parsed a body.
     */
    public String getDay() {
        return day;
    }
}
