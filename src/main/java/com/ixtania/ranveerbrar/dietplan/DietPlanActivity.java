/*
 * Hosts the diet-plan flow in R.id.frame_layout. onCreate shows the progress screen if the
 * "dietPlanOpted" preference is set, and the start screen otherwise. Fragments swap screens
 * through openFragment. API replies arrive through onSuccess and onFailure, and only request 1012
 * is forwarded to the inherited dietPlanListener, as a success flag and a plan id.
 */
package com.ixtania.ranveerbrar.dietplan;

import network.ApiResponse;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtania.ranveerbrar.R;

import base.DietPlanHost;

import app.dietplan.DietProgressFragment;
import app.dietplan.DietStartFragment;

import diet.DietPlanProcessor;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.util.List;

import app.util.PrefsHelper;

public class DietPlanActivity  extends DietPlanHost {
    /**
     * Replaces without a back-stack entry, so Back leaves the activity instead of returning to the
     * previous fragment.
     */
    public void openFragment(Fragment fragment, String tag) {
        openFragmentWithOptions(fragment, tag, false);
    }

    public void openFragmentWithOptions(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The existing fragment and the list are looked up only for the log lines. The replace
        // below happens whether or not a fragment with this tag exists.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Log.d("BaseActivity", "openFragment: size "+fragments.size()+"fragmentList "+fragments.toString());
        Log.d("openFragment", "Fragmentcount = "+getSupportFragmentManager().getBackStackEntryCount()+"fragment"+existingFragment);
        // Replace removes every fragment currently in frame_layout and adds this one under the
        // given tag.
        transaction.replace(
                R.id.frame_layout,
                fragment,
                tag
        );
        // When added, the back-stack entry is named with the same tag, so Back undoes this
        // replace.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();

    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        // Every response is cast to DietPlanProcessor before the request id is checked.
        DietPlanProcessor data = (DietPlanProcessor) response;
        Log.d("BaseActivity", "onSuccess: "+data.toString());
        if (requestId == 1012) {
            dietPlanListener.onResult(true, data.getPlanId());
        }
    }

    @Override
    public void onFailure(int requestId, CommunicationException e) {
        if (requestId == 1012) {
            // Failure is reported with -1 as the plan id, alongside false.
            dietPlanListener.onResult(false, -1);
        }
        Log.d("BaseActivity", "onFailure: "+e.getErrorCode()+" "+e.getErrorMessage());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_plan);
        // An unset preference counts as not opted, so a new user sees DietStartFragment.
        if(PrefsHelper.getBoolean("dietPlanOpted", false)){
            openFragment(DietProgressFragment.newInstance(), "DietDayProgressFragment");
        }else{
            openFragment(DietStartFragment.newInstance(), "DietStartFragment");
        }

    }
}
