/*
 * Lists one section of a recipe's detail in a RecyclerView: ingredients, numbered steps or
 * ingredient groups, whichever list is non-null first. getItemCount and onBindViewHolder check the
 * lists in the same order. Each row reuses one layout with a header, a bullet and a text view,
 * whose visibility depends on the mode. Row text is built as small HTML strings and rendered with
 * Html.fromHtml.
 */
package app.recipe.adapter;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import java.util.ArrayList;

import recipes.Ingredient;
import recipes.IngredientGroup;
import recipes.RecipeStep;

import org.json.JSONArray;
import org.json.JSONException;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecipeDetailAdapter.HeadingViewHolder> {
    private String title;
    private ArrayList<Ingredient> ingredients;
    private ArrayList<RecipeStep> steps;
    private ArrayList<IngredientGroup> groups;
    private View view;
    String bulletSymbol = "\u2022";
    /**
     * Scratch buffer for the group branch of onBindViewHolder. It is emptied after each use so one
     * group's ingredients never carry into the next row.
     */
    String ingredientsHtml = "";


    public RecipeDetailAdapter(String title, ArrayList<RecipeStep> steps, ArrayList<Ingredient> ingredients, ArrayList<IngredientGroup> groups) {
        this.title = title;
        this.ingredients = ingredients;
        this.steps = steps;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        if (ingredients != null) {
            return ingredients.size();
        } else if (steps != null) {
            return steps.size();
        } else {
            return groups.size();
        }
    }

    @Override
    public void onBindViewHolder(HeadingViewHolder holder, int position) {
        // The header is hidden on every bind and shown only in the group branch, so a recycled row
        // never keeps a stale group header.
        holder.stepsHeader.setVisibility(View.GONE);

        if (ingredients != null && ingredients.size() != 0) {
            holder.bullet.setVisibility(View.GONE);
            // &nbsp; is used because Html.fromHtml collapses runs of plain spaces.
            String desc = "&nbsp;&nbsp;" + ingredients.get(position).getName();
            // An orange dot in a font tag is prefixed ahead of the two non-breaking spaces.
            desc = "<font color='#FF8C2B'>⬤   </font>" + desc;
            holder.stepsText.setText(Html.fromHtml(desc));
        } else if (steps != null && steps.size() != 0) {
            holder.bullet.setVisibility(View.VISIBLE);
            // Steps show their 1-based number in the bullet view, so position 0 reads 1.
            holder.bullet.setText(String.valueOf(position + 1));
            String desc = "&nbsp;&nbsp;" + steps.get(position).getDescription();
            holder.stepsText.setText(Html.fromHtml(desc));
        } else {
            // Group header with its ingredients as a bulleted list
            if (groups != null && groups.size() != 0) {
                holder.stepsHeader.setVisibility(View.VISIBLE);
                holder.stepsHeader.setText(groups.get(position).getTitle());

                JSONArray ingredients;
                ingredients = groups.get(position).getIngredients();
                if (ingredients != null && ingredients.length() > 0) {
                    // Each ingredient string becomes a dotted line followed by two <br/> tags, so
                    // a group of A and B reads dot A, blank line, dot B, blank line. An entry that
                    // getString rejects throws JSONException, which is printed, and that entry is
                    // skipped.
                    for (int index = 0; index < ingredients.length(); index++) {
                        try {
                            holder.bullet.setVisibility(View.GONE);
                            String desc = "&nbsp;&nbsp;" + groups.get(position).getIngredients().getString(index);
                            desc = "<font color='#FF8C2B'>⬤   </font>" + desc;
                            desc = desc + "<br/><br/>";
                            ingredientsHtml = ingredientsHtml + desc;
                            Log.d("RecipeDetailAdapter", "onBindViewHolder: " + ingredientsHtml);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                holder.stepsText.setText(Html.fromHtml(ingredientsHtml));
                ingredientsHtml = "";
            }
        }
    }

    @Override
    public HeadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_ingredient_heading, parent, false);
        return new HeadingViewHolder(view, ingredients, steps, groups);
    }

    /**
     * Static holder that only looks up the header, text and bullet views; the adapter sets their
     * content and visibility.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder {
        public CustomTextButtonView stepsHeader;
        public CustomTextButtonView stepsText;
        public CustomTextButtonView bullet;
        ArrayList<Ingredient> ingredients;
        ArrayList<RecipeStep> steps;
        ArrayList<IngredientGroup> groups;

        public HeadingViewHolder(View itemView, ArrayList<Ingredient> ingredients, ArrayList<RecipeStep> steps, ArrayList<IngredientGroup> groups) {
            super(itemView);
            this.steps = steps;
            this.ingredients = ingredients;
            this.groups = groups;
            stepsHeader = itemView.findViewById(R.id.tv_steps_header);
            stepsText = itemView.findViewById(R.id.tv_steps);
            bullet = itemView.findViewById(R.id.tv_bullet);
        }
    }
}
