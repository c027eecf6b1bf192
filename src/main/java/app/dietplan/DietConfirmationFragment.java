/*
 * Shows a yes/no screen that confirms joining the diet plan. A yes tap asks the host activity,
 * through DietPlanHost, to set the plan status to "1" and passes this fragment as the listener, so
 * the outcome comes back through onResult. A successful day-1 result opens the progress screen and
 * stores dietPlanOpted as true. Any other result stores false, shows an error toast and ends the
 * activity. The no button and the back arrow both go back.
 */
package app.dietplan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

import diet.DietResultListener;

import app.util.PrefsHelper;

import base.DietPlanHost;

public class DietConfirmationFragment extends Fragment implements DietResultListener, View.OnClickListener {
    private View rootView;
    private RelativeLayout popupLayout;
    private CustomTextButtonView yesButton, noButton;
    private ImageView backArrow;

    public DietConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the popup views and sends all three clicks to this fragment's onClick, which tells
     * them apart by view id; runs on every onCreateView.
     */
    private void initViews(View view) {
        popupLayout = view.findViewById(R.id.rl_diet_popup);
        popupLayout.setBackgroundResource(R.drawable.profile_default_background);
        yesButton = view.findViewById(R.id.tv_yes);
        noButton = view.findViewById(R.id.tv_no);
        backArrow = view.findViewById(R.id.img_diet_confirm_back_arrow);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    public static DietConfirmationFragment newInstance() {
        return new DietConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_diet_confirmation, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The host must implement DietPlanHost, or the cast throws ClassCastException; the reply
        // arrives later in onResult, not here.
        if (id == R.id.tv_yes) {
            Log.d("DietConfirmationDialog", "onClick: call API");
            ((DietPlanHost) getActivity()).updateDietPlanStatus("1", this);
        } else if (id == R.id.tv_no || id == R.id.img_diet_confirm_back_arrow) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResult(boolean success, int day) {
        Log.d("DietConfirmationDialog", "onDietPlanUpdated: opted " + success);
        // Only success together with day 1 counts as newly opted; for example, success with day 5
        // goes to the else branch and clears the flag.
        if (success && day == 1) {
            if (getActivity() != null) {
                ((DietPlanActivity) getActivity()).openFragment(DietProgressFragment.newInstance(), "DietDayProgressFragment");
            }
            // The flag is written even when the fragment is detached and the progress screen could
            // not be opened.
            PrefsHelper.putBoolean("dietPlanOpted", true);
        } else {
            PrefsHelper.putBoolean("dietPlanOpted", false);
            // After detachment only the flag is written.
            if (getActivity() != null) {
                Toast.makeText(getContext(), "Unexpected error occurred, Please try again", Toast.LENGTH_SHORT).show();
                // Finishing the activity leaves the plan flow entirely, so the user must start
                // again from its entry.
                getActivity().finish();
            }
        }
    }
}
