/*
 * Runs the search tab of the home screen. When the view is built it requests two feeds, popular
 * recipes and popular search tags, and the search field sends paged recipe queries. Every reply
 * comes back through onSuccess or onFailure, which pick a branch by the request id that started it
 * and switch between the popular views and the result list. Paging state is shared between the
 * search action, onLoadMore and onSuccess: pageStart, totalCount, searchQuery and the paginator's
 * loading flag. Taps on a tag, a recipe or the profile image open other fragments through the
 * parent manager or the host activity.
 */
package app.fragments;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favourites.UserProfileFragment;
import listeners.FavouritesChangeListener;
import app.recipe.adapter.RecipeAdapter;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.util.AppUtils;
import app.util.FirebaseEventLogger;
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
import com.nex3z.flowlayout.FlowLayout;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import recipes.RecipeCallback;
import recipes.Recipe;
import recipes.RecipeProcessor;
import recipes.RecipeRequest;
import recipes.Suggestion;
import recipes.SuggestionProcessor;

/**
 * Acts as the listener for network replies, tag clicks, recipe taps, load-more scrolling,
 * favourites changes and share results, so the other classes call straight back into this
 * fragment.
 */
public class SearchFragment extends BaseTabFragment implements ResponseListener, View.OnClickListener, RecipeCallback, LoadMoreScrollListener.LoadMoreListener, FavouritesChangeListener, ShareListener {
    private AdManagerAdView adManagerAdView;

    private RecyclerView popularRecyclerView, searchRecyclerView;
    /**
     * Holds the adapter of the search result list only: the popular adapter is dropped right after
     * it is attached, so a null here means the next search page builds a new adapter.
     */
    private RecipeAdapter adapter;
    private RecyclerView.LayoutManager popularLayoutManager, searchLayoutManager;
    private ProgressBar progressBar;

    private EditText searchEditText;
    /**
     * searchRecipes being empty marks the next successful search reply as a first page, which
     * replaces the list and reads the total count.
     */
    private ArrayList<Recipe> popularRecipes, searchRecipes;

    private FlowLayout tagsLayout;
    private ArrayList<Suggestion> tags;
    private Toolbar toolbar;
    private ImageView userProfileImage;
    private CustomTextButtonView popularLabel, noResult, textToolbarTitle;
    /**
     * Created in initViews, attached to the result list on the first search page, cleared and
     * dropped in onDestroy.
     */
    private LoadMoreScrollListener paginator;
    /**
     * Total result count the server reports, read only from the first page of a search and
     * compared with the loaded item count to decide whether more pages exist.
     */
    private int totalCount = 0;
    /**
     * Page size sent as "limit"; initViews overwrites this default with the page_limit integer
     * resource.
     */
    private int pageLimit = 30;
    /**
     * Offset sent as "start"; reset to zero for each new search and advanced by pageLimit after
     * each successful page.
     */
    private int pageStart = 0;
    /**
     * Query repeated by every later page request; onLoadMore empties it once all results are
     * loaded.
     */
    private String searchQuery = "";

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(view);
        // Paired with the unregister call in onDestroyView.
        ApplicationController.getInstance().getFavoritesManager().addListener(this);
        return view;
    }

    /**
     * Runs after onDestroyView, so it only releases the search adapter and the paginator's state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        if (paginator != null) {
            paginator.clear();
        }
        paginator = null;
    }

    @Override
    public void onDestroyView() {
        // Adapters are detached from both lists before super.onDestroyView() runs.
        popularRecyclerView.setAdapter(null);
        searchRecyclerView.setAdapter(null);
        super.onDestroyView();
        ApplicationController.getInstance().getFavoritesManager().removeListener(this);
    }

    /**
     * The adapter is refreshed so rows redraw with favourites changed on other screens, and a new
     * ad request is built and loaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adManagerAdView.loadAd(adRequest);
        adManagerAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the host activity to HomeMainActivity, so this fragment expects to live in that
     * activity; it also starts both feed requests at its end.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        toolbar = view.findViewById(R.id.dashboard_toolbar);
        if (getActivity() != null) {
            ((HomeMainActivity) getActivity()).setSupportActionBar(toolbar);
        }
        textToolbarTitle = view.findViewById(R.id.toolbar_title);
        textToolbarTitle.setText(R.string.search);
        userProfileImage = view.findViewById(R.id.img_user_profile);
        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProfileFragment fragment = UserProfileFragment.newInstance();
                ((HomeMainActivity) getActivity()).openFragment(fragment, "UserProfileSettings");
            }
        });
        // getActivity() is dereferenced here without the null check used for the toolbar above.
        pageLimit = getActivity().getResources().getInteger(R.integer.page_limit);
        popularRecipes = new ArrayList<>();
        searchRecipes = new ArrayList<>();

        tags = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressbar);
        adManagerAdView = view.findViewById(R.id.AdManagerAdView);
        adManagerAdView.setAdListener(adListener);


        popularRecyclerView = view.findViewById(R.id.rv_popular_search_recipe);
        searchRecyclerView = view.findViewById(R.id.rv_search_recipe);
        searchRecyclerView.setNestedScrollingEnabled(false);
        searchRecyclerView.setHasFixedSize(false);

        popularLabel = view.findViewById(R.id.text_popular);
        noResult = view.findViewById(R.id.text_no_search_results);
        noResult.setVisibility(View.GONE);

        popularLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        popularRecyclerView.setLayoutManager(popularLayoutManager);

        searchLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        ((LinearLayoutManager) searchLayoutManager).setSmoothScrollbarEnabled(true);
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        // Hands this fragment to the paginator as its load-more listener; the paginator is added
        // to the result list only once the first search page has arrived.
        paginator = new LoadMoreScrollListener(this);


        searchEditText = view.findViewById(R.id.editSearchText);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);

        // The watcher shows the clear icon only while the field has text, which is what the touch
        // listener below tests for.
        searchEditText.addTextChangedListener(searchTextWatcher);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (NetworkUtils.getInstance().isConnected(getActivity())) {
                        final String query = v.getText().toString();
                        searchQuery = query;
                        // A new search starts from offset zero with an empty list, so onSuccess
                        // treats the next reply as a first page.
                        pageStart = 0;
                        searchRecipes.clear();
                        searchRecipes(searchQuery);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index of the right-hand drawable in the start, top, end, bottom array returned
                // by getCompoundDrawables.
                final int DRAWABLE_RIGHT = 2;

                // A tap on the clear icon at the right edge empties the field
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                        // The tap's x in the field is compared with the field's width, so a tap
                        // counts when it lands within one icon width of its right edge.
                        if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            searchEditText.setText("");
                            return true;
                        }
                    }
                }

                return false;
            }
        });
        tagsLayout = view.findViewById(R.id.flow_container);
        // Both feed requests are sent at once, and their replies may arrive in either order, since
        // each branch of onSuccess sets the same popular-view visibility.
        loadPopularRecipes();
        loadPopularSearches();
    }

    /**
     * Swaps the compound drawables on each change: the clear icon is added on the right for one or
     * more characters and removed when the field becomes empty.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 1) {
                searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, R.drawable.ic_clear_black_24dp, 0);
            } else {
                searchEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_black_24dp, 0, 0, 0);
            }

        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Attached to the ad view in initViews; all three callbacks are empty, so ad events change
     * nothing here.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }
    };

    /**
     * The reply arrives with request id 1008 and fills the tag layout.
     */
    private void loadPopularSearches() {
        progressBar.setVisibility(View.VISIBLE);
        RequestManager.getInstance().execute(new RecipeRequest(1008,
                "https://www.cookbook.example/devicefeed/index.php?page=listing&action=search&query=popularsearch", this));
    }

    /**
     * The reply arrives with request id 1006 and fills the horizontal popular list.
     */
    private void loadPopularRecipes() {
        progressBar.setVisibility(View.VISIBLE);
        RequestManager.getInstance().execute(new RecipeRequest(1006,
                "https://www.cookbook.example/devicefeed/index.php?page=listing&action=recipe&query=popular&start=0&limit=30",
                this));
    }

    /**
     * Builds a query string from query, start and limit. For the first page of "paneer" with a
     * limit of 30 it sends start 0 and limit 30. The reply arrives with id 1007, which onSuccess
     * and onFailure treat as a search page.
     */
    private void searchRecipes(String queryString) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("query", queryString);
        postParams.put("start", String.valueOf(pageStart));
        postParams.put("limit", String.valueOf(pageLimit));
        try {
            String url = "https://www.cookbook.example/devicefeed/index.php?page=listing&action=recipe&"
                    + AppUtils.buildQueryString(postParams);
            Log.d("SearchFragment", "callSearchQueryAPI: " + url);
            RequestManager.getInstance().execute(new RecipeRequest(1007, url, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * For example, with 45 results in total and 30 loaded it returns true; with 45 loaded it
     * returns false.
     */
    private boolean hasMoreData(int totalCount, int loadedCount) {
        Log.d("SearchFragment", "isMoreDataAvailable: " + totalCount + "available" + loadedCount);
        return loadedCount < totalCount;
    }

    @Override
    public int getTabIndex() {
        // Position of this fragment in the bottom bar used by BaseTabFragment.
        return 2;
    }

    @Override
    public boolean isBottomBarVisible() {
        return true;
    }

    @Override
    public void onLoadMore() {
        Log.d("SearchFragment", "onLoadPages: " + paginator.countActualItems(searchRecyclerView));
        // A page is requested only when more results exist and the device is online. The loading
        // flag stops a second request while one is pending. onSuccess and onFailure clear the flag.
        if (hasMoreData(totalCount, paginator.countActualItems(searchRecyclerView)) && NetworkUtils.getInstance().isConnected(getContext())) {
            if (!paginator.isLoading()) {
                paginator.setLoading(true);
                Log.d("SearchFragment", "onLoadPages: Load more Pages");
                searchRecipes(searchQuery);
            }
        } else if (!hasMoreData(totalCount, paginator.countActualItems(searchRecyclerView))) {
            // Reached when everything is loaded. The stored query is dropped here; offline it is
            // kept for the next scroll.
            searchQuery = "";
        }
    }

    /**
     * Any exception raised while handling a reply is printed and the rest of that reply is
     * dropped.
     */
    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        try {
            if (getContext() != null && AppUtils.isLoaderShowing(getContext()))
                AppUtils.showLoader(getContext(), false);
            progressBar.setVisibility(View.GONE);
            // Popular-search reply: only the first ten suggestions become tag views.
            if (requestId == 1008) {
                tagsLayout.setVisibility(View.VISIBLE);
                popularRecyclerView.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
                popularLabel.setVisibility(View.VISIBLE);
                tags = ((SuggestionProcessor) response).getSuggestions();
                if (getActivity() != null && tags != null) {
                    for (int idx = 0; idx < 10 && idx < tags.size(); idx++) {
                        CustomTextButtonView tv = (CustomTextButtonView) getActivity().getLayoutInflater().inflate(R.layout.rounded_text_view, null);
                        // The view id is the suggestion's index and the tag holds its query
                        // string, which onClick reads back.
                        tv.setId(idx);
                        tv.setOnClickListener(this);
                        tv.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.selector_tags_round_orange_corner));
                        tv.setText(tags.get(idx).getTitle());
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        tv.setTag(tags.get(idx).getQuery());
                        // Tags are appended to the existing children, so if this reply is handled
                        // again the tags appear twice.
                        tagsLayout.addView(tv);
                    }
                }
            } else if (requestId == 1006) {
                tagsLayout.setVisibility(View.VISIBLE);
                popularRecyclerView.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
                popularLabel.setVisibility(View.VISIBLE);
                popularRecipes = ((RecipeProcessor) response).getRecipes();
                if (popularRecipes != null && getActivity() != null) {
                    // Popular rows use the same adapter class, with this fragment as the recipe
                    // and share callbacks.
                    adapter = new RecipeAdapter(requestId, this, popularRecipes, "SearchFragment", this, this);
                    popularRecyclerView.setAdapter(adapter);
                    popularRecyclerView.setAnimation(null);
                    // Cleared so that the first search reply builds its own adapter for the
                    // vertical list instead of updating this one.
                    adapter = null;
                }
            } else {
                // Any other id is handled as a search page and replaces the popular views with the
                // result list.
                tagsLayout.setVisibility(View.GONE);
                popularRecyclerView.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.VISIBLE);
                popularLabel.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                // An empty list marks a first page: the list is replaced and the total is read.
                // Later pages are appended and keep the first page's total.
                if (searchRecipes != null && searchRecipes.size() == 0) {
                    searchRecipes = ((RecipeProcessor) response).getRecipes();
                    totalCount = ((RecipeProcessor) response).getTotalCount();
                    Log.d("SearchFragment", "onSuccess: _latestRecipeList " + searchRecipes.size() + " _totalCount " + totalCount);
                    FirebaseEventLogger.getInstance().logSearch(searchQuery, "true");
                } else {
                    searchRecipes.addAll(((RecipeProcessor) response).getRecipes());
                }
                // The first page builds the adapter from a prepared copy of the list and adds the
                // paginator as scroll listener. Later pages, and new searches while the adapter
                // exists, go through addItems instead.
                if (adapter == null && getActivity() != null) {
                    adapter = new RecipeAdapter(requestId, this, AppUtils.prepareRecipeList(searchRecipes), "SearchFragment", this, this);
                    searchRecyclerView.setAdapter(adapter);
                    ViewCompat.setNestedScrollingEnabled(searchRecyclerView, false);
                    searchRecyclerView.addOnScrollListener(paginator);
                } else {
                    addItems(searchRecipes, totalCount);
                    Log.d("SearchFragment", "onSuccess: addItems " + searchRecipes.size());
                }
                // The offset is advanced only after a successful page, so a failed page is asked
                // for again at the same offset.
                paginator.setLoading(false);
                paginator.setTotalCount(totalCount);
                // With a limit of 30 the start offset goes 0, 30, 60 across successive pages.
                pageStart = pageStart + pageLimit;
                Log.d("SearchFragment", "onSuccess: +page no :  start : " + pageStart + " limit : " + pageLimit + "_totalCount" + totalCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the adapter the whole accumulated list rather than only the new page, then redraws
     * every row. It does nothing while no adapter exists.
     */
    public void addItems(ArrayList<Recipe> updatedList, int totalCount) {
        Log.d("SearchFragment", "addItems: updated list " + updatedList.size() + " totalCount " + totalCount);
        if (adapter != null) {
            adapter.setItems(updatedList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called through the favourites manager registration from onCreateView, so result rows redraw
     * their favourite state.
     */
    @Override
    public void onFavouritesChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The tag is URL-encoded as UTF-8 before it is put in the arguments, so "Dal Makhana" is
     * passed as "Dal+Makhana".
     */
    public void openTagRecipes(String tagName) {
        try {
            String encodedTagName = URLEncoder.encode(tagName, "utf-8");
            Bundle bundle = new Bundle();
            bundle.putString("tagName", encodedTagName);
            bundle.putString("tagCallFrom", "SearchFragment");
            Fragment fragment = new TagRecipesFragment();
            fragment.setArguments(bundle);
            FragmentTransaction trans = getParentFragmentManager().beginTransaction();
            // add, not replace, keeps this fragment in the frame beneath the new one, and the
            // back-stack entry lets Back remove it.
            trans.add(R.id.frame_layout, fragment, "TagRecipesFragment").addToBackStack("TagRecipesFragment");
            trans.commit();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each share result creates a new share dialog bound to the current activity and passes it
     * with the recipe to ShareHelper.
     */
    @Override
    public void onShareResult(Recipe recipe) {
        if (getActivity() != null) {
            ShareDialog shareDialog = new ShareDialog(getActivity());
            new ShareHelper(getContext(), shareDialog, recipe).share();
        }
    }

    /**
     * Only the tag views register this listener, so the view tag holds the suggestion's query
     * string. It is copied into the field and used as the tag name.
     */
    @Override
    public void onClick(View v) {
        Log.d("SearchFragment", v.getTag().toString());
        searchEditText.setText(v.getTag().toString());
        openTagRecipes(v.getTag().toString());
    }

    /**
     * The "popular" flag depends only on whether search results are loaded, not on which list the
     * tapped recipe came from.
     */
    @Override
    public void onRecipe(String type, Recipe recipe) {
        Bundle bundle = new Bundle();
        if (searchRecipes != null && searchRecipes.size() > 0) {
            bundle.putString("post_id", recipe.getId());
            bundle.putString("popular", "false");
        } else {
            bundle.putString("post_id", recipe.getId());
            bundle.putString("popular", "true");
        }

        bundle.putString("source", getString(R.string.search));
        bundle.putString("featured", "false");
        Fragment f = new RecipeDetailsFragment();
        f.setArguments(bundle);
        ((HomeMainActivity) getActivity()).openFragment(f, "RecipeDetailsFragment");
    }

    /**
     * Only failures of search requests are handled; failures of the two popular feeds are ignored,
     * which leaves their progress bar showing.
     */
    @Override
    public void onFailure(int requestId, CommunicationException e) {
        if (requestId == 1007 && getActivity() != null) {
            Log.d("SearchFragment", "onFailure: " + e.getErrorMessage() + e.getErrorCode() + " size " + searchRecipes.size());
            FirebaseEventLogger.getInstance().logSearch(searchQuery, "false");
            progressBar.setVisibility(View.GONE);
            // The next scroll asks for the failed page again.
            paginator.setLoading(false);
            if (getContext() != null && AppUtils.isLoaderShowing(getContext()))
                AppUtils.showLoader(getContext(), false);
            // A not-found error with results already loaded keeps the list visible. With none
            // loaded, an adapter over the empty list is attached and the no-results label is
            // shown.
            if (e.getErrorCode() == CommunicationException.NOT_FOUND_ERROR) {
                if (searchRecipes.size() > 0) {
                    tagsLayout.setVisibility(View.GONE);
                    popularRecyclerView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    popularLabel.setVisibility(View.GONE);
                    noResult.setVisibility(View.GONE);
                } else {
                    if (getActivity() != null) {
                        adapter = new RecipeAdapter(requestId, this, searchRecipes, "SearchFragment", this, this);
                        searchRecyclerView.setAdapter(adapter);
                    }
                    tagsLayout.setVisibility(View.GONE);
                    popularLabel.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                    popularRecyclerView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.GONE);
                }

            }
        }
    }
}
