/*
 * Tests the food mat, diaries and about-me tabs and the profile settings screen, each reached from
 * the home screen of a seeded user, with data from the per-test feed server. They click tabs, rows
 * and markers, read the fragment view shown under each tag, and check the activities started
 * through the home activity's shadow. That shadow queues each started intent, and
 * getNextStartedActivity takes them off in order.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefsHelper;

import com.facebook.AccessToken;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.WebViewActivity;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;
import com.ixtania.ranveerbrar.media.VideoPlaybackActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The food mat, diaries and about-me tabs and the profile, from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTestSupport {

    private static String startedActivity(HomeMainActivity home) {
        // Takes the next started intent off the queue, so two calls in a row check two separate
        // starts.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void foodMatCategoriesAdvanceAndOpen() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        home.findViewById(R.id.tab_food_mat).performClick();
        View foodMat = screen(home, "FoodMatFragment");
        assertTrue(home.findViewById(R.id.tab_food_mat).isSelected());
        RecyclerView categories = list(foodMat, R.id.rv_food_mat);
        // Six category tiles; the diet tile is the last, at position 5.
        assertEquals(6, categories.getAdapter().getItemCount());

        // The diet tile shows the app's own drawable through its android.resource URI.
        ImageView dietTile = row(categories, 5).findViewById(R.id.img_food_mat_item);
        // The tile's image loads asynchronously from an android.resource URI, so the test waits
        // for a bitmap before clicking.
        waitFor("the diet tile", () -> dietTile.getDrawable() instanceof BitmapDrawable);
        dietTile.performClick();
        assertEquals(DietPlanActivity.class.getName(), startedActivity(home));

        LinearLayoutManager layout = (LinearLayoutManager) categories.getLayoutManager();
        // Laid out at row 0, the list advances by itself: after 5100 ms of looper time the first
        // visible row moves from 0 to 1.
        row(categories, 0);
        idleFor(5100);
        waitFor("the next category", () -> layout.findFirstVisibleItemPosition() == 1);

        row(categories, 1).findViewById(R.id.img_food_mat_item).performClick();
        View tagScreen = screen(home, "TagRecipesFragment");
        assertEquals("Breakfast Recipes", text(tagScreen, R.id.toolbar_title));
        // Row 1 is breakfast; the server has more than five breakfast recipes.
        assertTrue(list(tagScreen, R.id.rv_tags_recipes).getAdapter().getItemCount() > 5);

        // Leaving the tab ends the advance.
        home.findViewById(R.id.tab_recipes).performClick();
        // After a switch to the recipes tab, the same 5100 ms start no scroll.
        idleFor(5100);
        assertFalse(layout.isSmoothScrolling());
    }

    /** The rows of the stand-in map. */
    private static ViewGroup markers(View diaries) {
        // Two levels down from the map view is the group that holds one view per marker; this
        // reaches into that fixed nesting.
        ViewGroup map = diaries.findViewById(R.id.map);
        return (ViewGroup) ((ViewGroup) map.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void diariesFollowTheMarkers() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        home.findViewById(R.id.tab_diaries).performClick();
        View diaries = screen(home, "DiariesFragment");
        RecyclerView list = list(diaries, R.id.diariesList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Street Side Vada Pav", text(row(list, 0), R.id.tv_recipe_heading));
        // Three diaries in all and eight markers on the map.
        assertEquals(8, markers(diaries).getChildCount());

        // The map comes back with the screen after the profile.
        diaries.findViewById(R.id.img_user_profile).performClick();
        idleFor(0);
        home.onBackPressed();
        waitFor("the markers again", () -> markers(screen(home, "DiariesFragment")).getChildCount() == 8);
        ViewGroup markers = markers(diaries);

        // Marker 2 is the region with a single diary, whose play button starts the video for
        // recipe 106 with Diaries as the source.
        TextView nepal = (TextView) markers.getChildAt(2);
        nepal.performClick();
        waitFor("Nepal's diaries", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(nepal.isSelected());
        row(list, 0).findViewById(R.id.img_diaries_video_play).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlaybackActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("106", video.getStringExtra("recipe_id"));
        assertEquals("Diaries", video.getStringExtra("source"));

        // A region whose name holds a space.
        markers.getChildAt(1).performClick();
        // Marker 1 is a region whose name has a space; it lists two diaries.
        waitFor("Sri Lanka's diaries", () -> list.getAdapter().getItemCount() == 2);

        // A region without diaries clears the list.
        markers.getChildAt(3).performClick();
        waitFor("the list to clear", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aboutMeSwitchesItsPages() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        home.findViewById(R.id.tab_about_me).performClick();
        View about = screen(home, "AboutMeFragment");
        // The about-me tab hides the bottom bar, and it stays hidden after the profile is closed
        // with Back.
        assertEquals(View.GONE, home.findViewById(R.id.bottom_bar).getVisibility());
        WebView page = about.findViewById(R.id.webview);
        // Each page button reloads the same WebView with its own from parameter: FB by default,
        // INST for photos, QA for questions.
        assertEquals("https://www.kitchen-app.example/aboutme.php?from=FB", shadowOf(page).getLastLoadedUrl());
        about.findViewById(R.id.container_photos).performClick();
        assertEquals("https://www.kitchen-app.example/aboutme.php?from=INST", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, about.findViewById(R.id.view_photos).getVisibility());
        // Only the selected page's marker view is visible.
        assertEquals(View.GONE, about.findViewById(R.id.view_connect).getVisibility());
        about.findViewById(R.id.container_QA).performClick();
        assertEquals("https://www.kitchen-app.example/aboutme.php?from=QA", shadowOf(page).getLastLoadedUrl());
        about.findViewById(R.id.img_user_profile).performClick();
        screen(home, "UserProfileSettings");
        home.onBackPressed();
        idleFor(0);
        assertEquals(View.GONE, home.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void theProfileAndItsSettings() {
        PrefsHelper.saveString("lastName", "Iyer");
        HomeMainActivity home = openHome("asha@example.com", "Asha");
        // The server holds two favourites for this user; the profile's count is read once they are
        // loaded.
        waitFor("the favourites", () -> ApplicationController.getInstance().getFavoritesManager().getFavourites().size() == 2);
        home.findViewById(R.id.img_user_profile).performClick();
        View profile = screen(home, "UserProfileSettings");
        assertEquals("AI", text(profile, R.id.tv_native_user_name));
        assertTrue(profile.findViewById(R.id.tv_native_user_name).getBackground() instanceof GradientDrawable);
        assertEquals("Asha", text(profile, R.id.tv_user_title));
        assertEquals("2", text(profile, R.id.tv_my_fav_count));

        RecyclerView settings = list(profile, R.id.settings_list);
        assertEquals(home.getString(R.string.ratetheapp), text(row(settings, 0), R.id.tv_setting_title));
        // Rate the app: the store, or its web page where no store app is there.
        String web = "https://play.google.com/store/apps/details?id=com.ixtania.ranveerbrar";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser resolves only the web URL, and checkActivities(true) makes starts fail when
        // nothing resolves, so the store intent is refused and the app falls back to opening the
        // web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        row(settings, 0).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(web, store.getDataString());
        // Turned off again so later starts are recorded without being resolved.
        shadowOf(home.getApplication()).checkActivities(false);
        String[] pages = {"faq", "contactus", "aboutus", "tnc", "pp"};
        // Rows 1 to 5 open WebViewActivity with the pages in this order, faq, contactus, aboutus,
        // tnc and pp, each titled as its row.
        for (int i = 1; i <= 5; i++) {
            row(settings, i).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://www.foodportal.example/" + pages[i - 1] + ".html", page.getStringExtra("web_view_url_to_load"));
            assertEquals(text(row(settings, i), R.id.tv_setting_title), page.getStringExtra("web_view_title"));
        }

        // The plan is opened from the heading only once opted in; the switch opens it to opt in.
        profile.findViewById(R.id.diet_plan_heading).performClick();
        // Before opting in, the heading only shows a toast.
        assertEquals("Please opt for diet plan", ShadowToast.getTextOfLatestToast());
        Switch dietPlan = profile.findViewById(R.id.switch_diet_plan);
        dietPlan.setChecked(true);
        assertEquals(DietPlanActivity.class.getName(), startedActivity(home));
        // The flag is set by hand because this test never completes the opt-in.
        PrefsHelper.putBoolean("dietPlanOpted", true);
        profile.findViewById(R.id.diet_plan_heading).performClick();
        assertEquals(DietPlanActivity.class.getName(), startedActivity(home));

        // With an active Facebook session the photo shows instead of the initials.
        AccessToken.setCurrentAccessToken(new AccessToken(new Date(System.currentTimeMillis() + 3600000)));
        // The token is reset in finally so no later test runs with a Facebook session.
        try {
            // Back closes the profile, so reopening it builds the view again with the session
            // present.
            home.onBackPressed();
            home.findViewById(R.id.img_user_profile).performClick();
            View withPhoto = screen(home, "UserProfileSettings");
            assertEquals(View.VISIBLE, withPhoto.findViewById(R.id.img_user_profile_photo).getVisibility());
            assertEquals(View.GONE, withPhoto.findViewById(R.id.tv_native_user_name).getVisibility());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }
}
