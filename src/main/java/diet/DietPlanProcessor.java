/*
 * Records the outcome of a plan request. The plan id comes from DietPlanRequest at construction,
 * and process fills in the status code and message from the reply. A non-empty body must be a JSON
 * object, while an empty or null body is accepted and turned into a status taken from the HTTP
 * code.
 */
package diet;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DietPlanProcessor implements ApiResponse {
    private int planId;
    private String statusCode;
    private String statusMessage;

    public DietPlanProcessor(int id) {
        this.planId = id;
    }

    @Override
    public boolean process(int respCode, String apiResponse) throws CommunicationException {
        Log.d("DietPlanProcessor", "process: " + respCode + " : " + apiResponse);
        boolean isValid = false;
        try {
            // equalsIgnoreCase("") matches only the empty string, so whitespace-only text goes to
            // the JSON branch and throws there.
            if (apiResponse != null && !apiResponse.equalsIgnoreCase("")) {
                JSONObject respObject = new JSONObject(apiResponse);
                this.statusCode = respObject.optString("status_code");
                this.statusMessage = respObject.optString("status_message");
                isValid = true;
            }
            else {
                // An empty body means the plan was already opted
                this.statusCode = String.valueOf(respCode);
                this.statusMessage = "already opted";
                isValid = true;
            }
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.UNEXPECTED_RESPONSE_ERROR, apiResponse, respCode);
        }
        return isValid;
    }

    public int getPlanId() {
        return planId;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
