/*
 * Shows a paged, scrolling list of recipes for one tag or search term, with a toolbar title, a
 * banner ad and share and favourite hooks. onCreateView reads the arguments and logs an analytics
 * event, then initViews builds the views and requests the first page through loadRecipes. Each
 * response arrives in onSuccess, which appends it to recipeList, creates the adapter on the first
 * page or passes it the whole accumulated list afterwards, and moves offset forward. Scrolling
 * calls onLoadMore, which asks for the next page only while more items remain and no request is in
 * flight. recipeList, offset, totalCount and the scroll listener's loading flag are the state
 * these steps share.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import app.favourites.UserProfileFragment;
import app.recipe.adapter.RecipeAdapter;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.LoadMoreScrollListener;
import app.util.LoadMoreScrollListener.LoadMoreListener;
import app.util.NetworkUtils;
import listeners.FavouritesChangeListener;
import recipes.MessageCallback;
import recipes.Recipe;
import recipes.RecipeCallback;
import recipes.RecipeProcessor;
import recipes.RecipeRequest;

/**
 * this class uses for showing the Tag Related Recipes.
 */


public class TagRecipesFragment extends Fragment implements ResponseListener, RecipeCallback, LoadMoreListener,
        FavouritesChangeListener, View.OnClickListener, MessageCallback, ShareListener {
    private String tagName = "";
    private String tagCallFrom = "";
    private String tagTitle = "";
    /**
     * Total item count reported by the server; onLoadMore compares it with the last visible
     * position to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Starting value only; initViews replaces it with the page_limit integer resource before the
     * first request.
     */
    private int pageLimit = 30;
    /**
     * Start index sent with the next request; it begins at 0 and grows by pageLimit after each
     * successful response.
     */
    private int offset = 0;
    private View rootView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds every recipe received so far across all pages, not just the latest page.
     */
    private ArrayList<Recipe> recipeList;
    private AdManagerAdView adView;
    private ProgressBar progressBar;
    private LoadMoreScrollListener endlessScrollListener;
    private CustomTextButtonView titleView;
    private ImageView backArrow, profileImage;
    private Toolbar toolbar;
    private RecipeAdapter adapter;

    /*
     *listener for the Banner Ad
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            /*
             *Called when an ad is closed
             */
        }

        @Override
        public void onAdOpened() {
            /*
             *Called when an ad opens an overlay that
             * covers the screen.
             */
        }

        @Override
        public void onAdLoaded() {
            /*
             *Called when an ad is loaded
             */
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tag_recipe, container, false);
        // getArguments() must be non-null here. tagTitle may be absent, as when onMessage opens
        // this screen, and initViews then builds the title from tagName instead.
        tagName = getArguments().getString("tagName");
        tagCallFrom = getArguments().getString("tagCallFrom");
        tagTitle = getArguments().getString("tagTitle");
        if (tagName != null && tagCallFrom != null) {
            // Only a tag picked from TagsAdapter is logged as a click; any other caller is logged
            // as a search. Nothing is logged if tagName or tagCallFrom is missing.
            if (tagCallFrom.equalsIgnoreCase("TagsAdapter"))
                FirebaseEventLogger.getInstance().logTagClick(tagName);
            else
                FirebaseEventLogger.getInstance().logTagSearch(tagName);
        }

        /*
         *Register this fragment with the application controller
         */
        ApplicationController.getInstance().getFavoritesManager().addListener(this);
        // initViews also sends the first page request, so the favourites listener is registered
        // before any data arrives.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (endlessScrollListener != null)
            endlessScrollListener.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /*
         * Detach the instance from view/callback
         */
        ApplicationController.getInstance().getFavoritesManager().removeListener(this);
        // The ad view belongs to the view hierarchy, so it is destroyed with it; onResume loads a
        // fresh ad whenever the screen returns.
        adView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so favourite states changed on other screens are shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HomeMainActivity) getActivity()).setBottomBarVisible(true);
        ((HomeMainActivity) getActivity()).setInnerScreen(true);
    }

    /*
     *this method use for initialize all view objects
     * from layout
     */
    private void initViews(View rootView) {
        toolbar = rootView.findViewById(R.id.dashboard_toolbar);
        if (getActivity() != null)
            ((HomeMainActivity) getActivity()).setSupportActionBar(toolbar);
        backArrow = rootView.findViewById(R.id.back_arrow);
        titleView = rootView.findViewById(R.id.toolbar_title);
        profileImage = rootView.findViewById(R.id.img_user_profile);
        progressBar = rootView.findViewById(R.id.progressbar);
        backArrow.setOnClickListener(this);
        profileImage.setOnClickListener(this);

        pageLimit = getActivity().getResources().getInteger(R.integer.page_limit);
        adView = rootView.findViewById(R.id.AdManagerAdView);
        adView.setAdListener(adListener);

        // Created here but only attached to the RecyclerView in onSuccess, once an adapter exists.
        endlessScrollListener = new LoadMoreScrollListener(this);
        recyclerView = rootView.findViewById(R.id.rv_tags_recipes);
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recipeList = new ArrayList<>();
        // A freshly created view always starts again from the first page with an empty list.
        offset = 0;
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        try {
            // A supplied tagTitle is used as is. Otherwise the title comes from tagName, with the
            // recipes string appended unless the name already contains the recipe or recipes word.
            if (tagTitle != null) {
                String capitalize = AppUtils.capitalizeWords(tagTitle);
                titleView.setText(capitalize);
            } else {
                String newTagName;
                if (tagName.toLowerCase().contains(getString(R.string.recipe).toLowerCase())
                        || tagName.toLowerCase().contains(getString(R.string.recipes).toLowerCase())) {
                    newTagName = tagName;
                } else {
                    newTagName = tagName + " " + getString(R.string.recipes);
                }
                // URL decoding turns "+" and "%20" into spaces, so "paneer+tikka" becomes "paneer
                // tikka" plus the appended word before capitalizeWords runs.
                String decode = URLDecoder.decode(newTagName, "utf-8");
                if (!decode.equalsIgnoreCase("")) {
                    String capitalize = AppUtils.capitalizeWords(decode);
                    titleView.setText(capitalize);
                } else {
                    titleView.setText(newTagName);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the first page is requested even if building the title
        // throws.
        loadRecipes(tagName);
    }

    private void loadRecipes(String tagName) {
        Log.d("TagRecipesFragment", "callTagRecipes: " + tagName);
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        try {
            // The caller decides the parameter: TagsAdapter sends the raw text as query,
            // SearchFragment sends it URL-decoded as query, and any other caller sends it as tag.
            if (tagCallFrom.equalsIgnoreCase("TagsAdapter"))
                params.put("query", tagName);
            else if (tagCallFrom.equalsIgnoreCase("SearchFragment"))
                params.put("query", URLDecoder.decode(tagName, "utf-8"));
            else
                params.put("tag", tagName);

            // Paging parameters: with offset 60 and pageLimit 30 the request asks for start=60 and
            // limit=30.
            params.put("start", String.valueOf(offset));
            params.put("limit", String.valueOf(pageLimit));

            String query = AppUtils.buildQueryString(params);
            String url = "https://www.recipes.example/devicefeed/index.php?page=listing&action=recipe&" + query;
            Log.d("TagRecipesFragment", "callTagRecipes: " + url);
            // 1007 is the communication id handed back to onSuccess or onFailure on this fragment,
            // which is the registered listener.
            RequestManager.getInstance().execute(new RecipeRequest(1007, url, this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /*
     * check page load more or not.
     * @param Total pages list and recent loaded pages position.
     */
    private boolean isMoreDataAvailable(int totalCount, int lastVisiblePosition) {
        Log.d("TagRecipesFragment", "isMoreDataAvailable: " + totalCount + "available" + lastVisiblePosition);
        // With totalCount 75, a last visible position of 59 or 74 allows loading and 75 stops it.
        return lastVisiblePosition < totalCount;
    }

    /**
     * It inject loaded pages into the adapter.
     * @param pageList contains list of all loaded recipes
     */
    public void addItems(ArrayList<Recipe> pageList) {
        Log.d("TagRecipesFragment", "addItems: updated list " + pageList.size());
        if (adapter != null) {
            // The adapter receives the full accumulated list each time, so it replaces its items
            // rather than appending one page.
            adapter.setItems(pageList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Load new pages.
     * it is required when last item is display and available more items.
     */
    @Override
    public void onLoadMore() {
        Log.d("TagRecipesFragment", "onLoadPages: ");
        // Three gates must all pass: items remain, the device is connected, and no request is in
        // flight. The loading flag is set before the request so repeated scroll events cannot send
        // duplicates, and onSuccess or onFailure clears it.
        if (isMoreDataAvailable(totalCount, endlessScrollListener.getLastVisiblePosition(recyclerView))) {
            if (NetworkUtils.getInstance().isConnected(getContext())) {
                if (!endlessScrollListener.isLoading()) {
                    endlessScrollListener.setLoading(true);
                    Log.d("TagRecipesFragment", "onLoadPages: Load more Pages");
                    loadRecipes(tagName);
                }
            }
        }
    }

    @Override
    public void onMessage(String tagName, String tagCallFrom) {
        // Opens a new instance of this screen for another tag. No tagTitle is passed, so that
        // screen derives its title from tagName.
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        bundle.putString("tagCallFrom", tagCallFrom);
        Fragment tagRecipesFragment = new TagRecipesFragment();
        tagRecipesFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add rather than replace keeps this list underneath, and the back stack entry returns to
        // it on back.
        transaction.add(R.id.frame_layout, tagRecipesFragment, "TagRecipesFragment").addToBackStack("TagRecipesFragment");
        transaction.commit();
    }

    @Override
    public void onSuccess(int communicationId, ApiResponse data) {
        if (getActivity() != null)
            progressBar.setVisibility(View.GONE);
        // The response is cast to RecipeProcessor, and its page is appended even when the fragment
        // is detached.
        recipeList.addAll(((RecipeProcessor) data).getRecipes());
        totalCount = ((RecipeProcessor) data).getTotalCount();
        Log.d("TagRecipesFragment", "onSuccess: total " + totalCount + " first list " + recipeList.size());
        if (recipeList != null) {
            // Only the first response builds the adapter and attaches the scroll listener; later
            // pages go through addItems.
            if (adapter == null && getActivity() != null) {
                adapter = new RecipeAdapter(communicationId, this, AppUtils.prepareRecipeList(recipeList),
                        "TagRecipesFragment", this, this);
                recyclerView.setAdapter(adapter);
                recyclerView.addOnScrollListener(endlessScrollListener);
            } else {
                addItems(recipeList);
                Log.d("TagRecipesFragment", "onSuccess: addItems " + recipeList.size());
            }
            endlessScrollListener.setLoading(false);
            // The scroll listener gets the new total and is unblocked for the next page.
            endlessScrollListener.setTotalCount(totalCount);
            // offset moves forward by the page size, not by the number of recipes received, so
            // pages start at 0, 30, 60 when the limit is 30.
            offset = offset + pageLimit;
        }
    }

    @Override
    public void onFavouritesChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onShareResult(Recipe recipeItem) {
        // Sharing is skipped when getActivity() returns null.
        if (getActivity() != null) {
            // Sharing goes through ShareHelper, which is given a Facebook ShareDialog bound to the
            // current activity.
            ShareDialog shareDialog = new ShareDialog(getActivity());
            ShareHelper shareHelper = new ShareHelper(getContext(), shareDialog, recipeItem);
            shareHelper.share();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.img_user_profile:
                ((HomeMainActivity) getActivity()).openFragment(UserProfileFragment.newInstance(), "UserProfileSettings");
                break;
        }
    }

    @Override
    public void onRecipe(String listType, Recipe recipeItem) {
        // Connectivity is checked before the details screen opens; when offline only a short toast
        // is shown.
        if (NetworkUtils.getInstance().isConnected(getActivity())) {
            if (recipeList != null) {
                Bundle bundle = new Bundle();
                // The details screen receives the recipe id plus a fixed source label, with
                // featured and popular both set to false.
                bundle.putString("post_id", recipeItem.getId());
                bundle.putString("source", getString(R.string.recipeslisting));
                bundle.putString("featured", "false");
                bundle.putString("popular", "false");
                Fragment recipeDetailsFragment = new RecipeDetailsFragment();
                recipeDetailsFragment.setArguments(bundle);
                ((HomeMainActivity) getActivity()).openFragment(recipeDetailsFragment, "RecipeDetailsFragment");
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet)
                    , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int communicationId, CommunicationException exception) {
        // The progress bar is hidden and the loading flag cleared. The list and offset are left
        // unchanged, so a later request repeats the same start.
        Log.d("TagRecipesFragment", "onFailure: " + exception.getResponse());
        if (getActivity() != null)
            progressBar.setVisibility(View.GONE);
        endlessScrollListener.setLoading(false);
    }
}
