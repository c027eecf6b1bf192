/*
 * Called after each local favourites change and after the server's list arrives.
 */
package listeners;

/**
 * Told whenever the stored favourites change.
 */
public interface FavouritesChangeListener {
    void onFavouritesChanged();
}
