/*
 * Binds a list of diet plan meal entries to RecyclerView rows, using one of two layouts per row:
 * an ad banner when the entry's recipe is an ad slot, or otherwise a meal card with image, title,
 * duration, rating, up to three tags and favourite and share buttons. onBindViewHolder fills the
 * holder and stores the row's Recipe and tag array on it, and the holder's click handler later
 * reads that stored state. Taps are routed outward: favourite goes to the application's favorites
 * manager and an analytics event, share goes to the ShareListener, tags go to the MessageCallback,
 * and heading or image taps save diet plan progress for the day and the meal's slot before going
 * to the RecipeCallback.
 */
package app.dietplan.adapter;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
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

import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.GlideUtils;
import app.util.NetworkUtils;
import app.share.ShareListener;

import diet.MealEntry;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import recipes.MessageCallback;
import recipes.RecipeCallback;
import recipes.Recipe;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows diet plan meals; a row whose recipe is an ad slot is shown as an ad instead of a meal
 * card.
 */
public class DietPlanMealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Day key passed to AppUtils.saveDietPlanProgress when a meal is opened; the inner holder
     * reads it directly from this adapter.
     */
    private String day;
    /**
     * The list passed in is kept by reference; positions in it are the adapter positions, and the
     * holder indexes it again at click time to find the meal's slot.
     */
    private ArrayList<MealEntry> meals;
    private MessageCallback eventListener;
    private RecipeCallback actionListener;
    private ShareListener shareListener;
    private HashMap<String, String> cache;

    public DietPlanMealAdapter(String day, MessageCallback eventListener, ArrayList<MealEntry> meals, RecipeCallback actionListener, ShareListener shareListener) {
        super();
        this.day = day;
        this.eventListener = eventListener;
        this.meals = meals;
        this.actionListener = actionListener;
        this.shareListener = shareListener;
        this.cache = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        if (this.meals != null && this.meals.size() > 0) {
            if (this.meals.get(position).getRecipe().isAdSlot()) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MealViewHolder mealViewHolder = (MealViewHolder) holder;
        DisplayMetrics displayMetrics = ApplicationController.getInstance().getResources().getDisplayMetrics();
        int margin = (int) AppUtils.dpToPx(64.0F, ApplicationController.getInstance());
        int width = displayMetrics.widthPixels - margin;
        if (ApplicationController.getInstance() == null) {
            return;
        }
        if (mealViewHolder == null) {
            return;
        }

        MealEntry mealEntry = this.meals.get(position);
        Recipe meal = mealEntry.getRecipe();
        // Stored before the ad/meal split so every holder, ad or not, has the current recipe for
        // its click handler.
        mealViewHolder.setMeal(meal);

        if (meal.isAdSlot()) {
            // Ad holders have only adView set, so this branch must not touch the meal card views;
            // isAdSlot here agrees with getItemViewType, which chose the ad layout.
            ViewGroup.LayoutParams params=mealViewHolder.adView.getLayoutParams();
            params.width=width;
            mealViewHolder.adView.setLayoutParams(params);
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            // A fresh ad request is issued on every bind, including when a recycled holder is
            // reused.
            mealViewHolder.adView.loadAd(adRequest);
        } else {
            mealViewHolder.mealTagView.setText(mealEntry.getTitle());
            mealViewHolder.mealTimeView.setText(mealEntry.getTime());
            if (meal.getImage() != null) {
                ImageView imageView = mealViewHolder.recipeImage;
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = width;
                // Keeps a 16:9 image; with the 888px width above, 888 * 9 / 16 = 499 after integer
                // division.
                int imageHeight = width * 9 / 16;
                params.height = imageHeight;
                Log.d("DietPlanMealAdapter", "onBindViewHolder: "+width +"  height "+imageHeight + " conversion "+(int) AppUtils.dpToPx(60.0F, ApplicationController.getInstance()));
                imageView.setLayoutParams(params);

                // The override size matches the layout params set above, so Glide decodes the
                // image at the displayed size instead of the source size.
                GlideUtils.getRequestManager(ApplicationController.getInstance())
                        .load(meal.getImage())
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width, imageHeight)
                        .into(imageView);

            } else {
                // Recycled holders would otherwise keep the previous meal's image or a pending
                // Glide load could land later, so both the drawable and the request are cleared.
                mealViewHolder.recipeImage.setImageDrawable(null);
                Glide.with(mealViewHolder.recipeImage.getContext()).clear(mealViewHolder.recipeImage);
            }
            mealViewHolder.headingView.setText(meal.getTitle());
            mealViewHolder.durationView.setText(meal.getDuration());
            mealViewHolder.ratingBar.setRating(Float.valueOf(meal.getRating()));

            boolean isFavourite = meal.isFavorite();
            Log.d("DietPlanMealAdapter", "onBindViewHolder: " + isFavourite);
            // The icon reflects the recipe's stored favourite flag on each bind; toggleFavourite
            // changes the icon immediately on tap.
            if (isFavourite) {
                mealViewHolder.favouriteButton.setImageResource(R.drawable.favorites_feel);
            } else {
                mealViewHolder.favouriteButton.setImageResource(R.drawable.favorites);
            }
        }

        // Ad rows have no tag views; a view is left empty where the meal has fewer tags.
        JSONArray tags = meal.getTags() != null ? meal.getTags() : new JSONArray();
        if (!meal.isAdSlot()) {

            String tag1 = AppUtils.tagLabel(tags, 0);
            String tag2 = AppUtils.tagLabel(tags, 1);
            String tag3 = AppUtils.tagLabel(tags, 2);

            mealViewHolder.tagView1.setText(tag1);
            mealViewHolder.tagView2.setText(tag2);
            mealViewHolder.tagView3.setText(tag3);
            // Stores the same array that openTag indexes, so tag view 1, 2 and 3 map to indexes 0,
            // 1 and 2 of it.
            mealViewHolder.setTags(tags);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Both layouts get the same view tag; the viewType passed to the holder decides which
        // child views it looks up.
        if (viewType == 0) {
            // Ad item type
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads_recipes,viewGroup,false);
            view.setTag(1007);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_diet_plan_meal,viewGroup,false);
            view.setTag(1007);
        }
        return new MealViewHolder(view, viewType, eventListener, actionListener, shareListener);
    }


    /**
     * Meal holder.
     */
    public class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecipeCallback recipeCallback;
        private int viewType;
        private RatingBar ratingBar;
        private CustomTextButtonView tagView1;
        private CustomTextButtonView tagView2;
        private CustomTextButtonView tagView3;
        private TextView mealTagView;
        private TextView mealTimeView;
        private CustomTextButtonView headingView;
        private CustomTextButtonView durationView;
        private ShareListener shareListener;
        private ImageView favouriteButton;
        private ImageView shareButton;
        private AdManagerAdView adView;
        /**
         * Replaced on every bind through setMeal; click handlers act on whatever recipe was bound
         * last.
         */
        private Recipe meal;
        private MessageCallback messageCallback;
        private ImageView recipeImage;
        /**
         * Starts empty rather than null, so a tag tap before setTags makes tags.get throw
         * JSONException, which openTag catches.
         */
        private JSONArray tags;

        public MealViewHolder(View view, int viewType, MessageCallback messageCallback, RecipeCallback recipeCallback, ShareListener shareListener) {
            super(view);
            this.messageCallback = messageCallback;
            this.tags = new JSONArray();
            this.recipeCallback = recipeCallback;
            this.viewType = viewType;
            this.shareListener = shareListener;
            // The ad layout holds only the ad view; for type 0 every meal card field stays null.
            if (viewType == 0) {
                adView = view.findViewById(R.id.AdManagerAdView);
                // adListener is a field initializer, and in Java those run before the constructor
                // body, so it is already set here.
                adView.setAdListener(adListener);
            } else {
                ratingBar = view.findViewById(R.id.rb_recipe);
                // The rating bar only displays the meal's rating and does not take input.
                ratingBar.setClickable(false);
                recipeImage = view.findViewById(R.id.img_listed_recipe);
                tagView1 = view.findViewById(R.id.tv_recipe_tags1);
                tagView2 = view.findViewById(R.id.tv_recipe_tags2);
                tagView3 = view.findViewById(R.id.tv_recipe_tags3);
                headingView = view.findViewById(R.id.tv_recipe_heading);
                durationView = view.findViewById(R.id.tv_recipe_duration);
                mealTagView = view.findViewById(R.id.tv_meal_tag);
                mealTimeView = view.findViewById(R.id.tv_meal_tag_time);
                favouriteButton = view.findViewById(R.id.img_favourites);
                shareButton = view.findViewById(R.id.img_share);

                // setOnClickListener itself marks a view clickable, so the setClickable(false)
                // calls below must come after it to leave the tags and heading non-clickable,
                // while the image, favourite and share buttons stay clickable.
                tagView1.setOnClickListener(this);
                tagView2.setOnClickListener(this);
                tagView3.setOnClickListener(this);
                headingView.setOnClickListener(this);
                recipeImage.setOnClickListener(this);
                favouriteButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);

                tagView1.setClickable(false);
                tagView2.setClickable(false);
                tagView3.setClickable(false);
                headingView.setClickable(false);
            }
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLoaded() {
                // The ad view is made visible only once an ad has loaded.
                adView.setVisibility(View.VISIBLE);
            }
        };


        private void toggleFavourite() {
            boolean isFavourite;
            // The new state is the opposite of the recipe's current flag; the icon is switched
            // here and the favorites manager is told the new value. The recipe object is not
            // changed in this method, so bind shows whatever flag it holds.
            if (meal.isFavorite()) {
                favouriteButton.setImageResource(R.drawable.favorites);
                isFavourite = false;
            } else {
                favouriteButton.setImageResource(R.drawable.favorites_feel);
                isFavourite = true;
            }
            ApplicationController.getInstance().getFavoritesManager().setFavorite(meal, isFavourite);
            FirebaseEventLogger.getInstance().sendRecipeFavoriteEvent(meal.getTitle(), String.valueOf(isFavourite));

        }

        private void openTag(int pos) {
            try {
                // The tag is URL-encoded with UTF-8, e.g. "low carb" becomes "low+carb". An index
                // past the end of the array throws JSONException, which is caught, so nothing is
                // sent.
                String tag = URLEncoder.encode(tags.get(pos).toString(), "utf-8");
                // The adapter's name is passed along with the tag, so the receiver can tell where
                // the message came from.
                messageCallback.onMessage(tag, "DietPlanMealAdapter");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        private void setMeal(Recipe meal) {
            this.meal = meal;
        }

        private void setTags(JSONArray tags) {
            this.tags = tags;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.img_favourites:
                    Log.d("DietPlanMealAdapter", "onClick: Favourites clicked");
                    // The toggle runs only with a network connection; offline, a short toast is
                    // shown and neither the icon nor the favourite changes.
                    if (NetworkUtils.getInstance().isConnected(ApplicationController.getInstance())) {
                        toggleFavourite();
                    } else {
                        Toast.makeText(ApplicationController.getInstance(), ApplicationController.getInstance().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.img_share:
                    Log.d("DietPlanMealAdapter", "onClick: share clicked");
                    // Share is skipped if no recipe has been bound yet or no ShareListener was
                    // given.
                    if (meal != null && shareListener!=null) {
                        shareListener.onShareResult(meal);
                    }
                    break;
                case R.id.tv_recipe_tags1:
                    if (tagView1.getText() != null) {
                        openTag(0);
                    }
                    Log.d("DietPlanMealAdapter", "onClick: tag1");
                    break;
                case R.id.tv_recipe_tags2:
                    if (tagView2.getText() != null) {
                        openTag(1);
                    }
                    Log.d("DietPlanMealAdapter", "onClick: tag2");
                    break;
                case R.id.tv_recipe_tags3:
                    if (tagView3.getText() != null) {
                        openTag(2);
                    }
                    Log.d("DietPlanMealAdapter", "onClick: tag3");
                    break;
                // Heading and image taps both open the recipe, but first save diet plan progress
                // for this day and the meal's slot.
                case R.id.tv_recipe_heading:
                case R.id.img_listed_recipe:
                    Log.d("DietPlanMealAdapter", "onClick: tv_recipe_heading");
                    // The slot is read from the adapter's list at the holder's current position
                    // rather than from the stored recipe, since the slot belongs to the MealEntry.
                    // Progress is saved before onRecipe is called.
                    AppUtils.saveDietPlanProgress(day, meals.get(getAdapterPosition()).getSlot().name());
                    recipeCallback.onRecipe(String.valueOf(1007), meal);
                    break;
                case R.id.img_diaries_video:
                case R.id.img_diaries_video_play:
                case R.id.img_featured_recipe:
                    // These ids get no listener in this holder, so these cases are reached only if
                    // one of those views is wired to this listener elsewhere.
                    recipeCallback.onRecipe(String.valueOf(1006), meal);
                    break;

            }
        }
    }
}
