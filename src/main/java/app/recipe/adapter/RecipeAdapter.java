/*
 * Shows a list of Recipe objects in a RecyclerView, using one of three layouts picked by listType
 * and source: a diaries video card, a featured card, or a per-item choice between a listed recipe
 * row and an ad slot. onCreateViewHolder inflates the layout, RecipeViewHolder finds its views and
 * routes their clicks to its own onClick, and onBindViewHolder fills them from the item at a
 * position. Binding also stores the recipe and its tags on the holder, so a later click acts on
 * the item last bound there. Clicks leave through the RecipeCallback (open a recipe), the
 * MessageCallback (a URL-encoded tag), the ShareListener and the app's favorites manager.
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

import androidx.annotation.NonNull;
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

import org.json.JSONArray;
import org.json.JSONException;

public class RecipeAdapter extends AbstractRecipeAdapter {

    /**
     * Held by reference, not copied; getItemCount calls size() on it, so it must be non-null
     * whenever the RecyclerView asks for the count.
     */
    private ArrayList<Recipe> items;
    private MessageCallback listener;
    /**
     * 1006 gives every item the featured or diaries layout; any other value lets each item choose
     * between ad slot and listed row.
     */
    private int listType;
    private RecipeCallback clickListener;
    /**
     * Compared case-insensitively against fragment names to pick the layout and the tag and
     * favourite behaviour, so it must not be null.
     */
    private String source;
    private ShareListener shareListener;


    /**
     * All arguments are stored as given, and each holder made later receives the same listeners
     * and source.
     */
    public RecipeAdapter(int listType, MessageCallback listener, ArrayList<Recipe> items, String source, RecipeCallback clickListener, ShareListener shareListener) {
        this.listType = listType;
        this.listener = listener;
        this.items = items;
        this.source = source;
        this.clickListener = clickListener;
        this.shareListener = shareListener;
    }

    // View type 0 is an ad slot, 1 a regular recipe.
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A null or empty list always yields type 1.
        if (items == null || items.size() <= 0 || !items.get(position).isAdSlot()) {
            return 1;
        } else {
            // Type 0 only takes effect when listType is not 1006; the featured and diaries
            // branches in onCreateViewHolder and the holder constructor are checked first and
            // ignore it.
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One holder class serves all four layouts; only the fields for the branch its constructor
     * takes are assigned, and the rest stay null.
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView featuredImage, videoImage, videoPlayButton;
        private CustomTextButtonView featuredTitle, tag1View, tag2View, tag3View, recipeHeading, duration, diariesHeading;
        private ImageView recipeImage, favouriteButton, shareButton;
        private View itemView;
        private ShareListener shareListener;
        /**
         * Null until the first bind, then replaced on every bind as the holder is reused for other
         * positions.
         */
        private Recipe recipe;
        RecipeCallback clickListener;
        private MessageCallback tagListener;
        /**
         * Starts as an empty array and is replaced by the recipe's tags on each bind of a listed
         * row; openTag reads indices 0 to 2 from it.
         */
        private JSONArray tags;
        private RatingBar ratingBar;
        private int viewType;
        private String source;

        private AdManagerAdView adView;

        /**
         * View type 0 selects the ad layout. The branches must match the layout choice in
         * onCreateViewHolder, or findViewById returns null for views the branch uses.
         */
        public RecipeViewHolder(View itemView, int viewType, int listType, MessageCallback listener, String source, RecipeCallback recipeCallback, ShareListener shareListener) {
            super(itemView);

            this.itemView = itemView;
            tagListener = listener;
            this.source = source;
            tags = new JSONArray();
            clickListener = recipeCallback;
            this.viewType = viewType;
            this.shareListener = shareListener;

            // The diaries check must come before the plain 1006 check, because both use listType
            // 1006 and only source tells them apart.
            if (listType == 1006 && this.source.equalsIgnoreCase("DiariesFragment")) {

                videoPlayButton = itemView.findViewById(R.id.img_diaries_video_play);
                videoImage = itemView.findViewById(R.id.img_diaries_video);

                diariesHeading = itemView.findViewById(R.id.tv_recipe_heading);

                // Only the play button and the video image open the recipe; the diaries heading
                // gets no listener.
                videoPlayButton.setOnClickListener(this);
                videoImage.setOnClickListener(this);
            } else if (listType == 1006) {

                featuredImage = itemView.findViewById(R.id.img_featured_recipe);
                featuredTitle = itemView.findViewById(R.id.tv_featured_recipe_title);

                featuredImage.setOnClickListener(this);

            } else if (this.viewType == 0) {
                adView = itemView.findViewById(R.id.AdManagerAdView);
                // adListener is a field initializer, which runs before this constructor body, so
                // it is already set here.
                adView.setAdListener(adListener);
                adView.setVisibility(View.VISIBLE);

            } else {

                // Made non-clickable so the bar only displays the bound rating.
                ratingBar = itemView.findViewById(R.id.rb_recipe);
                ratingBar.setClickable(false);

                recipeImage = itemView.findViewById(R.id.img_listed_recipe);
                tag1View = itemView.findViewById(R.id.tv_recipe_tags1);
                tag2View = itemView.findViewById(R.id.tv_recipe_tags2);
                tag3View = itemView.findViewById(R.id.tv_recipe_tags3);
                recipeHeading = itemView.findViewById(R.id.tv_recipe_heading);
                duration = itemView.findViewById(R.id.tv_recipe_duration);
                favouriteButton = itemView.findViewById(R.id.img_favourites);
                shareButton = itemView.findViewById(R.id.img_share);

                tag1View.setOnClickListener(this);
                tag2View.setOnClickListener(this);
                tag3View.setOnClickListener(this);
                recipeHeading.setOnClickListener(this);

                recipeImage.setOnClickListener(this);
                favouriteButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);

                // onBindViewHolder sets the icon again from isFavorite, so this filled icon only
                // holds until the first bind.
                if (this.source.equalsIgnoreCase("MyFavouritesFragment")) {
                    favouriteButton.setImageResource(R.drawable.favorites_feel);
                }

                // setOnClickListener above makes a view clickable, so these calls must come after
                // it to take effect. In the tag list the heading is clickable and the tags are
                // not; elsewhere it is the other way round.
                if (this.source.equalsIgnoreCase("TagRecipesFragment")) {
                    tag1View.setClickable(false);
                    tag2View.setClickable(false);
                    tag3View.setClickable(false);
                    recipeHeading.setClickable(true);
                } else {
                    tag1View.setClickable(true);
                    tag2View.setClickable(true);
                    tag3View.setClickable(true);
                    recipeHeading.setClickable(false);
                }
            }

        }

        /**
         * Each callback is empty, so ad events change nothing in the row.
         */
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        };


        private void setRecipe(Recipe recipe) {
            this.recipe = recipe;
        }

        private void setTags(JSONArray tags) {
            this.tags = tags;
        }

        /**
         * The new state is the opposite of recipe.isFavorite(). For example, a recipe that is not
         * a favourite gets the filled icon, isAdded becomes true, the manager receives true and
         * the event carries "true". The recipe's own flag is not changed here.
         */
        private void toggleFavourite() {

            boolean isAdded = false;
            if (this.recipe.isFavorite()) {
                favouriteButton.setImageResource(R.drawable.favorites);
                isAdded = false;
            } else {
                favouriteButton.setImageResource(R.drawable.favorites_feel);
                isAdded = true;
            }

            ApplicationController.getInstance().getFavoritesManager().setFavorite(this.recipe, isAdded);
            FirebaseEventLogger.getInstance().sendRecipeFavoriteEvent(this.recipe.getTitle(), String.valueOf(isAdded));

        }

        /**
         * Encodes the tag in UTF-8 form encoding, so "Dal Makhani" is sent as "Dal+Makhani", with
         * "RecipeItemAdapter" as the sender. If the recipe has fewer tags than position + 1,
         * JSONArray.get throws JSONException and nothing is sent.
         */
        private void openTag(int position) {
            String value = null;
            try {
                value = URLEncoder.encode(this.tags.get(position).toString(), "utf-8");
                tagListener.onMessage(value, "RecipeItemAdapter");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.img_featured_recipe:
                case R.id.img_diaries_video_play:
                case R.id.img_diaries_video:
                    // Featured and diaries cards send "1006" and listed rows send "1007", the same
                    // codes that onCreateViewHolder puts on the views as tags.
                    clickListener.onRecipe(String.valueOf(1006), this.recipe);
                    break;
                case R.id.tv_recipe_tags1:
                    if (tag1View.getText() != null) openTag(0);
                    Log.d("RecipeItemAdapter", "onClick: tag1");
                    break;
                case R.id.img_listed_recipe:
                case R.id.tv_recipe_heading:
                    Log.d("RecipeItemAdapter", "onClick: tv_recipe_heading");
                    clickListener.onRecipe(String.valueOf(1007), this.recipe);
                    break;
                case R.id.tv_recipe_tags2:
                    if (tag2View.getText() != null) openTag(1);
                    Log.d("RecipeItemAdapter", "onClick: tag2");
                    break;
                case R.id.tv_recipe_tags3:
                    if (tag3View.getText() != null) openTag(2);
                    Log.d("RecipeItemAdapter", "onClick: tag3");
                    break;
                case R.id.img_favourites:
                    Log.d("RecipeItemAdapter", "onClick: Favourites clicked");
                    // The favourite only changes when a connection is found; otherwise a short
                    // no-internet toast is shown and the icon stays as it was.
                    if (NetworkUtils.getInstance().isConnected(ApplicationController.getAppContext())) {
                        toggleFavourite();
                    } else {
                        Toast.makeText(ApplicationController.getAppContext(), ApplicationController.getAppContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.img_share:
                    Log.d("RecipeItemAdapter", "onClick: share clicked");
                    // Both the bound recipe and a listener are needed before anything is shared.
                    if (this.recipe != null && this.shareListener != null) {
                        shareListener.onShareResult(this.recipe);
                    }
                default:
                    break;

            }

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Width and margin are computed before the holder checks, since every layout below uses
        // them.
        DisplayMetrics displayMetrics = ApplicationController.getAppContext().getResources().getDisplayMetrics();
        int margin = (int) AppUtils.dpToPx(24f, ApplicationController.getAppContext());
        // itemWidth is the screen width less 24dp. For example, if a 1080-pixel screen gives 72px
        // for 24dp, itemWidth is 1008.
        int itemWidth = displayMetrics.widthPixels - margin;


        RecipeViewHolder viewHolder = (RecipeViewHolder) holder;
        if (ApplicationController.getAppContext() == null || viewHolder == null) {
            return;
        }
        // The recipe is stored before any branch, so every layout's click handlers see the item
        // now at this position.
        Recipe item = items.get(position);
        viewHolder.setRecipe(item);
        // Uses the same branch order as onCreateViewHolder, so the views each branch touches exist
        // in the inflated layout.
        if (this.listType == 1006 && source.equalsIgnoreCase("DiariesFragment")) {
            // The placeholder shows until the image loads, and DiskCacheStrategy.ALL keeps both
            // the source and the resized image on disk.
            GlideUtils.getRequestManager(ApplicationController.getAppContext()).load(item.getImage()).placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.videoImage);
            viewHolder.diariesHeading.setText(item.getTitle());
        } else if (this.listType == 1006) {
            // Every card has an 8dp left margin, and only the last one an 8dp right margin too. The
            // params object is changed in place, so a reused card gets its own margins back.
            RecyclerView.LayoutParams marginLayoutParams =
                    (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            int px = (int) AppUtils.dpToPx(8f, viewHolder.featuredImage.getContext());
            // With five items, only position 4 gets px as its right margin.
            marginLayoutParams.setMargins(px, 0, position == items.size() - 1 ? px : 0, 0);
            GlideUtils.getRequestManager(ApplicationController.getAppContext()).load(item.getImage()).placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.featuredImage);
            viewHolder.featuredTitle.setText(item.getTitle());
        } else {
            // Here the layout depends on each item, and isAdSlot matches the view type that chose
            // between the ad and listed layouts.
            if (item.isAdSlot()) {
                // Ad slots are sized to itemWidth wide, and a new ad request is made on every bind.
                ViewGroup.LayoutParams layoutParams = viewHolder.adView.getLayoutParams();
                layoutParams.width = itemWidth;
                viewHolder.adView.setLayoutParams(layoutParams);
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                viewHolder.adView.loadAd(adRequest);
            } else {
                // Without an image the row is cleared and any pending Glide load into it is
                // cancelled, so a reused row does not keep the previous recipe's picture.
                if (item.getImage() != null) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.recipeImage.getLayoutParams();
                    layoutParams.width = itemWidth;
                    // The height is the width less 120dp. For example, with itemWidth = 1008 and
                    // 120dp = 360px, imageHeight is 648.
                    int imageHeight = itemWidth - (int) AppUtils.dpToPx(120f, ApplicationController.getAppContext());
                    layoutParams.height = imageHeight;
                    Log.d("RecipeItemAdapter", "onBindViewHolder: " + itemWidth + "  height " + imageHeight + " conversion " + ((int) AppUtils.dpToPx(60f, ApplicationController.getAppContext())));
                    viewHolder.recipeImage.setLayoutParams(layoutParams);
                    // override makes Glide decode the image at exactly itemWidth by imageHeight,
                    // matching the size just set on the view.
                    GlideUtils.getRequestManager(ApplicationController.getAppContext()).load(item.getImage()).placeholder(R.drawable.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).override(itemWidth, imageHeight).into(viewHolder.recipeImage);
                } else {
                    viewHolder.recipeImage.setImageDrawable(null);
                    Glide.with(viewHolder.recipeImage.getContext()).clear(viewHolder.recipeImage);
                }
                viewHolder.recipeHeading.setText(item.getTitle());
                viewHolder.duration.setText(item.getDuration());
                viewHolder.ratingBar.setRating(Float.valueOf(item.getRating()));

                boolean isAdded = item.isFavorite();
                Log.d("RecipeItemAdapter", "onBindViewHolder: " + isAdded);

                // Set on every bind because a reused row would otherwise keep the icon of the
                // recipe it showed before.
                if (isAdded)
                    viewHolder.favouriteButton.setImageResource(R.drawable.favorites_feel);
                else
                    viewHolder.favouriteButton.setImageResource(R.drawable.favorites);
            }

            // The three tag views are always filled from entries 0 to 2, and left empty for
            // entries the recipe lacks. Ad slots have no tag views.
            JSONArray jsonArray = item.getTags() != null ? item.getTags() : new JSONArray();
            if (!item.isAdSlot()) {
                String tag1 = AppUtils.tagLabel(jsonArray, 0);
                String tag2 = AppUtils.tagLabel(jsonArray, 1);
                String tag3 = AppUtils.tagLabel(jsonArray, 2);

                viewHolder.tag1View.setText(tag1);
                viewHolder.tag2View.setText(tag2);
                viewHolder.tag3View.setText(tag3);

                // The holder keeps the same array the labels came from, so a tap on tag view n
                // opens entry n.
                viewHolder.setTags(jsonArray);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Mirrors the holder constructor's branches. The view tag is 1006 for featured and diaries
        // cards and 1007 for list rows and ads.
        if (listType == 1006 && source.equalsIgnoreCase("DiariesFragment")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diaries, parent, false);
            view.setTag(1006);
        } else if (listType == 1006) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured_recipes, parent, false);
            view.setTag(1006);
        } else {
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_recipes, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listed_recipes, parent, false);
            }
            view.setTag(1007);
        }
        // Every holder receives the adapter's listType, source and listeners, so all rows report
        // to the same callbacks.
        return new RecipeViewHolder(view, viewType, this.listType, listener, source, clickListener, shareListener);
    }

    @Override
    public ArrayList<Recipe> getItems() {
        return items;
    }

    /**
     * Only swaps the reference; no notify call is made here, so the rows on screen change only
     * once the adapter is notified.
     */
    public void setItems(ArrayList<Recipe> items) {
        this.items = items;
    }


}
