/*
 * Keeps favourite recipes and their ids in two lists and keeps them in step with the server.
 * setFavorite changes both lists, sends an add or remove with id 1009 and tells listeners at once.
 * refresh resets the lists and asks for the full list with id 1010, which onSuccess rebuilds from.
 * Answers arrive through RequestManager on the main thread.
 */
package recipes;

import android.util.Log;
import android.view.View;

import com.ixtania.ranveerbrar.ApplicationController;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.PrefsHelper;

import listeners.FavouritesChangeListener;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import requests.FavouritesRequest;
import requests.FavouritesResponse;

/**
 * The user's favourites: kept here, told to the server on every change and to the registered
 * listeners.
 */
public class RecipeItemActions implements ResponseListener {
    /**
     * Each request appends its action name to this query.
     */
    private static final String URL = "https://api.recipes.example/devicefeed/index.php?page=user&action=";

    /**
     * Receives a tap on a row of a list, such as the profile's settings.
     */
    public interface ActionCallback {
        void onItemClick(View view, int position);
    }

    /**
     * Replaced outright by refresh and by each list answer, so a list obtained earlier no longer
     * reflects later changes.
     */
    private ArrayList<String> favoriteIds = new ArrayList<>();
    private final ArrayList<Recipe> favourites = new ArrayList<>();
    private final ArrayList<FavouritesChangeListener> listeners = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<String> getFavoriteIds() {
        return favoriteIds;
    }

    /**
     * A copy, so that adapters that insert ad slots into their list leave the store as it is.
     */
    public ArrayList<Recipe> getFavourites() {
        return new ArrayList<>(favourites);
    }

    public void setFavorite(Recipe recipe, boolean favorite) {
        // Removing first keeps each id at most once, whether the recipe is being added or removed.
        removeById(recipe.getId());
        if (favorite) {
            favoriteIds.add(recipe.getId());
            favourites.add(recipe);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", PrefsHelper.getString("email", ""));
        params.put("post_id", recipe.getId());
        try {
            // Sent without checking for a session, unlike refresh. A 1009 answer never changes the
            // lists.
            RequestManager.getInstance().execute(new SubmitRequest(1009,
                    URL + (favorite ? "add_favourite" : "remove_favourite"), AppUtils.buildQueryString(params), this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Listeners hear of the change before the server answers.
        notifyListeners();
    }

    /**
     * Starts from the given ids and, while a user is logged in, asks the server for the recipes.
     */
    public void refresh(ArrayList<String> ids) {
        // Keeps the given list itself. Without a session nothing is sent and no listener is told.
        favoriteIds = ids;
        favourites.clear();
        if (ApplicationController.getInstance().getUserSession() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", PrefsHelper.getString("email", ""));
        try {
            RequestManager.getInstance().execute(new FavouritesRequest(1010, URL + "get_favourite", this,
                    AppUtils.buildQueryString(params)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addListener(FavouritesChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FavouritesChangeListener listener) {
        listeners.remove(listener);
    }

    private void removeById(String id) {
        // ArrayList.remove(Object) drops only the first equal id. The backward loop drops every
        // matching recipe without skipping entries that shift down.
        favoriteIds.remove(id);
        for (int i = favourites.size() - 1; i >= 0; i--) {
            if (favourites.get(i).getId().equals(id)) {
                favourites.remove(i);
            }
        }
    }

    private void notifyListeners() {
        // Iterates a copy, so a listener may add or remove listeners inside its callback.
        for (FavouritesChangeListener listener : new ArrayList<>(listeners)) {
            listener.onFavouritesChanged();
        }
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        if (requestId == 1010) {
            favourites.clear();
            favoriteIds = new ArrayList<>();
            // The cast holds because 1010 is only sent as a FavouritesRequest. An answer without
            // the array gives two empty lists.
            for (Recipe recipe : ((FavouritesResponse) response).getFavourites()) {
                favourites.add(recipe);
                favoriteIds.add(recipe.getId());
            }
            notifyListeners();
        }
    }

    @Override
    public void onFailure(int requestId, CommunicationException e) {
        // A 404 on the list means the user has no favourites.
        if (requestId == 1010 && e.getStatusCode() == 404) {
            // Only the ids are reset; the recipe list keeps what it holds.
            favoriteIds = new ArrayList<>();
            notifyListeners();
        }
        // Every other failure, including a failed add or remove, is only logged and leaves both
        // lists as they are.
        Log.d("RecipeItemActions", "onFailure: " + requestId + " " + e.getErrorMessage());
    }
}
