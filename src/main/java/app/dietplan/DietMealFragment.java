/*
 * Shows the meals for one plan day. The arguments must hold "Day" as a decimal integer string and
 * "Date". initViews builds the toolbar title from them, then fetchMealPlan posts the day to the
 * dietplan server through RequestManager, with this fragment as the response listener. onSuccess
 * takes the meal list from a DietOptionProcessor and builds a DietPlanMealAdapter, handing this
 * fragment to it as the recipe, message and share callback. Picking a recipe opens
 * RecipeDetailsFragment, and a share result goes to ShareHelper.
 */
package app.dietplan;

import app.dietplan.adapter.DietPlanMealAdapter;

import network.ApiResponse;
import network.ResponseListener;
import network.RequestManager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import recipes.RecipeCallback;
import recipes.MessageCallback;
import recipes.Recipe;

import app.fragments.RecipeDetailsFragment;
import app.share.ShareListener;
import app.share.ShareHelper;
import app.util.AppUtils;
import app.util.PrefsHelper;

import diet.DietOptionProcessor;
import diet.DietOptionRequest;
import diet.MealEntry;

public class DietMealFragment extends Fragment implements ResponseListener, RecipeCallback, MessageCallback, ShareListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView backArrow;
    private ProgressBar progressBar;
    private CustomTextButtonView titleView, subtitleView;

    /**
     * Kept from the arguments so that onSuccess can pass the day to the adapter once the response
     * arrives.
     */
    private String dayNumber;

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progressbar);
        backArrow = view.findViewById(R.id.img_diet_progress_back_arrow);
        // Sets dietPlanOpted to true before going back, so leaving this screen keeps the plan
        // marked as joined.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putBoolean("dietPlanOpted", true);
                getActivity().onBackPressed();
            }
        });
        titleView = view.findViewById(R.id.toolbar_title);
        subtitleView = view.findViewById(R.id.toolbar_subtitle);
        recyclerView = view.findViewById(R.id.rv_diet_plan_meal);
        recyclerView.setAnimation(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Arguments are required; without them, or with a "Day" that is not a number, this fails
        // with NullPointerException or NumberFormatException.
        Bundle bundle = this.getArguments();
        dayNumber = bundle.getString("Day");
        String date = bundle.getString("Date");
        int dayInt = Integer.parseInt(dayNumber);
        String currentDay;
        // Zero-pads days below 10, so "7" gives "<day label> 07" and "12" gives "<day label> 12".
        if (dayInt < 10) {
            currentDay = getString(R.string.diet_plan_meal_day) + " 0" + dayInt;
        } else {
            currentDay = getString(R.string.diet_plan_meal_day) + " " + dayInt;
        }
        titleView.setText(currentDay);
        subtitleView.setText(date);
        // The fetch starts here, so it runs again each time onCreateView calls initViews.
        fetchMealPlan(dayNumber);
    }

    public static DietMealFragment newInstance() {
        return new DietMealFragment();
    }

    public DietMealFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, but initViews still runs every time,
        // which rebinds the views and fetches again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dietplan_meal, container, false);
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * Shows the progress bar; it is hidden again only by onSuccess or onFailure.
     */
    public void fetchMealPlan(String day) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("day", day);
            String URL = "https://api.cookbook.example/devicefeed/index.php?page=dietplan&action=user_dietplan";
            Log.d("DietPlanMealFragment", "callDiatPlanOptionApi:" + URL);
            // If building the query string throws UnsupportedEncodingException, no request is sent
            // and only the stack trace is printed.
            RequestManager.getInstance().execute(new DietOptionRequest(URL, AppUtils.buildQueryString(params), this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String tagName, String tagCallFrom) {

    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        progressBar.setVisibility(View.GONE);
        // 1014 marks the meal-plan response; any other code only hides the progress bar.
        if (requestCode == 1014) {
            DietOptionProcessor dietOptionProcessor = (DietOptionProcessor) response;
            ArrayList<MealEntry> list = dietOptionProcessor.getMeals();
            // A new adapter is built on each response, which replaces whatever list was shown
            // before.
            DietPlanMealAdapter dietPlanMealAdapter = new DietPlanMealAdapter(dayNumber, this, list, this, this);
            recyclerView.setAdapter(dietPlanMealAdapter);
        }
    }

    @Override
    public void onShareResult(Recipe recipe) {
        // The share result can arrive after the fragment has left its activity, and a ShareDialog
        // needs a live activity.
        if (getActivity() != null) {
            ShareDialog shareDialog = new ShareDialog(getActivity());
            new ShareHelper(getContext(), shareDialog, recipe).share();
        }
    }

    @Override
    public void onRecipe(String action, Recipe recipe) {
        // The details screen gets the recipe id, "false" for both popular and featured, and the
        // diet-plan label as its source.
        Bundle bundle = new Bundle();
        bundle.putString("post_id", recipe.getId());
        bundle.putString("popular", "false");
        bundle.putString("source", getString(R.string.diet_plan));
        bundle.putString("featured", "false");
        RecipeDetailsFragment recipeDetailsFragment = new RecipeDetailsFragment();
        recipeDetailsFragment.setArguments(bundle);
        ((DietPlanActivity) getActivity()).openFragmentWithOptions(recipeDetailsFragment, "RecipeDetailsFragment", true);

    }

    @Override
    public void onFailure(int requestCode, CommunicationException errorResponse) {
        // On failure the spinner is hidden and the error logged; the list keeps its previous
        // contents.
        progressBar.setVisibility(View.GONE);
        Log.d("DietPlanMealFragment", "onFailure: " + errorResponse.getErrorMessage());
    }
}
