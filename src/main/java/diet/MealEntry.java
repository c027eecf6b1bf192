/*
 * Holds one meal parsed by DietOptionProcessor: slot, title, time and recipe. The constructor is
 * package-private and there are no setters, so the values stay as given; the slot is null when the
 * reply's meal_id matched no MealSlot.
 */
package diet;

import recipes.Recipe;

public class MealEntry {
    private MealSlot slot;
    private String title;
    private String time;
    private Recipe recipe;

    MealEntry(MealSlot slot, String title, String time, Recipe recipe) {
        this.slot=slot;
        this.title=title;
        this.time=time;
        this.recipe=recipe;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public MealSlot getSlot() {
        return slot;
    }

    public Recipe getRecipe() {
        return recipe;
    }
}
