/*
 * Parses a suggestion reply into a list of Suggestion objects for getSuggestions. Only a 200 reply
 * is parsed. Its "response" array must hold objects that each have a title, query and heading;
 * otherwise the whole reply fails with a parse-error CommunicationException.
 */
package recipes;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionProcessor implements ApiResponse {

    private ArrayList<Suggestion> suggestions;

    @Override
    public boolean process(int code, String responseStr) throws CommunicationException {
        Log.d("RecipesFragment", "process: " + code + " : " + responseStr);
        // For any other code nothing is parsed, and the list keeps its earlier value, which is
        // null on a fresh processor.
        if (code == 200) {
            final JSONObject jObj;
            try {
                jObj = new JSONObject(responseStr);

                final JSONArray suggestionArray = jObj.getJSONArray("response");
                suggestions = new ArrayList<>();
                for (int j = 0; j < suggestionArray.length(); j++) {
                    final JSONObject suggObj = suggestionArray.getJSONObject(j);

                    Suggestion suggestion = new Suggestion(
                            suggObj.getString("title"),
                            suggObj.getString("query"),
                            suggObj.getString("heading")
                    );

                    suggestions.add(suggestion);

                }
            } catch (JSONException e) {
                throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, responseStr, code);
            }
        }
        // Success is returned for every code that does not fail parsing.
        return true;
    }

    public ArrayList<Suggestion> getSuggestions() {
        return suggestions;
    }
}
