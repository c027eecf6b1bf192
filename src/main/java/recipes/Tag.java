/*
 * Holds the text of a tag; this class gives the name no getter.
 */
package recipes;

public class Tag {
    private String name;

    public Tag(String name) {
        this.name = name;
    }

}
