/*
 * Holds the text of a single ingredient, set once at construction.
 */
package recipes;

public class Ingredient {
   private String name;

    public Ingredient(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
