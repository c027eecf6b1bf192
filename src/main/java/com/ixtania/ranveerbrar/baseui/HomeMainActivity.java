/*
 * Hosts the app's screens in frame_layout with a five-tab bar: a tab replaces the current screen
 * and empties the back stack, while openFragment adds a screen on top with a back-stack entry. Tab
 * fragments set up this activity themselves through configureHostActivity, which runs when a tab
 * resumes with nothing over it and again when Back uncovers it. Screens call the public setters to
 * show or hide the bottom bar, toolbar, back button and badge.
 */
package com.ixtania.ranveerbrar.baseui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixtania.ranveerbrar.R;

import app.fragments.AboutMeFragment;
import app.fragments.BaseTabFragment;
import app.fragments.DiariesFragment;
import app.fragments.FoodMatFragment;
import app.fragments.RecipeDetailsFragment;
import app.fragments.RecipesFragment;
import app.fragments.SearchFragment;

import base.DietPlanHost;

/**
 * The home screen: the screens in frame_layout above a bar of five tabs (food mat, recipes, search,
 * diaries, about me). It opens on the recipes tab, or on the recipe named by a "post_id" extra.
 */
public class HomeMainActivity extends DietPlanHost implements View.OnClickListener {
    /**
     * The order gives setSelectedTab its indexes: 0 is food mat, 1 recipes, and so on to 4, about
     * me.
     */
    private static final int[] TABS = {R.id.tab_food_mat, R.id.tab_recipes, R.id.tab_search, R.id.tab_diaries, R.id.tab_about_me};

    private View bottomBar;
    private TextView badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        setTitle("");
        bottomBar = findViewById(R.id.bottom_bar);
        badge = findViewById(R.id.tv_badge);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // A tab sets up this screen each time it shows with no screen over it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager manager, @NonNull Fragment fragment) {
                // Registered non-recursively, so only fragments placed directly in this activity
                // reach this check.
                if (fragment instanceof BaseTabFragment && manager.getBackStackEntryCount() == 0) {
                    ((BaseTabFragment) fragment).configureHostActivity();
                }
            }
        }, false);
        // After recreation the fragment manager restores the screens itself, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout, RecipesFragment.newInstance(), "RecipesFragment").commit();
            String postId = getIntent().getStringExtra("post_id");
            if (postId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("post_id", postId);
                bundle.putString("source", getString(R.string.app_name));
                bundle.putString("featured", "false");
                bundle.putString("popular", "false");
                Fragment recipe = new RecipeDetailsFragment();
                recipe.setArguments(bundle);
                // Added over the recipes tab with a back-stack entry, so Back from the recipe
                // shows the recipes list.
                openFragment(recipe, "RecipeDetailsFragment");
            }
        }
    }

    @Override
    public void onClick(View view) {
        Fragment tab;
        int id = view.getId();
        if (id == R.id.tab_food_mat) {
            tab = FoodMatFragment.newInstance();
        } else if (id == R.id.tab_recipes) {
            tab = RecipesFragment.newInstance();
        } else if (id == R.id.tab_search) {
            tab = SearchFragment.newInstance();
        } else if (id == R.id.tab_diaries) {
            tab = DiariesFragment.newInstance();
        } else {
            // Only the five tab views use this listener, so the last branch serves about me.
            tab = AboutMeFragment.newInstance();
        }
        // A tab starts afresh: the screens opened from the last one are dropped.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The tag is the class name, such as "RecipesFragment", matching the tag used in onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, tab, tab.getClass().getSimpleName()).commit();
    }

    /**
     * Shows the fragment over the screen in frame_layout; Back returns to that screen as it was.
     */
    public void openFragment(Fragment fragment, String tag) {
        // add rather than replace keeps the covered screen and its view alive; the back-stack
        // entry takes the tag as its name.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_layout, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Marks the tab at index (0 to 4) as the current one; any other index marks none.
     */
    public void setSelectedTab(int index) {
        for (int i = 0; i < TABS.length; i++) {
            // setSelectedTab(1) selects only recipes; -1 clears every tab.
            findViewById(TABS[i]).setSelected(i == index);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner screen, such as a tag's recipes, belongs to no tab.
     */
    public void setInnerScreen(boolean inner) {
        if (inner) {
            // false leaves the selection unchanged.
            setSelectedTab(-1);
        }
    }

    public void showBackButton(boolean show) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        }
    }

    public void setBadgeCount(int count) {
        badge.setText(String.valueOf(count));
        // Zero or less hides the badge.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the toolbar of the screen that set it last.
     */
    public void setToolbarVisible(boolean visible) {
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null && visible) {
            toolbar.show();
        } else if (toolbar != null) {
            toolbar.hide();
        }
    }

    /**
     * The screen that Back uncovers shows as it was left: its toolbar again, and for a tab also the
     * bottom bar and the selected tab.
     */
    @Override
    public void onBackPressed() {
        // super pops the top screen, so the fragment found next is the one now uncovered.
        super.onBackPressed();
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // A screen without a view, or no screen at all, has nothing to restore.
        if (screen == null || screen.getView() == null) {
            return;
        }
        Toolbar toolbar = screen.getView().findViewById(R.id.dashboard_toolbar);
        if (toolbar != null) {
            // The uncovered screen's own toolbar becomes the action bar again, since the popped
            // screen may have set its own.
            setSupportActionBar(toolbar);
            setToolbarVisible(true);
        }
        if (screen instanceof BaseTabFragment) {
            ((BaseTabFragment) screen).configureHostActivity();
        }
    }
}
