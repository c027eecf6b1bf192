/*
 * Shows category tiles in a RecyclerView, each sized to nearly fill the screen. A FOODMAT item
 * loads its own image; tapped while online, it sends its URL-encoded tag through the message
 * callback. Any other item shows a bundled background drawable, and a tap on it calls
 * onMoreClicked on the click listener when one is set. The holder reads the same item list as the
 * adapter, by adapter position, to decide which case a tap falls into.
 */
package app.recipe.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.GlideUtils;
import app.util.NetworkUtils;
import recipes.CategoryItem;
import recipes.MessageCallback;

public class FoodMatAdapter extends RecyclerView.Adapter<FoodMatAdapter.FoodMatViewHolder> {
    private ArrayList<CategoryItem> items;
    private MessageCallback messageCallback;
    private FoodMatClickListener clickListener;

    private Context context;

    public FoodMatAdapter(MessageCallback messageCallback, ArrayList<CategoryItem> items, FoodMatClickListener clickListener) {
        this.items = items;
        this.messageCallback = messageCallback;
        // The context comes from the application, not from a parent view. It is used for Glide
        // loads, display metrics and toasts.
        this.context = ApplicationController.getAppContext();
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Builds an android.resource URI from R's package name and a resource id, so a bundled
     * drawable can go through the same string-based Glide load as a remote image.
     */
    public String getDrawableUri(int id) {
        return Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + id).toString();
    }

    @Override
    public void onBindViewHolder(FoodMatViewHolder holder, int position) {
        if (items.get(position).getType() == CategoryItem.CategoryType.FOODMAT) {
            // Every item has an 8dp left margin, and only the last one an 8dp right margin too; a
            // reused view gets its own margins back.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
            params.setMargins((int) AppUtils.dpToPx(8, ApplicationController.getAppContext()), 0, position == items.size() - 1 ? (int) AppUtils.dpToPx(8, context) : 0, 0);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int DEFAULT_MARGIN_FOR_RECYCLERVIEW = (int) AppUtils.dpToPx(56, context);
            int DEFAULT_MARGIN_FOR_AD_BLOCK = (int) AppUtils.dpToPx(162, context);
            // Tile size is the screen width less 56dp by the screen height less 162dp. On a
            // 1080x2340px screen where those come to 168px and 486px, the tile is 912 by 1854
            // pixels, and Glide's override decodes at that size.
            int width = displayMetrics.widthPixels - DEFAULT_MARGIN_FOR_RECYCLERVIEW;
            int height = displayMetrics.heightPixels - DEFAULT_MARGIN_FOR_AD_BLOCK;
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.image.setLayoutParams(layoutParams);
            if (context != null) {
                GlideUtils.getRequestManager(context)
                        .load(items.get(position).getImage())
                        .placeholder(R.drawable.placeholder)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            }
        } else {
            // Other items get the same tile size but load a bundled drawable instead of a remote
            // image. Margins are only set in the FOODMAT branch.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int DEFAULT_MARGIN_FOR_RECYCLERVIEW = (int) AppUtils.dpToPx(56, context);
            int DEFAULT_MARGIN_FOR_AD_BLOCK = (int) AppUtils.dpToPx(162, context);
            int width = displayMetrics.widthPixels - DEFAULT_MARGIN_FOR_RECYCLERVIEW;
            int height = displayMetrics.heightPixels - DEFAULT_MARGIN_FOR_AD_BLOCK;
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            String moreImageUri = getDrawableUri(R.drawable.ic_diet_background);
            holder.image.setLayoutParams(layoutParams);
            GlideUtils.getRequestManager(context)
                    .load(moreImageUri)
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }
    }

    @Override
    public FoodMatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foodmat, parent, false);

        return new FoodMatViewHolder(view, messageCallback, items);
    }

    /**
     * Receives taps on tiles that are not FOODMAT items.
     */
    public interface FoodMatClickListener{
        void onMoreClicked();
    }

    /**
     * Keeps the item list and message callback it is given, but reads context and clickListener
     * from the adapter. Only the image has a click listener.
     */
    public class FoodMatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;
        private RelativeLayout container;
        private MessageCallback messageCallback;
        private ArrayList<CategoryItem> items;

        public FoodMatViewHolder(View itemView, MessageCallback messageCallback, ArrayList<CategoryItem> items) {
            super(itemView);
            this.items = items;
            this.messageCallback = messageCallback;

            image = itemView.findViewById(R.id.img_food_mat_item);
            container = itemView.findViewById(R.id.rl_foodmat);
            image.setOnClickListener(this);
        }

        public void navigateToFoodMat(int index) {
            try {
                // The tag is URL-encoded, so a tag like Quick Lunch is sent as Quick+Lunch, with
                // FoodMatAdapter as the source name.
                String tag = URLEncoder.encode(items.get(index).getTag(), "utf-8");
                messageCallback.onMessage(tag, "FoodMatAdapter");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // The tapped item is fetched by its current adapter position. For FOODMAT items the
            // network check comes first, and an offline tap only shows a toast.
            if (items.get(getAdapterPosition()).getType() == CategoryItem.CategoryType.FOODMAT) {
                if (NetworkUtils.getInstance().isConnected(context)) {
                    navigateToFoodMat(getAdapterPosition());
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (clickListener != null) {
                    clickListener.onMoreClicked();
                }
            }
        }
    }
}
