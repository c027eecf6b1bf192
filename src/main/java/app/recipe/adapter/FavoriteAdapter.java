/*
 * Shows a list of favourite recipes in a RecyclerView, with ad rows mixed in. The constructor
 * builds the row list by inserting ad placeholders into the given recipes. getItemViewType maps
 * each row to the ad layout (0) or the recipe layout (1), and onCreateViewHolder and the holder's
 * constructor look up the views for that layout. Binding loads the ad or the recipe's image, tags,
 * title and duration, and stores the recipe and its tags on the holder for later clicks. Clicks go
 * out through the recipe, message and share callbacks; the favourite button removes the recipe
 * from the row list and redraws all rows.
 */
package app.recipe.adapter;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import app.share.ShareListener;
import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.GlideUtils;
import app.util.NetworkUtils;
import recipes.MessageCallback;
import recipes.Recipe;
import recipes.RecipeCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    /**
     * One listener is shared by every ad holder, and all three of its callbacks are empty, so ad
     * load, open and close events have no effect here.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }

    };

    private MessageCallback messageCallback;
    private ArrayList<Recipe> recipes;
    /**
     * These are the rows actually shown. The list stays empty unless the constructor fills it, so
     * getItemCount is zero for any type other than 1007.
     */
    private ArrayList<Recipe> items = new ArrayList<>();
    private JSONArray tags;
    private RecipeCallback recipeCallback;
    private int type;
    private View view;
    private ShareListener shareListener;

    public FavoriteAdapter(int type, MessageCallback messageCallback, ArrayList<Recipe> recipes, RecipeCallback recipeCallback, ShareListener shareListener) {
        this.type = type;
        this.messageCallback = messageCallback;
        this.recipes = recipes;
        this.tags = new JSONArray();
        this.recipeCallback = recipeCallback;
        this.shareListener = shareListener;
        // insertAdSpacers changes the given list in place and returns it. As a result, items and
        // the caller's list are the same object, and later removals show up in both.
        if (type == 1007) {
            items = insertAdSpacers(recipes);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // isAdSlot() marks ad slots, both here and in insertAdSpacers.
        if (items != null && items.size() > 0) {
            if (items.get(position).isAdSlot())
                return 0; // Return 0 (ad) view type
        }
        return 1; // Return 1 (recipe) view type
    }

    // Inserts an ad placeholder after every three recipes
    public ArrayList<Recipe> insertAdSpacers(ArrayList<Recipe> recipes) {
        if (recipes.size() > 0) {
            int contentItem = 0;
            // The ad is inserted at the current index, ahead of the fourth recipe, which shifts to
            // ind + 1 and is counted on the next pass; the size is read again on each pass. For
            // R0..R4 the counts reach 3 by ind 2, and at ind 3 the list becomes R0 R1 R2 AD R3 R4.
            // With exactly three recipes the loop ends first, so no ad trails the list. Existing
            // ad slots are not counted.
            for (int ind = 0; ind < recipes.size(); ind++) {
                Recipe recipe = recipes.get(ind);
                if (contentItem == 3) {
                    recipes.add(ind, new Recipe(true));
                    contentItem = 0;
                } else if (!recipe.isAdSlot()) {
                    contentItem++;
                }
            }
        }
        return recipes;
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, final int position) {
        DisplayMetrics displayMetrics = ApplicationController.getAppContext().getResources().getDisplayMetrics();
        // Row width is the screen width less a 24dp margin. Both the ad view and the recipe image
        // use this width.
        int DEFAULT_MARGIN_FOR_RECYCLERVIEW = (int) AppUtils.dpToPx(24, ApplicationController.getAppContext());
        int width = displayMetrics.widthPixels - DEFAULT_MARGIN_FOR_RECYCLERVIEW;
        int height;
        holder.setRecipe(items.get(position));
        if (items.get(position).isAdSlot()) {
            ViewGroup.LayoutParams layoutParams = holder.adView.getLayoutParams();
            layoutParams.width = width;
            holder.adView.setLayoutParams(layoutParams);

            // A new request is built and loaded on every bind, including when a recycled ad view
            // is bound again.
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                    .build();
            holder.adView.loadAd(adRequest);
            holder.adView.setVisibility(View.VISIBLE);

        } else {
            if (items.get(position).getImage() != null) {
                ViewGroup.LayoutParams layoutParams = holder.listedImage.getLayoutParams();
                layoutParams.width = width;
                // Height is the row width less 120dp. On a 1080px-wide screen where the two dp
                // values come to 72px and 360px, width is 1008 and height is 648. Glide's override
                // then decodes the image at exactly that size.
                height = layoutParams.height = width - (int) AppUtils.dpToPx(120, holder.itemView.getContext());
                holder.listedImage.setLayoutParams(layoutParams);
                GlideUtils.getRequestManager(ApplicationController.getAppContext())
                        .load(items.get(position).getImage())
                        .placeholder(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width, height)
                        .into(holder.listedImage);
            } else {
                // Clearing both the drawable and Glide's request keeps a recycled view from
                // showing, or later receiving, the previous recipe's image.
                holder.listedImage.setImageDrawable(null);
                Glide.with(holder.listedImage.getContext()).clear(holder.listedImage);
            }

            try {
                // Missing tags become an empty array. This keeps the labels and the holder's tag
                // array in step, so a tag click looks up the same entry that is shown.
                tags = items.get(position).getTags() != null ? items.get(position).getTags() : new JSONArray();

                // A view is left empty where the recipe has fewer than three tags.
                String tagText1 = AppUtils.tagLabel(tags, 0);
                String tagText2 = AppUtils.tagLabel(tags, 1);
                String tagText3 = AppUtils.tagLabel(tags, 2);

                holder.tag1.setText(tagText1);
                holder.tag2.setText(tagText2);
                holder.tag3.setText(tagText3);

                holder.setTags(tags);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            holder.heading.setText(items.get(position).getTitle());
            holder.duration.setText(items.get(position).getDuration());
            // Every recipe row shows the same favourite icon; tapping it removes the recipe from
            // the list in the holder's onClick.
            holder.favourite.setImageResource(R.drawable.favorites_feel);
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 0 inflates the ad layout and any other value the
        // recipe layout. Both layouts get the tag 1007.
        if (viewType == 0) {
            // Inflate the layout for the ad view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_recipes, parent, false);
            view.setTag(1007);
        } else {
            // Inflate the layout for the recipe view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listed_recipes, parent, false);
            view.setTag(1007);
        }

        FavoriteViewHolder holder = new FavoriteViewHolder(view, viewType, type, messageCallback, shareListener);
        // This is set after the holder is built, so it replaces the root listener that the
        // holder's constructor attached. A tap on the row itself reports an empty string and the
        // row's recipe instead of reaching the holder's onClick.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FavoriteAdapter", "onClick: " + holder.getAdapterPosition());
                recipeCallback.onRecipe("", holder.recipe);
            }
        });

        return holder;
    }

    /**
     * Holds one row's views plus the recipe and tag array set at bind time. As an inner class, its
     * click handling can reach the adapter's items, callbacks and notifyDataSetChanged.
     */
    public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView featuredImage;
        public ImageView listedImage;
        public CustomTextButtonView featuredTitle;
        public CustomTextButtonView tag1;
        public CustomTextButtonView tag2;
        public CustomTextButtonView tag3;
        public CustomTextButtonView heading;
        public CustomTextButtonView duration;
        public JSONArray tags;
        public ImageView favourite;
        public ImageView share;
        public int viewType;
        public AdManagerAdView adView;
        private Recipe recipe;
        private ShareListener shareListener;

        public FavoriteViewHolder(View itemView, int viewType, int type, MessageCallback messageCallback, ShareListener shareListener) {
            super(itemView);

            // Tag clicks are reported through the adapter's callback
            FavoriteAdapter.this.messageCallback = messageCallback;
            tags = new JSONArray();
            this.viewType = viewType;
            this.shareListener = shareListener;

            // The adapter's type is checked before viewType, and only the views of the chosen
            // branch are looked up. The fields for the other branches stay null.
            if (type == 1006) {
                featuredImage = itemView.findViewById(R.id.img_featured_recipe);
                featuredTitle = itemView.findViewById(R.id.tv_featured_recipe_title);
            } else if (viewType == 0) {
                adView = itemView.findViewById(R.id.AdManagerAdView);
                adView.setAdListener(adListener);
            } else {
                listedImage = itemView.findViewById(R.id.img_listed_recipe);
                tag1 = itemView.findViewById(R.id.tv_recipe_tags1);
                tag2 = itemView.findViewById(R.id.tv_recipe_tags2);
                tag3 = itemView.findViewById(R.id.tv_recipe_tags3);
                heading = itemView.findViewById(R.id.tv_recipe_heading);
                duration = itemView.findViewById(R.id.tv_recipe_duration);
                favourite = itemView.findViewById(R.id.img_favourites);
                share = itemView.findViewById(R.id.img_share);
                tag1.setOnClickListener(this);
                tag2.setOnClickListener(this);
                tag3.setOnClickListener(this);
                heading.setOnClickListener(this);
                favourite.setOnClickListener(this);
                share.setOnClickListener(this);

                // setOnClickListener makes a view clickable, so this call turns the heading back
                // to non-clickable after its listener was attached.
                tag1.setClickable(true);
                tag2.setClickable(true);
                tag3.setClickable(true);
                heading.setClickable(false);
            }
            itemView.setOnClickListener(this);
        }

        public void onTagClicked(int index) {
            try {
                // The tag is URL-encoded before it is sent, so a tag such as Quick Lunch goes out
                // as Quick+Lunch. An index past the end of the array throws JSONException, which
                // is only printed.
                String tag = URLEncoder.encode(tags.get(index).toString(), "utf-8");
                messageCallback.onMessage(tag, "FavoriteAdapter");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void setRecipe(Recipe recipe) {
            this.recipe = recipe;
        }

        public void setTags(JSONArray tags) {
            this.tags = tags;
        }


        @Override
        public void onClick(View view) {

            // Featured-layout views pass 1006 and the listed heading or image pass 1007 as the
            // first argument of onRecipe, together with the row's recipe.
            switch (view.getId()) {
                case R.id.img_featured_recipe:
                case R.id.img_diaries_video_play:
                case R.id.img_diaries_video:
                    recipeCallback.onRecipe(String.valueOf(1006), recipe);
                    break;
                case R.id.tv_recipe_tags1:
                    // Each tag tap sends the tag at the same index as its label, taken from the
                    // array set on this holder at bind time.
                    if (tag1.getText() != null) {
                        onTagClicked(0);
                    }
                    break;
                case R.id.tv_recipe_tags2:
                    if (tag2.getText() != null) {
                        onTagClicked(1);
                    }
                    break;
                case R.id.tv_recipe_tags3:
                    if (tag3.getText() != null) {
                        onTagClicked(2);
                    }
                    break;
                case R.id.tv_recipe_heading:
                case R.id.img_listed_recipe:
                    Log.d("FavoriteAdapter", "onClick: tv_recipe_heading");
                    recipeCallback.onRecipe(String.valueOf(1007), recipe);
                    break;
                case R.id.img_share:
                    Log.d("FavoriteAdapter", "onClick: share clicked");
                    if (items != null)
                        shareListener.onShareResult(items.get(getAdapterPosition()));
                    break;
                case R.id.img_favourites:
                    Log.d("FavoriteAdapter", "onClick: Favourites clicked");
                    if (NetworkUtils.getInstance().isConnected(ApplicationController.getAppContext())) {
                        // This path runs only when online. The recipe is unmarked as a favourite,
                        // the event is logged, and the recipe is removed from items, which is also
                        // the list given to the constructor. Ad slots are not re-spaced, and
                        // notifyDataSetChanged rebinds every row, which reloads every ad row that
                        // gets bound.
                        ApplicationController.getInstance().getFavoritesManager().setFavorite(recipe, false);
                        FirebaseEventLogger.getInstance().sendRecipeFavoriteEvent(recipe.getTitle(), String.valueOf(false));
                        items.remove(recipe);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(ApplicationController.getAppContext(), ApplicationController.getAppContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }


    }
}
