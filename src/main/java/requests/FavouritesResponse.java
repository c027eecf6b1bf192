/*
 * Parses the body as a JSON object. Only when it holds a response array does RecipeProcessor get
 * the same status and body to build the recipes. Every JSON object is accepted, while a body that
 * is not a JSON object ends in PARSE_ERROR.
 */
package requests;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.ArrayList;

import network.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recipes.Recipe;
import recipes.RecipeProcessor;

/**
 * Reads the favourites list. getData is null when the answer holds no "response" array.
 */
public class FavouritesResponse implements ApiResponse {
    private JSONArray data;
    /**
     * Starts empty, so an answer without the array reports no favourites.
     */
    private ArrayList<Recipe> favourites = new ArrayList<>();

    @Override
    public boolean process(int code, String body) throws CommunicationException {
        try {
            data = new JSONObject(body).optJSONArray("response");
        } catch (JSONException e) {
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, body, code);
        }
        if (data != null) {
            RecipeProcessor recipes = new RecipeProcessor();
            recipes.process(code, body);
            favourites = recipes.getRecipes();
        }
        return true;
    }

    public JSONArray getData() {
        return data;
    }

    public ArrayList<Recipe> getFavourites() {
        return favourites;
    }
}
