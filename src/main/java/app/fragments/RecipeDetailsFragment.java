/*
 * Shows one recipe fetched by its post id. bindViews runs from onCreateView: it looks up the
 * views, reads post_id, source, featured and popular from the arguments, and sends the recipe
 * request. onSuccess then fills the header image, tags, title, duration, rating and the two lists
 * from the first returned recipe. Moving the rating bar sends a rating request whose reply comes
 * back through the same onSuccess, told apart by request code. Click listeners are attached only
 * after a recipe is bound, so the favorite, video and share handlers can read recipes.get(0).
 */
package app.fragments;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.ForgotPasswordProcessor;
import app.recipe.adapter.RecipeDetailAdapter;
import app.share.ShareHelper;
import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.NetworkUtils;
import app.util.PrefsHelper;
import app.util.FirebaseEventLogger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.media.VideoPlaybackActivity;

import base.DietPlanHost;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;


import recipes.Ingredient;
import recipes.IngredientGroup;
import recipes.RecipeRequest;
import recipes.ReportRequest;
import recipes.RecipeProcessor;
import recipes.Recipe;
import recipes.RecipeStep;

/**
 * Serves as its own ResponseListener for both the recipe and rating requests, and as the one click
 * listener for all icons, dispatching on view id.
 */
public class RecipeDetailsFragment extends Fragment implements ResponseListener, View.OnClickListener {

    private Toolbar toolbar;
    private ImageView profileImage;
    private CustomTextButtonView titleView, recipeTypeView, recipeNameView, recipeDurationView, instructionHeadingView;
    private ProgressBar progressBar;
    private View rootView;
    private NestedScrollView scrollView;
    private RatingBar ratingBar;
    private ImageView headerImage, backArrow, favoriteButton, videoButton, shareButton, commentsButton;
    private EditText nameInput, commentInput;
    private CustomTextButtonView submitCommentButton;
    /**
     * Starts empty in bindViews and is replaced by the processor's list on a recipe reply; every
     * read in this class uses index 0.
     */
    private ArrayList<Recipe> recipes;
    private RecyclerView instructionsRecycler, ingredientsRecycler;
    private RecipeDetailAdapter detailAdapter;
    private AdManagerAdView adView;
    /**
     * Copied from the arguments in bindViews. postId goes into both requests and the favorite
     * lookup; source, featured and popular only go into the recipe-viewed analytics event.
     */
    private String postId, source, featured, popular;
    /**
     * Holds the last rating the user picked, so the rating reply can put it back on the bar and
     * report it in the analytics event.
     */
    private float userRating = 0f;

    /**
     * Replaced from the processor on a recipe reply; these lists decide which adapter each
     * RecyclerView gets.
     */
    private ArrayList<Ingredient> ingredients;
    private ArrayList<RecipeStep> instructions;
    private ArrayList<IngredientGroup> ingredientGroups;

    /**
     * Flips the favorite state of the first loaded recipe. The icon is switched at once, then the
     * favorites manager stores the change, then an analytics event records the new state as the
     * string true or false.
     */
    private void toggleFavorite() {
        Recipe recipe = recipes.get(0);
        boolean nowFav = !recipe.isFavorite();

        favoriteButton.setImageResource(nowFav ? R.drawable.favorites_feel : R.drawable.favorites);
        ApplicationController.getInstance().getFavoritesManager().setFavorite(recipe, nowFav);

        FirebaseEventLogger.getInstance().sendRecipeFavoriteEvent(recipes.get(0).getTitle(),
                String.valueOf(nowFav));
    }

    /**
     * Sends the stored email, the post id and the rating as a URL-encoded query. For example, four
     * stars from the bar arrive as "4.0", because the caller passes String.valueOf of a float. If
     * encoding throws, the error is only printed and no request is sent.
     */
    private void submitRating(String rating) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", PrefsHelper.getString("email", ""));
        params.put("post_id", postId);
        params.put("rating_value", rating);

        try {
            String query = AppUtils.buildQueryString(params);
            RequestManager.getInstance().execute(new ReportRequest(
                    "https://www.cookbook.example/devicefeed/index.php?page=user&action=add_rating&", this, query));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar before the request; onSuccess or onFailure hides it again. The
     * request uses code 1007, which onSuccess treats as a recipe reply. With a null id no request
     * is sent.
     */
    private void loadRecipe(String id) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", id);
        params.put("email", PrefsHelper.getString("email",""));
        if (id != null) {
            try {
                String url = "https://www.cookbook.example/devicefeed/index.php?page=consumption&action=recipe&"
                        + AppUtils.buildQueryString(params);
                RequestManager.getInstance().execute(new RecipeRequest(1007, url, this));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once from bindViews, before any recipe arrives, so the icon comes from the stored
     * favorite ids for postId rather than from a loaded Recipe.
     */
    private void updateFavoriteIcon() {
        if (isFavorite()) {
            favoriteButton.setImageResource(R.drawable.favorites_feel);
        } else {
            favoriteButton.setImageResource(R.drawable.favorites);
        }
    }

    /**
     * Looks postId up in the favorites manager's id collection, so postId must already be read
     * from the arguments.
     */
    private boolean isFavorite() {
        return ApplicationController.getInstance().getFavoritesManager().getFavoriteIds().contains(postId);
    }

    /**
     * Must finish before any reply arrives, because onSuccess and onFailure use the progress bar
     * and the views found here; for that reason loadRecipe is called last.
     */
    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.dashboard_toolbar);
        // The host activity is cast to DietPlanHost to install this layout's toolbar as the action
        // bar.
        if (getActivity() != null) ((DietPlanHost) getActivity()).setSupportActionBar(toolbar);
        titleView = view.findViewById(R.id.toolbar_title);
        profileImage = view.findViewById(R.id.img_user_profile);
        progressBar = view.findViewById(R.id.progressbar);
        instructionHeadingView = view.findViewById(R.id.tv_recipe_instruction_Heading);

        recipes = new ArrayList<>();
        ingredients = new ArrayList<>();
        instructions = new ArrayList<>();
        ingredientGroups = new ArrayList<>();

        // Arguments are required here; RecipesFragment.onRecipe sets all four keys, with featured
        // and popular both set to the string false.
        postId = getArguments().getString("post_id");
        source = getArguments().getString("source");
        featured = getArguments().getString("featured");
        popular = getArguments().getString("popular");

        adView = view.findViewById(R.id.AdManagerAdView);
        adView.setAdListener(adListener);

        scrollView = view.findViewById(R.id.nested_scroll_view);
        // Starts the content at the top each time the view is bound.
        scrollView.scrollTo(0, 0);
        ratingBar = view.findViewById(R.id.recipe_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The fromUser check skips the setRating calls made in onSuccess, which would
                // otherwise send the rating back to the server again.
                if (fromUser) {
                    userRating = rating;
                    submitRating(String.valueOf(rating));
                }
            }
        });
        headerImage = view.findViewById(R.id.img_header_background);
        backArrow = view.findViewById(R.id.recipe_back_arrow);
        favoriteButton = view.findViewById(R.id.img_recipe_fav);
        videoButton = view.findViewById(R.id.img_recipe_video);
        shareButton = view.findViewById(R.id.img_recipe_share);
        commentsButton = view.findViewById(R.id.img_recipe_comments);
        recipeTypeView = view.findViewById(R.id.recipe_type);
        recipeNameView = view.findViewById(R.id.recipe_name);
        recipeDurationView = view.findViewById(R.id.recipe_duration);
        ingredientsRecycler = view.findViewById(R.id.rv_recipes_ingridints);
        instructionsRecycler = view.findViewById(R.id.rv_recipes_instruction);
        submitCommentButton = view.findViewById(R.id.btn_submit_comment);
        nameInput = view.findViewById(R.id.ed_enter_name);
        commentInput = view.findViewById(R.id.ed_enter_comment);

        // On narrow screens the card gets side margins
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        // Both limits are converted from dp so they can be compared with widthPixels in pixels.
        // The margins are written into the card's existing params object.
        int maxWidth = (int) AppUtils.dpToPx(320.0f, view.getContext());
        int defaultMargin = (int) AppUtils.dpToPx(16.0f, view.getContext());
        if (metrics.widthPixels <= maxWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.card_view).getLayoutParams();
            params.leftMargin = defaultMargin;
            params.rightMargin = defaultMargin;
        }

        // Both steps depend on postId, which is read from the arguments above.
        updateFavoriteIcon();
        loadRecipe(postId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationController.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attached to the banner in bindViews; all three callbacks are empty.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call, so each new view repeats bindViews and sends the recipe request
        // again.
        rootView = inflater.inflate(R.layout.fragment_recipe_details, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds and loads a fresh banner request on every resume, then makes the banner visible.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse apiResponse) {
        // 1011 answers the rating request, anything else the recipe request
        if (requestCode == 1011) {
            // The rating reply is read as a ForgotPasswordProcessor, and its status message is
            // only logged.
            ForgotPasswordProcessor processor = (ForgotPasswordProcessor) apiResponse;
            Log.d("RecipeDetailsFragment", "onSuccess: " + processor.getStatusMessage() + this.userRating);
            if (getContext() != null) {
                Toast.makeText(getContext(), getResources().getString(R.string.rating_submitted), Toast.LENGTH_SHORT).show();
            }
            // Puts the user's choice back on the bar. fromUser is false for this call, so no new
            // rating request is sent.
            ratingBar.setRating(userRating);

            FirebaseEventLogger.getInstance().sendRecipeRatingEvent(recipeNameView.getText().toString(),
                    String.valueOf(userRating));
        } else {
            RecipeProcessor processor = (RecipeProcessor) apiResponse;
            Log.d("RecipeDetailsFragment", "onSuccess: recipeList size" + processor.getRecipes().size());
            this.recipes = processor.getRecipes();
            // Only the first recipe is shown. With an empty list or a null getActivity() nothing is bound,
            // but the progress bar below is hidden either way.
            if (this.recipes != null && this.recipes.size() > 0 && getActivity() != null) {

                FirebaseEventLogger.getInstance().sendRecipeViewedEvent(this.recipes.get(0).getTitle(),
                        source, featured, popular);

                String imageUrl = this.recipes.get(0).getImage();
                if (imageUrl != null) {
                    ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                    // Requests the image at the header's layout width and height and caches it on
                    // disk with DiskCacheStrategy.ALL.
                    GlideUtils.getRequestManager(ApplicationController.getAppContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(params.width, params.height)
                            .into(headerImage);
                }

                // A getIsVideo value of 0 hides the video button; any other value shows it.
                if (recipes.get(0).getIsVideo() == 0) {
                    videoButton.setVisibility(View.GONE);
                } else {
                    videoButton.setVisibility(View.VISIBLE);
                }

                if (this.recipes != null && this.recipes.size() > 0) {
                    if (this.recipes.get(0).getTags() != null) {
                        // At most the first three tags are shown, e.g. tags veg, quick, lunch give
                        // "#veg #quick #lunch" and tags veg, quick give "#veg #quick".
                        String recipeTypeString = (AppUtils.tagLabel(this.recipes.get(0).getTags(), 0) + " "
                                + AppUtils.tagLabel(this.recipes.get(0).getTags(), 1) + " "
                                + AppUtils.tagLabel(this.recipes.get(0).getTags(), 2)).trim();
                        recipeTypeView.setText(recipeTypeString);
                    }

                    recipeNameView.setText(this.recipes.get(0).getTitle());

                    // Example: duration "30 mins" and serving 4 give "30 mins | Serving-4".
                    StringBuffer servings = new StringBuffer();
                    servings.append(this.recipes.get(0).getDuration());
                    servings.append(" | ");
                    servings.append("Serving-" + this.recipes.get(0).getServing());
                    recipeDurationView.setText(servings.toString());

                    ratingBar.setRating(Float.valueOf(this.recipes.get(0).getRating()));
                }

                // Listeners are set only here, so taps before a recipe loads do nothing, and each
                // handler can rely on a bound first recipe.
                favoriteButton.setOnClickListener(this);
                videoButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                commentsButton.setOnClickListener(this);
                submitCommentButton.setOnClickListener(this);
                backArrow.setOnClickListener(this);

                LinearLayoutManager instMgr = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                instructionsRecycler.setLayoutManager(instMgr);

                LinearLayoutManager ingMgr = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                ingredientsRecycler.setLayoutManager(ingMgr);

                ingredients = processor.getIngredients();
                instructions = processor.getInstructions();
                ingredientGroups = processor.getIngredientGroups();

                // When there are no steps, the heading is hidden and the instructions list gets no
                // adapter.
                if (instructions != null && instructions.size() > 0) {
                    instructionHeadingView.setVisibility(View.VISIBLE);
                    detailAdapter = new RecipeDetailAdapter("instructions", instructions, null, null);
                    instructionsRecycler.setAdapter(detailAdapter);
                } else instructionHeadingView.setVisibility(View.GONE);

                // Grouped ingredients take priority. Otherwise the flat ingredient adapter is
                // used, even when that list is empty.
                if (ingredientGroups != null && ingredientGroups.size() > 0) {
                    detailAdapter = new RecipeDetailAdapter("groupIngrident", null, null, ingredientGroups);
                    ingredientsRecycler.setAdapter(detailAdapter);
                } else {
                    detailAdapter = new RecipeDetailAdapter("ingrident", null, ingredients, null);
                    ingredientsRecycler.setAdapter(detailAdapter);
                }
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int requestCode, CommunicationException ex) {
        // Both the recipe and the rating request report failures here; the progress bar is hidden
        // and the message is logged, with no toast.
        progressBar.setVisibility(View.GONE);
        Log.d("RecipeDetailsFragment", "onFailure: " + ex.getMessage());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_recipe_fav: {
                Log.d("RecipeDetailsFragment", "onClick:img_recipe_fav ");
                // Changing a favorite needs a connection. Offline, only a toast is shown and the
                // state stays as it was.
                if (NetworkUtils.getInstance().isConnected(getActivity())) {
                    toggleFavorite();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.img_recipe_video: {
                if (NetworkUtils.getInstance().isConnected(getActivity())) {
                    // Hands the player the first recipe's video path, id and title, tagged with
                    // the source RecipeDetail.
                    Intent intent = new Intent(getActivity(), VideoPlaybackActivity.class);
                    intent.putExtra("videourl", recipes.get(0).getVideoPath());
                    intent.putExtra("recipe_id", recipes.get(0).getId());
                    intent.putExtra("recipename", recipes.get(0).getTitle());
                    intent.putExtra("source", "RecipeDetail");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.img_recipe_share: {
                Log.d("RecipeDetailsFragment", "onClick:img_recipe_share ");
                if (getActivity() != null) {
                    // The share dialog is built on the host activity, and ShareHelper shares the
                    // first loaded recipe.
                    ShareDialog shareDialog = new ShareDialog(getActivity());
                    ShareHelper share = new ShareHelper(getContext(), shareDialog, recipes.get(0));
                    share.share();
                }
            }
            break;

            case R.id.img_recipe_comments: {
                Log.d("RecipeDetailsFragment", "onClick:img_recipe_fav ");
            }
            break;

            case R.id.btn_submit_comment: {
                Log.d("RecipeDetailsFragment", "onClick:btn_submit_comment ");
            }
            break;

            case R.id.recipe_back_arrow:
                if (getActivity() != null) {
                    // Delegates to the activity's back handling, which leaves this screen the same
                    // way the system back key does.
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applied only when getActivity() is a HomeMainActivity: the bottom bar and toolbar are hidden and
        // tab 0 is selected.
        if (getActivity() instanceof HomeMainActivity) {
            ((HomeMainActivity) getActivity()).setBottomBarVisible(false);
            ((HomeMainActivity) getActivity()).setToolbarVisible(false);
            ((HomeMainActivity) getActivity()).setSelectedTab(0);
        }
    }
}
