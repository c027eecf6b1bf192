package recipes;

/**
 * Receives a tapped recipe together with the type of the list it was tapped in, as text.
 */
public interface RecipeCallback {
    void onRecipe(String listType, Recipe recipe);
}
