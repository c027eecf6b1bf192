/*
 * Parses a recipe reply into Recipe objects plus flat lists of the tags, ingredients, instruction
 * steps and ingredient groups found across all recipes. process resets every list, reads the
 * status fields and requires a "response" array. For each element it builds a Recipe, then copies
 * that recipe's tags, ingredients, instructions and group ingredients into the shared lists in
 * reply order. The flat lists are not split per recipe, so with two recipes getIngredients holds
 * the first recipe's ingredients followed by the second's. total_count and epoch are read from the
 * top level after the loop.
 */
package recipes;

import android.util.Log;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeProcessor implements ApiResponse {

    private String statusCode;
    private String statusMessage;
    private String section;
    private JSONArray response;
    private ArrayList<Recipe> recipes;
    private ArrayList<Tag> tags;
    private ArrayList<Ingredient> ingredients;
    private ArrayList<IngredientGroup> ingredientGroups;
    private ArrayList<RecipeStep> instructions;
    private ArrayList<Ingredient> groupIngredients;

    /**
     * Both hold top-level numbers from the reply; totalCount is the value of total_count, not the
     * number of recipes parsed.
     */
    private int totalCount;
    private int epoch;

    @Override
    public boolean process(int code, String responseStr) throws CommunicationException {
        Log.d("RecipesFragment", "process: " + code + " : " + responseStr);

        // All six lists are replaced on every call, so a processor reused for a second reply does
        // not mix in entries from the first.
        recipes = new ArrayList<>();
        tags = new ArrayList<>();
        ingredients = new ArrayList<>();
        instructions = new ArrayList<>();
        ingredientGroups = new ArrayList<>();
        groupIngredients = new ArrayList<>();

        try {
            JSONObject jObj = new JSONObject(responseStr);
            statusCode = jObj.optString("status_code");
            statusMessage = jObj.optString("status_message");
            section = jObj.optString("section");
            // "response" must be an array; getJSONArray throws otherwise, which is reported as a
            // parse error.
            response = jObj.getJSONArray("response");

            // reading recipes
            for (int i = 0; i < response.length(); i++) {
                // Every read below uses an opt method, so missing string keys become empty strings
                // and missing arrays become null in the Recipe.
                JSONObject recipeData = response.optJSONObject(i);
                Recipe recipe = new Recipe(
                        recipeData.optString("id"),
                        recipeData.optString("title"),
                        recipeData.optJSONArray("tags"),
                        recipeData.optJSONArray("ingredients"),
                        recipeData.optJSONArray("group_ingredients"),
                        recipeData.optJSONArray("instruction"),
                        recipeData.optString("duration"),
                        recipeData.optString("rating"),
                        recipeData.optString("image"),
                        recipeData.optString("video_path"),
                        recipeData.optInt("is_video"),
                        recipeData.optString("serving")
                );
                recipes.add(recipe);


                // The tags array is read a second time so each tag is also kept as a Tag in the
                // flat list, while the Recipe keeps the same array.
                JSONArray tagList = recipeData.optJSONArray("tags");
                if (tagList != null) {
                    for (int j = 0; j < tagList.length(); j++) {
                        // Each element is turned to text with toString, so a number or a nested
                        // object is kept as its JSON text.
                        Tag tag = new Tag(
                                tagList.opt(j).toString()
                        );
                        tags.add(tag);
                    }
                }

                JSONArray ingredientList = recipeData.optJSONArray("ingredients");
                if (ingredientList != null) {
                    for (int k = 0; k < ingredientList.length(); k++) {
                        Ingredient ingredient = new Ingredient(
                                ingredientList.opt(k).toString()
                        );
                        ingredients.add(ingredient);
                    }
                    Log.d("RecipesFragment", "process: _ingredientsList" + ingredients.size());
                }

                JSONArray instructionList = recipeData.optJSONArray("instruction");
                if (instructionList != null) {
                    for (int l = 0; l < instructionList.length(); l++) {
                        // Each step takes description, group and image, and each is an empty
                        // string when missing.
                        JSONObject instructionObject = instructionList.optJSONObject(l);

                        RecipeStep recipeStep = new RecipeStep(
                                instructionObject.optString("description"),
                                instructionObject.optString("group"),
                                instructionObject.optString("image")
                        );
                        instructions.add(recipeStep);
                    }
                    Log.d("RecipesFragment", "process: _instructionList" + instructions.size());
                }

                JSONArray groupList = recipeData.optJSONArray("group_ingredients");
                if (groupList != null) {
                    for (int m = 0; m < groupList.length(); m++) {
                        JSONObject groupObject = groupList.optJSONObject(m);
                        // Group ingredients from all groups go into one list, and the group also
                        // keeps the raw array, which is null when the key is missing.
                        JSONArray groupIngredientList = groupObject.optJSONArray("ingredients");
                        if (groupIngredientList != null) {
                            for (int n = 0; n < groupIngredientList.length(); n++) {
                                groupIngredients.add(
                                        new Ingredient(
                                                groupIngredientList.opt(n).toString()
                                        )
                                );
                            }
                        }
                        Log.d("RecipesFragment", "process: _groupIngridientInstructionList" + groupIngredients.size());
                        // The group is added even when it has no ingredients array; its title
                        // defaults to an empty string.
                        IngredientGroup ingredientGroup = new IngredientGroup(
                                groupObject.optString("title"),
                                groupIngredientList
                        );
                        ingredientGroups.add(ingredientGroup);
                    }
                    Log.d("RecipesFragment", "process: _groupIngridientsList" + ingredientGroups.size());
                }
            }

            // total_count and epoch default to 0 when they are missing or not numeric.
            totalCount = jObj.optInt("total_count");
            Log.d("RecipesFragment", "process: from processor " + totalCount);
            epoch = jObj.optInt("epoch");

            return true;
        } catch (JSONException e) {
            // Only the initial JSON parse and the "response" array can throw here, because every
            // later read uses opt methods. The HTTP code is never checked.
            throw new CommunicationException("Unexpected response", CommunicationException.PARSE_ERROR, responseStr, code);
        }
    }

    public ArrayList<IngredientGroup> getIngredientGroups() {
        return ingredientGroups;
    }

    public ArrayList<Ingredient> getIngredients() {
        return ingredients;
    }

    public ArrayList<RecipeStep> getInstructions() {
        return instructions;
    }

    /**
     * Each call to process replaces this list, so a caller holding the old list keeps its old
     * contents.
     */
    public ArrayList<Recipe> getRecipes() {
        return recipes;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
