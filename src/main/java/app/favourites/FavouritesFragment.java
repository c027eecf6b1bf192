/*
 * Shows the user's favourite recipes in a vertical list, with a banner ad, a back arrow and an
 * empty-state view. The list comes from two sources. The shared favourites manager is read at once
 * in updateUI and onFavouritesChanged. A network request of type 1007 sends its reply to onSuccess
 * or onFailure, which replace both the list and the adapter. The fragment registers with the
 * manager while its view exists, so a change elsewhere calls onFavouritesChanged, and that also
 * sends a new request. Row, tag and share taps come back through the callback interfaces and open
 * recipe details, a tag recipe list or a share dialog.
 */
package app.favourites;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.RecipeDetailsFragment;
import app.fragments.TagRecipesFragment;
import app.recipe.adapter.FavoriteAdapter;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.util.AppUtils;
import app.util.PrefsHelper;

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
import java.util.ArrayList;
import java.util.HashMap;

import recipes.MessageCallback;
import recipes.Recipe;
import recipes.RecipeCallback;

import requests.FavouritesRequest;
import requests.FavouritesResponse;

import listeners.FavouritesChangeListener;

/**
 * The fragment passes itself as the recipe, message and share callback to every adapter it builds,
 * and as the response listener to every favourites request.
 */
public class FavouritesFragment extends Fragment implements RecipeCallback, FavouritesChangeListener, MessageCallback, ResponseListener, ShareListener {
    private AdManagerAdView adView;
    private CustomTextButtonView emptyView;
    /**
     * Reassigned, never mutated here, by updateUI, onSuccess, onFailure and onFavouritesChanged;
     * of these, only onSuccess, onFailure and the first non-empty updateUI hand the new list to a
     * fresh adapter.
     */
    private ArrayList<Recipe> favourites;
    private RecyclerView favouritesList;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView backArrow;
    /**
     * Stays null until updateUI first finds a non-empty list or a favourites response arrives, so
     * every use other than right after creation checks for null.
     */
    private FavoriteAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a HomeMainActivity; any other host throws
        // ClassCastException here.
        if (getActivity() != null) {
            ((HomeMainActivity) getActivity()).setSelectedTab(0);
        }
    }

    /**
     * The stored email is read with an empty-string default. Type 1007 is the value that
     * onSuccess and onFailure match on. If encoding fails, the stack trace is printed
     * and no request is sent, so the current list stays on screen.
     */
    private void loadFavourites() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", PrefsHelper.getString("email", ""));
        try {
            String url = AppUtils.buildQueryString(params);
            RequestManager.getInstance().execute(new FavouritesRequest(1007,
                    "https://api.recipes.example/devicefeed/index.php?page=user&action=get_favourite", this, url));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_favourites, container, false);
        // Adding the listener here and removing it in onDestroyView pairs manager callbacks with
        // the lifetime of the views that onFavouritesChanged updates.
        ApplicationController.getInstance().getFavoritesManager().addListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApplicationController.getInstance().getFavoritesManager().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter can still be null if neither the manager nor the server has supplied a
        // non-empty list yet.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Every resume requests a fresh banner ad and makes the ad view visible.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.adView.setVisibility(View.VISIBLE);
        // Calling this on resume re-reads the manager's list and also sends another favourites
        // request each time the fragment resumes.
        onFavouritesChanged();
    }

    private void initViews(View v) {
        this.progressBar = v.findViewById(R.id.progressbar);
        this.emptyView = v.findViewById(R.id.tv_no_favourites);
        this.emptyView.setVisibility(View.GONE);
        this.favouritesList = v.findViewById(R.id.rv_my_favourites);
        this.backArrow = v.findViewById(R.id.img_fav_back_arrow);
        this.adView = v.findViewById(R.id.AdManagerAdView);
        // All three callbacks of this listener are empty, so ad events change nothing on screen.
        this.adView.setAdListener(this.adListener);

        // A fixed size lets RecyclerView skip measuring itself again when only the item contents
        // change.
        this.favouritesList.setHasFixedSize(true);
        this.favourites = new ArrayList<>();
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.favouritesList.setLayoutManager(this.layoutManager);
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (FavouritesFragment.this.getActivity() != null) {
                    FavouritesFragment.this.getActivity().onBackPressed();
                }
            }
        });
        // The locally held favourites show first, and the server reply later replaces them in
        // onSuccess or onFailure.
        updateUI();
        loadFavourites();
    }

    /**
     * As a field initializer it exists from construction, so it is set before initViews hands it
     * to the ad view.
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


    public static FavouritesFragment newInstance() {
        return new FavouritesFragment();
    }

    private void updateUI() {
        // The spinner is shown and then hidden again on both exits of this same synchronous call.
        this.progressBar.setVisibility(View.VISIBLE);
        this.favourites = ApplicationController.getInstance().getFavoritesManager().getFavourites();
        Log.d("MyFavouritesFragment", "updateUI: " + this.favourites.size());
        // A null or empty list shows the empty view and returns early, leaving any existing
        // adapter as it was.
        if (this.favourites == null || this.favourites.size() <= 0) {
            this.progressBar.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The first non-empty call builds the adapter with request type 1007 and this fragment as
        // all three callbacks; later calls only notify it.
        if (this.adapter == null) {
            this.adapter = new FavoriteAdapter(1007, this, this.favourites, this, this);
            this.favouritesList.setAdapter(this.adapter);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.progressBar.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(String tagName, String tagCallFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        bundle.putString("tagCallFrom", tagCallFrom);
        Fragment fragment = new TagRecipesFragment();
        fragment.setArguments(bundle);
        // Uses add rather than replace, so this fragment's view stays underneath, and the back
        // stack entry brings it back on back press.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The first pair animates the forward transition and the second pair animates the reverse
        // transition when the entry is popped.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.add(R.id.frame_layout, fragment, "TagRecipesFragment").addToBackStack("TagRecipesFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onSuccess(int requestType, ApiResponse response) {
        // Responses with any other request type are ignored.
        if (requestType == 1007) {
            FavouritesResponse favouritesResponse = (FavouritesResponse) response;
            // Null data becomes an empty list, so the size check below has a list to test in that
            // case.
            if (favouritesResponse.getData() != null) {
                this.favourites = favouritesResponse.getFavourites();
            } else {
                this.favourites = new ArrayList<>();
            }
            if (this.favourites.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
            // A new adapter is built on each reply so that it is bound to the list object just
            // received, not to the one the previous adapter was given.
            this.adapter = new FavoriteAdapter(1007, this, this.favourites, this, this);
            this.favouritesList.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFavouritesChanged() {
        // The request only starts here; its reply arrives later through onSuccess, so the lines
        // below work on the manager's current list until then.
        loadFavourites();
        this.favourites = ApplicationController.getInstance().getFavoritesManager().getFavourites();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        Log.d("MyFavouritesFragment", "onFavouritesChanged: " + this.favourites.size());
        if (this.favourites.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShareResult(Recipe recipe) {
        // A share dialog needs a host activity, so without one the share tap does nothing.
        if (getActivity() != null) {
            ShareDialog shareDialog = new ShareDialog(getActivity());
            new ShareHelper(getContext(), shareDialog, recipe).share();
        }
    }

    @Override
    public void onRecipe(String source, Recipe recipe) {
        Log.d("MyFavouritesFragment", "onRecyclerItemClick: " + recipe.getId());
        // The recipe id is passed as post_id, the source as the localized favourites label, and
        // the featured and popular flags as the string "false".
        if (this.favourites != null) {
            Bundle bundle = new Bundle();
            bundle.putString("post_id", recipe.getId());
            bundle.putString("source", getString(R.string.myfavourites));
            bundle.putString("featured", "false");
            bundle.putString("popular", "false");
            if (getActivity() != null) {
                Fragment fragment = new RecipeDetailsFragment();
                fragment.setArguments(bundle);
                ((HomeMainActivity) getActivity()).openFragment(fragment, "RecipeDetailsFragment");
            }
        }
    }

    @Override
    public void onFailure(int requestType, CommunicationException error) {
        // Only a 404 on the favourites request clears the list; for example, a 500 leaves the
        // current list and adapter unchanged.
        if (requestType == 1007 && error.getStatusCode() == 404) {
            this.favourites = new ArrayList<>();
            this.adapter = new FavoriteAdapter(1007, this, this.favourites, this, this);
            this.favouritesList.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }
}
