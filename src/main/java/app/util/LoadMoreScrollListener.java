/*
 * Watches a recipe list's scrolling and calls onLoadMore when the last row is visible, no page is
 * loading and fewer recipes than the total are shown. The listener never changes loading or
 * totalCount itself: the caller sets loading around each fetch and the total from each reply.
 */
package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recipe.adapter.AbstractRecipeAdapter;
import recipes.Recipe;

/**
 * Asks for the next page when the last row of a list that holds rows comes into view and fewer
 * recipes are loaded than the server holds.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener listener;
    private boolean loading;
    /**
     * Starts at 0, so nothing is requested until setTotalCount has been called.
     */
    private int totalCount;

    public LoadMoreScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int rows = recyclerView.getAdapter().getItemCount();
        // With 20 recipes and 4 ad rows (24 rows) and a total of 50, showing row 23 asks for more;
        // while loading stays false, every further scroll event there asks again.
        if (listener != null && !loading && rows > 0 && countActualItems(recyclerView) < totalCount
                && getLastVisiblePosition(recyclerView) == rows - 1) {
            listener.onLoadMore();
        }
    }

    public int getLastVisiblePosition(RecyclerView recyclerView) {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * The recipes in the list, leaving out ad slots and header rows.
     */
    public int countActualItems(RecyclerView recyclerView) {
        int count = 0;
        for (Recipe recipe : ((AbstractRecipeAdapter) recyclerView.getAdapter()).getItems()) {
            if (!recipe.isAdSlot()) {
                count++;
            }
        }
        return count;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void clear() {
        listener = null;
    }
}
