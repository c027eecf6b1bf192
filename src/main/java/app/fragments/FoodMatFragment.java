/*
 * Shows food-mat categories in a horizontal list that scrolls by itself. bindViews runs only when
 * the layout is first inflated; it sets up the views and requests the categories. onSuccess keeps
 * the returned list, appends a diet-plan entry, sets a new adapter and starts the auto-scroll
 * loop. Each tick of the loop uses the shared layoutManager and smoothScroller to move one item
 * forward every scrollDelayMs, and goes back to item 0 after the last. onDestroy removes every
 * pending tick, and the adapter's more click opens DietPlanActivity.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.favourites.UserProfileFragment;
import app.recipe.adapter.FoodMatAdapter;

import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.ArrayList;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import recipes.CategoryItem;
import recipes.CategoryProcessor;
import recipes.CategoryRequest;

public class FoodMatFragment extends BaseTabFragment implements
		ResponseListener, FoodMatAdapter.FoodMatClickListener {

    private View rootView;
	private ArrayList<CategoryItem> foodItems;
    private RecyclerView foodMatList;
    /**
     * The auto-scroll loop casts this to LinearLayoutManager, so it must stay one.
     */
    RecyclerView.LayoutManager layoutManager;
    private boolean autoScrollEnabled = true;
    private final int scrollDelayMs = 5000;
    /**
     * calculateSpeedPerPixel returns milliseconds per pixel as 75 divided by densityDpi. At 420
     * dpi that is about 0.179 ms per pixel, so scrolling 1000 px takes about 179 ms.
     */
    private final float smoothScrollSpeed = 75f;
    private final Handler autoScrollHandler = new Handler();
    /**
     * One scroller instance is reused on every tick, with a new target position set before each
     * start.
     */
    private RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(
            ApplicationController.getInstance())
    {
        @Override
        protected int getVerticalSnapPreference() {
            // SNAP_TO_START brings the target item's start edge to the list's start edge.
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
            return smoothScrollSpeed / (float) displayMetrics.densityDpi;
        }
    };

	private ProgressBar progressBar;

	private void loadFoodMat() {
		progressBar.setVisibility(View.VISIBLE);
		String mUrl = "https://www.kitchen-app.example/devicefeed/index.php?page=section&action=foodmat";
		CategoryRequest foodMatRequest = new CategoryRequest(mUrl, this);
		RequestManager.getInstance().execute(foodMatRequest);

	}

	private void bindViews(View view) {

		Toolbar toolbar = view.findViewById(R.id.dashboard_toolbar);
		if( getActivity() != null) {
			((HomeMainActivity) getActivity()).setSupportActionBar(toolbar);
		}

		CustomTextButtonView toolbarTitle = view
				.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(R.string.food_mat);

		ImageView userProfileImage = view
				.findViewById(R.id.img_user_profile);
		progressBar = view.findViewById(R.id.progressbar);

		foodMatList = view.findViewById(R.id.rv_food_mat);
        foodMatList.setHasFixedSize(true);

        foodItems = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        foodMatList.setLayoutManager(layoutManager);

		userProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeMainActivity)getActivity()).openFragment(UserProfileFragment.newInstance(), "UserProfileSettings");
			}
		});
		loadFoodMat();
	}

	public FoodMatFragment() {
	}

	public static FoodMatFragment newInstance() {

		return new FoodMatFragment();
	}

    // Advances the list by one item every few seconds and reschedules itself
    private void scheduleAutoScroll(){

        // The runnable reschedules itself even when autoScrollEnabled is false, so the loop runs
        // until onDestroy removes it. Each call to this method starts another independent loop.
        autoScrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(autoScrollEnabled){
                    int firstVisibleItem = ((LinearLayoutManager) layoutManager)
                            .findFirstCompletelyVisibleItemPosition();
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, for example when an item is wider than the list. In that case the
                    // first partly visible item is used.
                    if (firstVisibleItem < 0) {
                        firstVisibleItem = ((LinearLayoutManager) layoutManager)
                                .findFirstVisibleItemPosition();
                    }

                    // With five items, a first visible position of 2 gives target 3, and position
                    // 4 gives target 0. An empty list gives -1 from both lookups, and since -1 <
                    // -1 is false, the target becomes 0.
                    if(firstVisibleItem < foodItems.size() - 1){
                        smoothScroller.setTargetPosition(firstVisibleItem + 1);
                        layoutManager.startSmoothScroll(smoothScroller);
                    }else {
                        //Move to first item if reached last item
                        smoothScroller.setTargetPosition(0);
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                }
                scheduleAutoScroll();
            }
        }, scrollDelayMs);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the other tabs, bindViews runs only on the first inflation. The request and
		// listeners therefore happen once per instance, and later calls return the retained view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_foodmat, container,
					false);
			bindViews(rootView);
		}

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
        // Redraws the existing items when the screen returns to the foreground; no new request is
        // made.
        if (foodItems != null && foodMatList.getAdapter() != null) {
            foodMatList.getAdapter().notifyDataSetChanged();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending runnable on this handler, which ends every
		// auto-scroll loop started by scheduleAutoScroll.
		autoScrollHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int getTabIndex() {
		return 0;
	}

	@Override
	public boolean isBottomBarVisible() {
		return true;
	}

	@Override
	public void onSuccess(int tag, ApiResponse response) {

		progressBar.setVisibility(View.GONE);
		// The cast requires the response to a CategoryRequest to be a CategoryProcessor.
		CategoryProcessor foodProcessor = (CategoryProcessor) response;
		Log.d("FoodMatFragment", "onSuccess: "
				+ foodProcessor.getCategories().size());

		foodItems = foodProcessor.getCategories();
		if (foodItems != null) {
		    // The diet-plan entry is appended after the fetched categories. Its image is the
		    // drawable resource id written as a string.
		    CategoryItem item = new CategoryItem(String.valueOf(R.drawable.ic_diet_background),
                    "Dummy Diet Plan", CategoryItem.CategoryType.DIETPLAN);
            foodItems.add(item);
			FoodMatAdapter foodMatAdapter = new FoodMatAdapter(this, foodItems,
                    this);
			foodMatList.setAdapter(foodMatAdapter);
            // Each successful response starts one more loop alongside any already running.
            scheduleAutoScroll();
		}
	}

	@Override
	public void onFailure(int tag, CommunicationException exception) {

		Log.d("FoodMatFragment", "onFailure: " + exception.getMessage());
		// On failure, the list keeps whatever adapter it already has.
		progressBar.setVisibility(View.GONE);

	}

    @Override
    public void onMoreClicked() {
	    // Called by FoodMatAdapter through FoodMatClickListener.
	    startActivity(new Intent(getContext(), DietPlanActivity.class));
    }
}
