/*
 * Turns a 200 reply into MealEntry objects, one for each element of the body's response array,
 * each holding a slot, title, time and a Recipe built from the nested meal_recipe object. Any
 * other status code returns false and leaves the list empty. A request's createResponse makes the
 * processor, process fills it, and getMeals reads the result.
 */
package diet;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.ArrayList;

import recipes.Recipe;

import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietOptionProcessor implements ApiResponse {

    private ArrayList<MealEntry> meals;

    /**
     * Package-private, so only code in the diet package can create it, and the list starts empty
     * rather than null.
     */
    DietOptionProcessor() {
        meals = new ArrayList<>();
    }

    @Override
    public boolean process(int statusCode, String apiResponse) throws CommunicationException {
        Log.d("DietOptionDayProcessor", "process: " + statusCode + " : " + apiResponse);
        boolean isValid = false;
        try {
            switch (statusCode) {
                case 200:
                    JSONObject respObject = new JSONObject(apiResponse);
                    JSONArray respArray = respObject.optJSONArray("response");
                    // A missing or empty response array still counts as valid: the method returns
                    // true with no meals.
                    if (respArray != null && respArray.length() > 0) {
                        for(int i = 0; i < respArray.length(); i++) {
                            JSONObject mealObject = respArray.optJSONObject(i);
                            // meal_id, meal_title, meal_time and meal_recipe are required, because
                            // getInt, getString and getJSONObject throw JSONException when a key
                            // is absent. An id outside 1 to 7 gives a null slot.
                            MealSlot slot = MealSlot.fromId(mealObject.getInt("meal_id"));
                            String title = mealObject.getString("meal_title");
                            String time = mealObject.getString("meal_time");
                            JSONObject recipeObject = mealObject.getJSONObject("meal_recipe");
                            // Recipe fields are optional: absent strings become empty, is_video
                            // becomes 0 and absent arrays become null.
                            Recipe recipe = new Recipe(recipeObject.optString("id"), recipeObject.optString("title"), recipeObject.optJSONArray("tags"), recipeObject.optJSONArray("ingredients"), recipeObject.optJSONArray("group_ingredients"), recipeObject.optJSONArray("instruction"), recipeObject.optString("duration"), recipeObject.optString("rating"), recipeObject.optString("image"), recipeObject.optString("video_path"), recipeObject.optInt("is_video"), recipeObject.optString("serving"));
                            meals.add(new MealEntry(slot, title, time, recipe));
                        }
                    }
                    isValid = true;
                    break;
            }
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.UNEXPECTED_RESPONSE_ERROR, apiResponse, statusCode);
        }

        return isValid;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<MealEntry> getMeals() {
        return meals;
    }
}
