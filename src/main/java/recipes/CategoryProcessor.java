/*
 * Turns a category reply into a list of CategoryItem objects. process parses the JSON body and
 * reads each element of the "response" array into an item with its image and tag. It stores the
 * list for getCategories, which returns null until a 200 reply has been processed.
 */
package recipes;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProcessor implements ApiResponse {

    private ArrayList<CategoryItem> categories;

    @Override
    public boolean process(int code, String responseStr) throws CommunicationException {
        final JSONObject jObj;
        try {
            jObj = new JSONObject(responseStr);

            // Only a 200 reply is read; any other code returns false and leaves the earlier list
            // as it was.
            if (code == 200) {
                categories = new ArrayList<>();
                JSONArray jArray = jObj.getJSONArray("response");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    item.setImage(obj.getString("image"));
                    item.setTag(obj.getString("tag"));
                    categories.add(item);
                }
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            // The body is parsed before the code is checked, so text that is not JSON throws here
            // even for a non-200 code.
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, responseStr, code);
        }
    }

    public ArrayList<CategoryItem> getCategories() {
        return categories;
    }
}
