/*
 * Declares one callback, onShareResult, that receives the Recipe concerned.
 */
package app.share;

import recipes.Recipe;

public interface ShareListener {
    void onShareResult(Recipe recipe);
}
