/*
 * Holds one instruction step's description, group and image, all set by the constructor.
 */
package recipes;

/**
 * One step of a recipe's instructions, as read from the JSON.
 */
public class RecipeStep {
    private String description, group, image;

    public RecipeStep(String description, String group, String image) {
        this.description = description;
        this.group = group;
        this.image = image;
    }

    public String getDescription() {
        return description;
    }
}
