/*
 * Base class for RecyclerView adapters that can also hand back their list of recipes.
 */
package app.recipe.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import recipes.Recipe;

abstract public class AbstractRecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    abstract public ArrayList<Recipe> getItems();
}
