/*
 * A RecyclerView adapter that shows a header row at position 0, followed by one row for each entry
 * of recipes, and each of those rows is either an ad slot or a recipe card. getItemViewType maps a
 * position to type 2, 0 or 1, and onCreateViewHolder inflates the matching layout and builds a
 * RecipeHeaderViewHolder or a FeaturedViewHolder. onBindViewHolder fills the rows after the header
 * from recipes.get(position - 1), passing the recipe and its tag array to the holder. The holder's
 * click handler then sends taps to actionListener (open a recipe), navigator (open a tag),
 * shareListener (share) or the favourites manager.
 */
package app.recipe.adapter;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import recipes.MessageCallback;
import recipes.Recipe;
import recipes.RecipeCallback;
import app.share.ShareListener;
import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.GlideUtils;
import app.util.NetworkUtils;
import viewholder.RecipeHeaderViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class FeaturedRecipeAdapter extends AbstractRecipeAdapter {
    private int listType;
    /**
     * Must be non-null whenever the list is laid out, because getItemCount and onBindViewHolder
     * call into it without a null check.
     */
    private ArrayList<Recipe> recipes;
    private ArrayList<Recipe> headerRecipes;
    private String fragmentName;
    private RecipeCallback actionListener;
    private MessageCallback navigator;
    private ShareListener shareListener;

    public FeaturedRecipeAdapter(
            int type,
            MessageCallback listener,
            ArrayList<Recipe> headerRecipes,
            ArrayList<Recipe> recipes,
            String fragmentName,
            RecipeCallback recipeCallback,
            ShareListener shareListener) {
        this.listType = type;
        this.navigator = listener;
        this.headerRecipes = headerRecipes;
        this.recipes = recipes;
        this.fragmentName = fragmentName;
        this.actionListener = recipeCallback;
        this.shareListener = shareListener;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still yields one row.
        return recipes.size() + 1;
    }

    // View types: 2 = header, 0 = ad, 1 = recipe row
    @Override
    public int getItemViewType(int position) {
        // The superclass result is discarded; the type comes only from the checks below.
        super.getItemViewType(position);
        if (position == 0) {
            return 2;
        }
        // Positions after the header are shifted by one into recipes, so position 3 reads
        // recipes.get(2); an ad-slot recipe there gives type 0, anything else gives type 1.
        return recipes != null && recipes.size() > 0 && recipes.get(position - 1).isAdSlot()
                ? 0
                : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;

        switch (viewType) {
            case 2:
                view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_recipe_header, parent, false);
                view.setTag(1007);
                // The header holder receives headerRecipes directly, which is why onBindViewHolder
                // skips position 0.
                vh = new RecipeHeaderViewHolder(view, headerRecipes, navigator, actionListener, shareListener);
                break;

            case 0:
                view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_ads_recipes, parent, false);
                view.setTag(1007);
                // Ad rows get no share listener, so the null check in onClick keeps a share tap
                // from reaching one.
                vh = new FeaturedViewHolder(view, viewType, listType, navigator, fragmentName, actionListener, null);
                break;

            default:
                view =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_listed_recipes, parent, false);
                view.setTag(1007);
                vh = new FeaturedViewHolder(view, viewType, listType, navigator, fragmentName, actionListener, shareListener);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder past position 0 is cast to FeaturedViewHolder, which holds because only
        // position 0 gets type 2.
        if (position != 0) {
            FeaturedViewHolder featuredViewHolder = (FeaturedViewHolder) holder;
            Recipe recipe = recipes.get(position - 1);
            // The recipe is stored before any branch, so clicks on both ad and recipe rows see the
            // row's current item after recycling.
            featuredViewHolder.setRecipe(recipe);

            DisplayMetrics displayMetrics = holder.itemView.getContext().getResources().getDisplayMetrics();
            int margin = (int) AppUtils.dpToPx(24f, holder.itemView.getContext());
            // Rows span the screen width less 24dp; on a 1080px-wide screen at density 3 that is
            // 1080 - 72 = 1008px.
            int itemWidth = displayMetrics.widthPixels - margin;

            if (recipe.isAdSlot()) {
                ViewGroup.LayoutParams params = featuredViewHolder.adView.getLayoutParams();
                params.width = itemWidth;
                featuredViewHolder.adView.setLayoutParams(params);
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                // A fresh request is built and loaded on every bind, including when a recycled ad
                // row is bound again.
                featuredViewHolder.adView.loadAd(adRequest);
            } else {
                if (recipe.getImage() != null) {
                    ViewGroup.LayoutParams layoutParams = featuredViewHolder.recipeImage.getLayoutParams();
                    layoutParams.width = itemWidth;
                    int imageInset = (int) AppUtils.dpToPx(120f, holder.itemView.getContext());
                    // The image is 120dp shorter than it is wide: with the numbers above, 1008 -
                    // 360 = 648px tall.
                    layoutParams.height = itemWidth - imageInset;
                    featuredViewHolder.recipeImage.setLayoutParams(layoutParams);

                    // override() makes Glide decode at the same size the view was just given, and
                    // DiskCacheStrategy.ALL keeps those resized results on disk as well as the
                    // source.
                    GlideUtils.getRequestManager(holder.itemView.getContext())
                            .load(recipe.getImage())
                            .placeholder(R.drawable.placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .override(layoutParams.width, layoutParams.height)
                            .into(featuredViewHolder.recipeImage);
                } else {
                    // Clearing both the drawable and any pending Glide request stops a recycled
                    // row from showing, or later receiving, the previous recipe's image.
                    featuredViewHolder.recipeImage.setImageDrawable(null);
                    Glide.with(featuredViewHolder.recipeImage.getContext()).clear(featuredViewHolder.recipeImage);
                }

                // An empty array stands in for missing tags, so the labels below and openTag
                // always get a non-null array.
                JSONArray tags = recipe.getTags() != null ? recipe.getTags() : new JSONArray();
                // Only the first three tags are shown, and a view is left empty where the recipe
                // has fewer.
                String tag1 = AppUtils.tagLabel(tags, 0);
                String tag2 = AppUtils.tagLabel(tags, 1);
                String tag3 = AppUtils.tagLabel(tags, 2);
                featuredViewHolder.tag1View.setText(tag1);
                featuredViewHolder.tag2View.setText(tag2);
                featuredViewHolder.tag3View.setText(tag3);
                // The holder keeps the same array the labels came from, so tag view N opens the
                // tag at index N.
                featuredViewHolder.setTags(tags);

                featuredViewHolder.headingView.setText(recipe.getTitle());
                featuredViewHolder.durationView.setText(recipe.getDuration());
                featuredViewHolder.ratingBar.setRating(Float.valueOf(recipe.getRating()));

                boolean isLiked = recipe.isFavorite();
                Log.d("FeaturedRecipeAdapter", "onBindViewHolder: " + isLiked);

                // The icon is set on every bind because holders are reused across recipes with
                // different favourite states.
                if (isLiked) {
                    featuredViewHolder.favouriteButton.setImageResource(R.drawable.favorites_feel);
                } else {
                    featuredViewHolder.favouriteButton.setImageResource(R.drawable.favorites);
                }
            }
        }
    }

    @Override
    public ArrayList<Recipe> getItems() {
        return recipes;
    }

    public void setRecipes(ArrayList<Recipe> recipes) {
        // The reference is swapped without notifying the RecyclerView, so rows only change once
        // the caller sends a change notification.
        this.recipes = recipes;
    }

    /**
     * Holds one row's views and click wiring. Which fields are non-null depends on the branch
     * taken in the constructor, and recipe and tags are refreshed on every bind.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView shareButton;
        private ImageView favouriteButton;
        private CustomTextButtonView headingView;
        private CustomTextButtonView tag1View;
        private CustomTextButtonView tag2View;
        private CustomTextButtonView tag3View;
        private CustomTextButtonView durationView;
        private ImageView recipeImage;
        private ImageView featuredImage;
        private Recipe recipe;
        private MessageCallback navigator;
        private String fragmentName;
        private JSONArray tags;
        private RatingBar ratingBar;
        private ImageView diariesPlayImage;
        private ImageView diariesImage;
        private RecipeCallback actionListener;
        private int viewType;
        private AdManagerAdView adView;
        private ShareListener shareListener;

        public FeaturedViewHolder(
                View view,
                int viewType,
                int type,
                MessageCallback listener,
                String fragmentName,
                RecipeCallback recipeCallback,
                ShareListener shareListener) {
            super(view);
            this.navigator = listener;
            this.fragmentName = fragmentName;
            this.tags = new JSONArray();
            this.actionListener = recipeCallback;
            this.viewType = viewType;
            this.shareListener = shareListener;

            // The list type passed from the adapter is checked before viewType, so a 1006 list
            // wires only the diaries or featured image views. fragmentName must be non-null
            // because equalsIgnoreCase is called on it.
            if (type == 1006 && fragmentName.equalsIgnoreCase("DiariesFragment")) {
                diariesPlayImage = view.findViewById(R.id.img_diaries_video_play);
                diariesImage = view.findViewById(R.id.img_diaries_video);
                diariesPlayImage.setOnClickListener(this);
                diariesImage.setOnClickListener(this);
            } else if (type == 1006) {
                featuredImage = view.findViewById(R.id.img_featured_recipe);
                featuredImage.setOnClickListener(this);
            } else if (this.viewType == 0) {
                adView = view.findViewById(R.id.AdManagerAdView);
                adView.setAdListener(adListener);
            } else {
                ratingBar = view.findViewById(R.id.rb_recipe);
                ratingBar.setClickable(false);
                recipeImage = view.findViewById(R.id.img_listed_recipe);
                tag1View = view.findViewById(R.id.tv_recipe_tags1);
                tag2View = view.findViewById(R.id.tv_recipe_tags2);
                tag3View = view.findViewById(R.id.tv_recipe_tags3);
                headingView = view.findViewById(R.id.tv_recipe_heading);
                durationView = view.findViewById(R.id.tv_recipe_duration);
                favouriteButton = view.findViewById(R.id.img_favourites);
                shareButton = view.findViewById(R.id.img_share);

                tag1View.setOnClickListener(this);
                tag2View.setOnClickListener(this);
                tag3View.setOnClickListener(this);
                headingView.setOnClickListener(this);
                recipeImage.setOnClickListener(this);
                favouriteButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);

                // On the favourites screen the filled icon is preset; onBindViewHolder still
                // resets it from each recipe's own flag.
                if (fragmentName.equalsIgnoreCase("MyFavouritesFragment")) {
                    favouriteButton.setImageResource(R.drawable.favorites_feel);
                }

                // On the tag results screen the tag labels stop responding and the heading opens
                // the recipe; elsewhere it is the other way round. Either way the image still
                // opens the recipe.
                if (fragmentName.equalsIgnoreCase("TagRecipesFragment")) {
                    tag1View.setClickable(false);
                    tag2View.setClickable(false);
                    tag3View.setClickable(false);
                    headingView.setClickable(true);
                } else {
                    tag1View.setClickable(true);
                    tag2View.setClickable(true);
                    tag3View.setClickable(true);
                    headingView.setClickable(false);
                }
            }
        }

        /**
         * Field initializers run after super(view) but before the rest of the constructor body, so
         * this listener is already assigned when the ad branch registers it.
         */
        AdListener adListener =
                new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad view is made visible only once an ad has actually loaded.
                        adView.setVisibility(View.VISIBLE);
                    }
                };

        /**
         * The new state is the opposite of the recipe's current flag: the icon changes at once,
         * the manager receives the new value, and the analytics event carries it as "true" or
         * "false".
         */
        private void toggleFavourite() {
            boolean isLiked;
            if (recipe.isFavorite()) {
                isLiked = false;
                favouriteButton.setImageResource(R.drawable.favorites);
            } else {
                isLiked = true;
                favouriteButton.setImageResource(R.drawable.favorites_feel);
            }

            ApplicationController.getInstance().getFavoritesManager().setFavorite(recipe, isLiked);
            FirebaseEventLogger.getInstance().sendRecipeFavoriteEvent(recipe.getTitle(), String.valueOf(isLiked));
        }

        private void setRecipe(Recipe recipe) {
            this.recipe = recipe;
        }

        void openTag(int position) {
            try {
                // URLEncoder form-encodes the tag, so "quick meals" becomes "quick+meals". An
                // index past the end of the array throws JSONException, which is caught below, so
                // tapping an empty tag slot opens nothing.
                String tagUrl = URLEncoder.encode(tags.get(position).toString(), "utf-8");
                navigator.onMessage(tagUrl, "FeaturedRecipeAdapter");
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }

        void setTags(JSONArray tags) {
            this.tags = tags;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_diaries_video_play:
                case R.id.img_diaries_video:
                case R.id.img_featured_recipe:
                    // Diaries and featured images report list type 1006, and listed rows below
                    // report 1007, so the callback can tell where the tap came from.
                    actionListener.onRecipe(String.valueOf(1006), recipe);
                    break;

                case R.id.img_favourites:
                    Log.d("FeaturedRecipeAdapter", "onClick: Favourites clicked");
                    // Favourites change only while connected; offline, the user gets a short toast
                    // and the recipe is left as it was.
                    if (NetworkUtils.getInstance().isConnected(view.getContext())) {
                        toggleFavourite();
                    } else {
                        Toast.makeText(
                                        view.getContext(),
                                        view.getContext().getString(R.string.no_internet),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;

                case R.id.img_share:
                    Log.d("FeaturedRecipeAdapter", "onClick: share clicked");
                    if (recipe != null && shareListener != null) {
                        shareListener.onShareResult(recipe);
                    }
                    break;

                case R.id.img_listed_recipe:
                case R.id.tv_recipe_heading:
                    Log.d("FeaturedRecipeAdapter", "onClick: tv_recipe_heading");
                    actionListener.onRecipe(String.valueOf(1007), recipe);
                    break;

                case R.id.tv_recipe_tags1:
                    if (tag1View.getText() != null) {
                        openTag(0);
                    }
                    Log.d("FeaturedRecipeAdapter", "onClick: tag1");
                    break;

                case R.id.tv_recipe_tags2:
                    if (tag2View.getText() != null) {
                        openTag(1);
                    }
                    Log.d("FeaturedRecipeAdapter", "onClick: tag2");
                    break;

                case R.id.tv_recipe_tags3:
                    if (tag3View.getText() != null) {
                        openTag(2);
                    }
                    Log.d("FeaturedRecipeAdapter", "onClick: tag3");
                    break;
            }
        }
    }
}
