/*
 * Base class for the tab screens. Subclasses report their tab index and bottom-bar visibility, and
 * configureHostActivity pushes these to the HomeMainActivity host. onMessage opens a
 * TagRecipesFragment for a tag.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;

import recipes.MessageCallback;

public abstract class BaseTabFragment extends Fragment implements MessageCallback {

    public abstract int getTabIndex();

    public abstract boolean isBottomBarVisible();

    public void configureHostActivity() {

        // Does nothing when detached; otherwise it also hides the back button and resets the badge
        // count to 0.
        if (getActivity() != null) {

            HomeMainActivity mainActivity = (HomeMainActivity)getActivity();

            mainActivity.setSelectedTab(getTabIndex());
            mainActivity.showBackButton(false);
            mainActivity.setBadgeCount(0);
            mainActivity.setBottomBarVisible(isBottomBarVisible());
        }

    }

    @Override
    public void onMessage(String tagName, String callFrom) {
        Bundle data = new Bundle();
        data.putString("tagName", tagName);
        data.putString("tagCallFrom", callFrom);
        Fragment tagRecipesFragment = new TagRecipesFragment();
        tagRecipesFragment.setArguments(data);
        // getActivity must be non-null here. The fragment is added on top of frame_layout and not
        // replaced, and it goes on the back stack, so Back pops it and shows the tab again.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.frame_layout, tagRecipesFragment, "TagRecipesFragment").addToBackStack("TagRecipesFragment");
        transaction.commit();
    }
}
