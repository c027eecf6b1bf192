package recipes;

/**
 * Receives a parsed recipe together with its tag string.
 */
public interface RecipeCallback {
    void onRecipe(String tag, Recipe recipe);
}
