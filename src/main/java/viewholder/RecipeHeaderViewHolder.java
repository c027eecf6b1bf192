/*
 * Builds the header's two horizontal lists when the holder is created. headerRecipes feeds a
 * RecipeAdapter and the categories from AppUtils feed a TagsAdapter, and both adapters share
 * navigator.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtania.ranveerbrar.R;

import java.util.ArrayList;

import app.recipe.adapter.RecipeAdapter;
import app.recipe.adapter.TagsAdapter;
import app.share.ShareListener;
import app.util.AppUtils;
import recipes.MessageCallback;
import recipes.Recipe;
import recipes.RecipeCallback;

/**
 * The head of the recipes list: the featured recipes in a row, then the category chips.
 */
public class RecipeHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the only place either nested list gets its layout manager and adapter, so the lists
     * and callbacks given here stay in use for the holder's life.
     */
    public RecipeHeaderViewHolder(View view, ArrayList<Recipe> headerRecipes, MessageCallback navigator,
                                  RecipeCallback recipeCallback, ShareListener shareListener) {
        super(view);
        RecyclerView featured = view.findViewById(R.id.rv_featured_recipes);
        // Each list needs its own layout manager, because one cannot be attached to two
        // RecyclerViews.
        featured.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        featured.setAdapter(new RecipeAdapter(1006, navigator, headerRecipes, "RecipesFragment", recipeCallback, shareListener));
        RecyclerView categories = view.findViewById(R.id.rv_recipe_tags);
        categories.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        categories.setAdapter(new TagsAdapter(AppUtils.getRecipeCategories(), navigator));
    }
}
