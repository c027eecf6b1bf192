/*
 * Holds one category entry as an image, a tag and a category type. The no-argument constructor
 * with its setters leaves the type at FOODMAT, and only the three-argument constructor sets it.
 */
package recipes;

public class CategoryItem {
    private String image, tag;

    public enum CategoryType {
        FOODMAT, DIETPLAN
    }

    private CategoryType type = CategoryType.FOODMAT;

    public CategoryItem() {
    }

    public String getImage() {
        return image;
    }

    public CategoryType getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public CategoryItem(String image, String tag, CategoryType type) {
        this.image = image;
        this.tag = tag;
        this.type = type;
    }
}
