/*
 * Pairs a group title with the raw JSON array of its ingredients, as read from a recipe's
 * group_ingredients entry; the array may be null.
 */
package recipes;

import org.json.JSONArray;

public class IngredientGroup {
    private String title;
    private JSONArray ingredients;

    public IngredientGroup(String title, JSONArray ingredients) {
        this.title = title;
        this.ingredients = ingredients;
    }

    public JSONArray getIngredients() {
        return ingredients;
    }

    public String getTitle() {
        return title;
    }
}
