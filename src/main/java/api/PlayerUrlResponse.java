/*
 * Parses a JSON reply into a status code and a video URL, both strings, which the getters return
 * once process has run.
 */
package api;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerUrlResponse implements ApiResponse {
    private String statusCode;
    private String videoUrl;

    @Override
    public boolean process(int code, String body) throws CommunicationException {
        try {
            JSONObject json = new JSONObject(body);
            // A missing key gives an empty string, not null.
            statusCode = json.optString("status_code");
            videoUrl = json.optString("video_url");
            return true;
        } catch (JSONException e) {
            // A body that is not a JSON object becomes a parse error carrying the body and the
            // HTTP code.
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, body, code);
        }
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
