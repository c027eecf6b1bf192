/*
 * Entry screen of the diet plan. The start button opens DietConfirmationFragment through
 * DietPlanActivity.openFragment, tagged "DietConfirmationDialog". The back arrow ends the
 * activity. Both clicks go to one onClick, which tells them apart by view id.
 */
package app.dietplan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

public class DietStartFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView backArrow;
    private TextView startButton;

    public DietStartFragment() {
        // Required empty public constructor
    }

    private void initViews(View view) {
        backArrow = view.findViewById(R.id.img_diet_start_back_arrow);
        startButton = view.findViewById(R.id.tv_diet_start);
        backArrow.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    public static DietStartFragment newInstance() {
        return new DietStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and bound only once, and reused afterwards, so its listeners stay
        // attached across view recreations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diet_start, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The host must be a DietPlanActivity, or the cast throws ClassCastException.
        if (id == R.id.tv_diet_start) {
            Log.d("DietStartFragment", "onClick: start");
            ((DietPlanActivity)getActivity()).openFragment(DietConfirmationFragment.newInstance(), "DietConfirmationDialog");
        } else if (id == R.id.img_diet_start_back_arrow) {
            getActivity().finish();
        }
    }
}
