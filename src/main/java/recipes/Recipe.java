/*
 * Holds one recipe from a recipe reply. Its text fields are strings, while its tags, ingredients,
 * grouped ingredients and instructions stay raw JSON arrays. A second constructor builds an
 * ad-slot placeholder that carries no recipe data. Favourite status is not stored here; it is
 * looked up from the application's favourites manager on each call.
 */
package recipes;

import com.ixtania.ranveerbrar.ApplicationController;

import org.json.JSONArray;

public class Recipe {
    private String id, title, duration, rating, image, videoPath, serving;
    private JSONArray tags, ingredients, groupIngredients, instructions;
    private boolean adSlot = false;
    /**
     * Kept as the int read from the is_video key; RecipeProcessor passes 0 when the key is
     * missing.
     */
    private int isVideo;

    public Recipe(String id, String title, JSONArray tags, JSONArray ingredients, JSONArray groupingredients, JSONArray instructions, String duration, String rating, String image, String videoPath, int isVideo, String serving) {
        this.id = id;
        this.title = title;
        this.tags = tags;
        this.ingredients = ingredients;
        this.groupIngredients = groupingredients;
        this.instructions = instructions;
        this.duration = duration;
        this.rating = rating;
        this.image = image;
        this.videoPath = videoPath;
        this.isVideo = isVideo;
        this.serving = serving;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public String getRating() {
        return rating;
    }

    public String getServing() {
        return serving;
    }

    public JSONArray getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isAdSlot() {
        return adSlot;
    }

    /**
     * Sets only the ad-slot flag. Every other field stays null or 0.
     */
    public Recipe(boolean adSlot) {
        this.adSlot = adSlot;
    }

    // true when this recipe's id is among the stored favourites
    public boolean isFavorite() {
        // For an ad-slot placeholder the id is null, so the lookup asks whether the favourites
        // contain null.
        return ApplicationController.getInstance().getFavoritesManager().getFavoriteIds().contains(id);
    }
}
