/*
 * Shows the recipes tab: featured recipes followed by pages of the latest recipes in one
 * RecyclerView. bindViews runs only on the first onCreateView and requests the featured recipes
 * with code 1006. That reply chains the first latest page with code 1007. Later 1007 pages come
 * from the scroll listener through onLoadMore, while fewer items are shown than the server's
 * total. offset, pageLimit and totalCount are shared by loadRecipes, onLoadMore and onSuccess to
 * build each page query and to decide when to stop. Tapping a recipe opens RecipeDetailsFragment,
 * and favorite changes redraw the list.
 */
package app.fragments;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favourites.UserProfileFragment;
import app.recipe.adapter.FeaturedRecipeAdapter;
import app.share.ShareHelper;
import app.util.AppUtils;
import app.util.LoadMoreScrollListener;
import app.util.NetworkUtils;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import app.share.ShareListener;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import recipes.RecipeCallback;
import recipes.RecipeRequest;
import recipes.RecipeProcessor;
import recipes.Recipe;

import listeners.FavouritesChangeListener;

/**
 * Reports tab index 1 with the bottom bar shown, and acts as the listener for requests, item taps,
 * scroll paging, favorite changes and shares.
 */
public class RecipesFragment extends BaseTabFragment implements ResponseListener, RecipeCallback,
        LoadMoreScrollListener.LoadMoreListener, FavouritesChangeListener, ShareListener {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * recipes holds the featured results; latestRecipes grows by one page per 1007 reply and is
     * never cleared.
     */
    private ArrayList<Recipe> recipes;
    private ArrayList<Recipe> latestRecipes;
    private FeaturedRecipeAdapter adapter;
    private ProgressBar progressBar;
    private int totalCount = 0, pageLimit = 30, offset = 0; // pageLimit is replaced by the page_limit resource in bindViews
    /**
     * Created in bindViews and added to the RecyclerView only once the first latest page has built
     * the adapter, so paging cannot start before then.
     */
    private LoadMoreScrollListener paginationListener;
    private AdManagerAdView adView;

    @Override
    public int getTabIndex() {
        return 1;
    }

    @Override
    public boolean isBottomBarVisible() {
        return true;
    }

    @Override
    public void onLoadMore() {
        Log.d("RecipesFragment", "onLoadPages: ");
        if (isMoreDataAvailable(totalCount, paginationListener.countActualItems(recyclerView)) &&
                NetworkUtils.getInstance().isConnected(getContext())) {
            if (!paginationListener.isLoading()) {
                paginationListener.setLoading(true);
                Log.d("RecipesFragment", "onLoadPages: Load more Pages");
                String url = "https://www.cookbook.example/devicefeed/index.php?page=section&action=recipes&type=latest&";
                loadRecipes(1007, url);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse apiResponse) {
        // Both request codes are parsed by RecipeProcessor.
        RecipeProcessor processor = (RecipeProcessor) apiResponse;
        Log.d("RecipesFragment", "onSuccess: " + processor.getRecipes().size());
        if (processor.getRecipes() != null && processor.getRecipes().size() > 0) {
            Log.d("RecipesFragment", "Tags: " + processor.getRecipes().get(0).getTags().length());
        }

        // Hidden after either kind of reply, but only while the fragment is attached.
        if (getActivity() != null) progressBar.setVisibility(View.GONE);
        // 1006: featured recipes, 1007: a page of latest recipes
        if (requestCode == 1006) {
            // Featured results are appended first, and the first latest page is requested only
            // from here, so featured data is always present before any page is built.
            recipes.addAll(processor.getRecipes());
            String url = "https://www.cookbook.example/devicefeed/index.php?page=section&action=recipes&type=latest&";
            loadRecipes(1007, url);
        } else if (requestCode == 1007) {
            // Each page is appended, and totalCount is refreshed from that page's reply.
            latestRecipes.addAll(processor.getRecipes());
            totalCount = processor.getTotalCount();
            Log.d("RecipesFragment", "onSuccess: _latestSize" + latestRecipes.size() + " _magazineCount " + totalCount);
            if (latestRecipes != null) {
                // The first page creates the adapter with both lists. Later pages pass the whole
                // accumulated list to addItems.
                if (adapter == null && getActivity() != null) {
                    adapter = new FeaturedRecipeAdapter(requestCode, this,
                            recipes, AppUtils.prepareRecipeList(latestRecipes),
                            "RecipesFragment", this, this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.smoothScrollBy(0, 0);
                    recyclerView.addOnScrollListener(paginationListener); // attach the pagination scroll listener
                } else {
                    addItems(latestRecipes);
                    Log.d("RecipesFragment", "onSuccess: addItems " + latestRecipes.size());
                }

                // The loading flag is cleared here and in onFailure; the total is updated only when
                // a page succeeds.
                paginationListener.setLoading(false);
                paginationListener.setTotalCount(totalCount);
                // Example: with pageLimit 30, offset goes 0, 30, 60 as pages arrive; this is the
                // start value sent for the next page.
                offset += pageLimit;
                Log.d("RecipesFragment", "onSuccess: +page no :  start : " + offset + " limit : " + pageLimit);
            }
        }
    }

    /**
     * Replaces the adapter's list with the given one and redraws every row. Before the adapter
     * exists it does nothing.
     */
    private void addItems(ArrayList<Recipe> filteredItems) {
        Log.d("RecipesFragment", "addItems: updated list " + filteredItems.size());
        if (adapter != null) {
            adapter.setRecipes(filteredItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavouritesChanged() {
        // Redraws all rows so the favorite icons follow the manager's current state.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShareResult(Recipe recipe) {
        if (getActivity() != null) {
            ShareDialog shareDialog = new ShareDialog(getActivity());
            ShareHelper share = new ShareHelper(getContext(), shareDialog, recipe);
            share.share();
        }
    }


    @Override
    public void onFailure(int requestCode, CommunicationException ex) {
        progressBar.setVisibility(View.GONE);
        // The next scroll asks for the failed page again.
        paginationListener.setLoading(false);
        Log.d("RecipesFragment", "onFailure: " + ex.getMessage());
    }

    /**
     * Example: 60 shown of 75 gives true, 75 of 75 gives false, and a totalCount of 0 never allows
     * another page.
     */
    private boolean isMoreDataAvailable(int totalCount, int available) {
        Log.d("RecipesFragment", "isMoreDataAvailable: " + totalCount + "available" + available);
        return available < totalCount;
    }

    private void bindViews(View view) {
        Toolbar toolbar = view.findViewById(R.id.dashboard_toolbar);
        // The host activity is cast to HomeMainActivity, both for the action bar and for opening
        // the profile screen.
        if (getActivity() != null) ((HomeMainActivity) getActivity()).setSupportActionBar(toolbar);
        CustomTextButtonView titleView = view.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.recipes);
        ImageView profileImage = view.findViewById(R.id.img_user_profile);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeMainActivity) getActivity()).openFragment(UserProfileFragment.newInstance(), "UserProfileSettings");
            }
        });

        // Must be read before the first page request, because loadRecipes builds the limit from
        // it.
        pageLimit = getResources().getInteger(R.integer.page_limit);
        latestRecipes = new ArrayList<>();
        paginationListener = new LoadMoreScrollListener(this);

        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.rv_recipes_latest);
        adView = view.findViewById(R.id.AdManagerAdView);
        adView.setAdListener(adListener);
        LinearLayoutManager mgr = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mgr);

        progressBar.setVisibility(View.VISIBLE);
        recipes = new ArrayList<>();

        // The featured list is fetched without paging parameters, in a single request.
        String url = "https://www.cookbook.example/devicefeed/index.php?page=section&action=recipes&type=featured";
        loadRecipes(1006, url);
    }

    /**
     * Only code 1007 gets start and limit added from offset and pageLimit; for example, the second
     * page sends start=30 and limit=30. Other codes use the URL unchanged. If encoding throws, the
     * error is printed and nothing is sent.
     */
    private void loadRecipes(int requestCode, String requestUrl) {
        if (requestCode == 1007) {
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("start", String.valueOf(offset));
                params.put("limit", String.valueOf(pageLimit));
                final String query = AppUtils.buildQueryString(params);
                requestUrl = requestUrl + query;
                Log.d("RecipesFragment", "callRecipesApi: latest" + requestUrl);
                RequestManager.getInstance().execute(new RecipeRequest(requestCode, requestUrl, this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            RequestManager.getInstance().execute(new RecipeRequest(requestCode, requestUrl, this));
        }
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {

        }
    };

    public static RecipesFragment newInstance() {
        return new RecipesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused across onCreateView calls. The favorites listener is added on every
        // call and removed in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recipes, container, false);
            bindViews(rootView);
        }
        ApplicationController.getInstance().getFavoritesManager().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (paginationListener != null) {
            paginationListener.clear();
        }
        adView.setAdListener(null);
        recyclerView.removeAllViews();
        adView.destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApplicationController.getInstance().getFavoritesManager().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.notifyDataSetChanged();
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecipe(String listType, Recipe recipe) {
        if (NetworkUtils.getInstance().isConnected(getActivity())) {
            Log.d("RecipesFragment", "onRecyclerItemClick: " + recipe.getId() + " str " + listType);
            Bundle bundle = new Bundle();
            bundle.putString("post_id", recipe.getId());
            bundle.putString("featured", "false");
            bundle.putString("source", getString(R.string.recipes));
            bundle.putString("popular", "false");
            RecipeDetailsFragment fragment = new RecipeDetailsFragment();
            fragment.setArguments(bundle);
            if (getActivity() != null)
                ((HomeMainActivity) getActivity()).openFragment(fragment, "RecipeDetailsFragment");
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
