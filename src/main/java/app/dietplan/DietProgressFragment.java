/*
 * Shows the user's progress through a 30-day diet plan. initViews requests the current day from
 * the dietplan_day endpoint, using the stored email. onSuccess, for request code 1013, parses the
 * day, shows a popup once for day 0 or for any day past 30, and fills the list with a
 * DayProgressAdapter. Tapping a day opens DietMealFragment with "Day" and "Date" arguments.
 * Tapping OK on the popup after day 30 clears the opted flag, resets the plan progress and ends
 * the activity.
 */
package app.dietplan;

import app.dietplan.adapter.DayProgressAdapter;

import network.ApiResponse;
import network.ResponseListener;
import network.RequestManager;

import android.app.Dialog;
import android.content.Context;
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

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import app.util.AppUtils;
import app.util.PrefsHelper;

import diet.DietDayProcessor;
import diet.DietDayRequest;

public class DietProgressFragment extends Fragment implements ResponseListener, DayProgressAdapter.DayClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ImageView backArrow;
    private ProgressBar progressBar;

    /**
     * Held in a field so the button listeners can dismiss it; each showPopup call replaces it with
     * a new dialog.
     */
    private Dialog popupDialog;
    /**
     * These two flags limit each popup to once per fragment instance, even though every
     * onCreateView fetches the day again.
     */
    private boolean zeroDayPopupShown = false;
    private boolean endDayPopupShown = false;


    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progressbar);
        backArrow = view.findViewById(R.id.img_diet_progress_back_arrow);
        // The back arrow ends the whole activity instead of popping back to an earlier fragment.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        recyclerView = view.findViewById(R.id.rv_diet_day);
        recyclerView.setAnimation(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The day fetch runs on every view creation, because onCreateView calls initViews each
        // time.
        fetchDayProgress();


    }

    public static DietProgressFragment newInstance() {
        return new DietProgressFragment();
    }

    /**
     * Builds a single-button popup: the second button is hidden and the first reads OK. The day it
     * receives decides what OK does.
     */
    private void showPopup(final Context context, int day, String message) {
        popupDialog = new Dialog(context);
        popupDialog.setContentView(R.layout.popup_custom);

        CustomTextButtonView messageView = popupDialog.findViewById(R.id.tv_popup_msg);
        CustomTextButtonView yesButton = popupDialog.findViewById(R.id.tv_yes);
        CustomTextButtonView noButton = popupDialog.findViewById(R.id.tv_no);

        messageView.setTextColor(getResources().getColor(R.color.colorBlack));
        messageView.setText(message);
        yesButton.setText(R.string.ok);
        noButton.setVisibility(View.GONE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();

            }
        });

        // For day 0, OK only closes the popup; for any day above 30, for example 31, it ends the
        // plan.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
                // Past the last plan day: the plan ends and its progress is reset
                if (day > 30) {
                    PrefsHelper.putBoolean("dietPlanOpted", false);
                    AppUtils.resetDietPlanProgress();
                    popupDialog.dismiss();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        // The popup cannot be cancelled, so the user has to tap OK to dismiss it.
        popupDialog.setCancelable(false);

        popupDialog.show();

    }

    public DietProgressFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diet_progress, container, false);
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * The day goes in as a string because DietMealFragment reads it with getString("Day") and
     * parses it back to an int.
     */
    @Override
    public void onDayClicked(int day, String date) {
        Bundle bundle = new Bundle();
        bundle.putString("Day", day + "");
        bundle.putString("Date", date);

        DietMealFragment mealFragment = DietMealFragment.newInstance();
        mealFragment.setArguments(bundle);
        ((DietPlanActivity) getActivity()).openFragmentWithOptions(mealFragment, "DietPlanMealFragment", true);
    }

    public void fetchDayProgress() {
        progressBar.setVisibility(View.VISIBLE);
        Log.d("DietDayProgressFragment", "getDiatPlanOptionDayApi: ");
        // The stored email is the only request parameter; the server works out the current day
        // from it.
        String email = PrefsHelper.getString("email", "");
        HashMap<String, String> params = new HashMap<>();

        try {
            params.put("email", email);
            String URL = "https://api.cookbook.example/devicefeed/index.php?page=dietplan&action=dietplan_day";
            Log.d("DietDayProgressFragment", "callDiatPlanOptionApi:" + URL);
            RequestManager.getInstance().execute(new DietDayRequest(URL, AppUtils.buildQueryString(params), this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        progressBar.setVisibility(View.GONE);
        // 1013 marks the day-progress response; other codes only hide the spinner.
        if (requestCode == 1013) {
            DietDayProcessor dietDayProcessor = (DietDayProcessor) response;
            if (dietDayProcessor != null) {
                // getDay returns a string; a non-numeric value makes parseInt throw
                // NumberFormatException.
                int day = Integer.parseInt(dietDayProcessor.getDay());
                Log.d("DietDayProgressFragment", "onSuccess: " + day);
                // Day 0 shows the welcome popup, day 31 or more shows the end popup, and days 1 to
                // 30 show none; the list is built in every case.
                if (day == 0) {
                    if (getActivity() != null) {
                        // Uses the stored first name, or the guest string when none is saved, and
                        // formats it into the zero-day message.
                        String name = PrefsHelper.getString("firstName", getActivity().getString(R.string.guest));
                        String message = getActivity().getResources().getString(R.string.zero_day_diet_plan_msg, name);
                        if (!zeroDayPopupShown) {
                            showPopup(getActivity(), day, message);
                            zeroDayPopupShown = true;
                        }
                    }
                } else if (day > 30) {
                    if (getActivity() != null && !endDayPopupShown) {
                        showPopup(getActivity(), day, getActivity().getString(R.string.end_day_diet_plan_msg));
                        endDayPopupShown = true;
                    }
                }
                // 30 is the plan length passed with the current day; for example, day 12 gives an
                // adapter built with 12 and 30.
                DayProgressAdapter dayProgressAdapter = new DayProgressAdapter(day, 30, this);
                recyclerView.setAdapter(dayProgressAdapter);
            }
        }
    }

    @Override
    public void onFailure(int requestCode, CommunicationException errorResponse) {
        // On failure the spinner is hidden and the error logged; the list is left unfilled.
        progressBar.setVisibility(View.GONE);
        Log.d("DietDayProgressFragment", "onFailure: " + errorResponse.getErrorMessage());
    }
}
