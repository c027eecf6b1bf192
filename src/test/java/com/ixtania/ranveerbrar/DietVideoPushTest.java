/*
 * Tests the diet plan, the video player and push notifications end to end against the feed server
 * that AppTestSupport starts for each test. The tests move through the screens by clicking views
 * and judge results by the stored dietPlanOpted and dietPlanProgress values, fragment tags,
 * toasts, dialogs and started intents. waitFor covers every step that has to wait for a server
 * answer. Most tests first seed a logged-in user with openHome, since the screens read that
 * session.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefsHelper;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.SplashScreenActivity;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;
import com.ixtania.ranveerbrar.media.VideoPlaybackActivity;
import com.ixtania.ranveerbrar.notification.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The diet plan, video playback and push notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DietVideoPushTest extends AppTestSupport {

    private static DietPlanActivity openDietPlan(HomeMainActivity home) {
        // Builds the activity from the intent the home screen started last, so it fails if the
        // profile switch started nothing.
        return Robolectric.buildActivity(DietPlanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void optInSeeTheDaysAndMealsThenQuit() {
        HomeMainActivity home = openHome("ravi@example.com", "Ravi");
        home.findViewById(R.id.img_user_profile).performClick();
        View profile = screen(home, "UserProfileSettings");
        Switch dietPlan = profile.findViewById(R.id.switch_diet_plan);
        // Checking the switch is what starts DietPlanActivity; openDietPlan picks that started
        // intent up.
        dietPlan.setChecked(true);
        DietPlanActivity plan = openDietPlan(home);
        screen(plan, "DietStartFragment").findViewById(R.id.tv_diet_start).performClick();
        screen(plan, "DietConfirmationDialog").findViewById(R.id.tv_yes).performClick();
        // The progress fragment appears only after the opt-in answer, which is why the stored flag
        // is checked after this wait and not before.
        waitFor("the progress", () -> plan.getSupportFragmentManager().findFragmentByTag("DietDayProgressFragment") != null);
        assertTrue(PrefsHelper.getBoolean("dietPlanOpted", false));

        RecyclerView days = list(screen(plan, "DietDayProgressFragment"), R.id.rv_diet_day);
        // The plan spans 30 days and day 1 is today, formatted as day, short month and year in
        // English, and shown selected as the current day.
        assertEquals(30, days.getAdapter().getItemCount());
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(today, text(row(days, 0), R.id.tv_day_date));
        assertTrue(row(days, 0).isSelected());
        row(days, 0).performClick();

        View meals = screen(plan, "DietPlanMealFragment");
        assertEquals("Day 01", text(meals, R.id.toolbar_title));
        assertEquals(today, text(meals, R.id.toolbar_subtitle));
        RecyclerView mealList = list(meals, R.id.rv_diet_plan_meal);
        // Seven meal rows; row 1 is breakfast, and its recipe heading is kept to compare with the
        // details screen opened from it.
        assertEquals(7, mealList.getAdapter().getItemCount());
        assertEquals("Breakfast", text(row(mealList, 1), R.id.tv_meal_tag));
        String recipe = text(row(mealList, 1), R.id.tv_recipe_heading);
        row(mealList, 1).findViewById(R.id.img_favourites).performClick();
        assertEquals(1, ApplicationController.getInstance().getFavoritesManager().getFavoriteIds().size());
        row(mealList, 1).findViewById(R.id.img_share).performClick();
        // Sharing starts a chooser, not a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(plan).getNextStartedActivity().getAction());
        row(mealList, 1).findViewById(R.id.tv_recipe_heading).performClick();
        View details = screen(plan, "RecipeDetailsFragment");
        waitFor("the recipe", () -> text(details, R.id.recipe_name).equals(recipe));
        // Opening the breakfast recipe on day 1 records the progress as day and meal joined by a
        // colon.
        assertEquals("1:BREAKFAST", PrefsHelper.getString("dietPlanProgress", ""));
        details.findViewById(R.id.recipe_back_arrow).performClick();
        idleFor(0);
        assertTrue(plan.getSupportFragmentManager().findFragmentByTag("DietPlanMealFragment").isVisible());

        // Quit from the profile's switch.
        dietPlan.setChecked(false);
        // Unchecking the switch asks for confirmation in a dialog; after Yes the test waits for
        // the stored flag to clear and expects the switch to stay off.
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.tv_yes).performClick();
        waitFor("the quit", () -> !PrefsHelper.getBoolean("dietPlanOpted", true));
        assertFalse(dietPlan.isChecked());
    }

    @Test
    public void aFailedOptInShowsTheError() {
        openHome("ravi@example.com", "Ravi");
        DietPlanActivity plan = Robolectric.buildActivity(DietPlanActivity.class).setup().get();
        screen(plan, "DietStartFragment").findViewById(R.id.tv_diet_start).performClick();
        // Stopping the server after the start screen but before the confirmation makes the opt-in
        // request fail, which shows the error toast, finishes the activity and leaves the flag
        // unset.
        server.stop();
        screen(plan, "DietConfirmationDialog").findViewById(R.id.tv_yes).performClick();
        waitFor("the error", () -> plan.isFinishing());
        assertEquals("Unexpected error occurred, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getBoolean("dietPlanOpted", true));

        // The answer may come after the screen is gone: the flag is still cleared.
        ActivityController<DietPlanActivity> left = Robolectric.buildActivity(DietPlanActivity.class).setup();
        screen(left.get(), "DietStartFragment").findViewById(R.id.tv_diet_start).performClick();
        screen(left.get(), "DietConfirmationDialog").findViewById(R.id.tv_yes).performClick();
        // The server is still stopped, so this request fails too; the flag is set by hand and the
        // activity destroyed before the answer comes, so clearing it again shows the failure is
        // handled after the screen is gone.
        PrefsHelper.putBoolean("dietPlanOpted", true);
        left.pause().stop().destroy();
        waitFor("the late answer", () -> !PrefsHelper.getBoolean("dietPlanOpted", true));
    }

    @Test
    public void dayZeroAndPastThirtyNotices() {
        openHome("ravi@example.com", "Ravi");
        // Opted in with no stored progress: the notice is the day-0 message filled with the user's
        // first name.
        PrefsHelper.putBoolean("dietPlanOpted", true);
        DietPlanActivity notStarted = Robolectric.buildActivity(DietPlanActivity.class).setup().get();
        waitFor("the day-0 notice", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(notStarted.getString(R.string.zero_day_diet_plan_msg, "Ravi"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_popup_msg));

        openHome("veteran@example.com", "Vera");
        PrefsHelper.putBoolean("dietPlanOpted", true);
        // Progress on day 40 is past the 30-day plan, so this user gets the end-of-plan notice
        // instead.
        PrefsHelper.saveString("dietPlanProgress", "40:DINNER");
        DietPlanActivity finished = Robolectric.buildActivity(DietPlanActivity.class).setup().get();
        waitFor("the past-30 notice", () -> ShadowDialog.getLatestDialog() != null
                && finished.getString(R.string.end_day_diet_plan_msg).equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_popup_msg)));
        // Confirming the end notice clears both the flag and the progress and finishes the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertFalse(PrefsHelper.getBoolean("dietPlanOpted", true));
        assertEquals("", PrefsHelper.getString("dietPlanProgress", ""));
        assertTrue(finished.isFinishing());
    }

    @Test
    public void aVideoPlaysFromARecipe() {
        // The videourl extra is empty, yet the player ends up on the server's stream for recipe 1,
        // so the stream URL comes from the server by recipe_id and not from the extra.
        Intent intent = new Intent().putExtra("videourl", "").putExtra("recipe_id", "1")
                .putExtra("recipename", "Paneer Butter Masala").putExtra("source", "RecipeDetail");
        VideoPlaybackActivity player = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup().get();
        android.widget.VideoView video = player.findViewById(R.id.videoView);
        waitFor("the stream", () -> shadowOf(video).getVideoURIString() != null);
        assertEquals(server.getBaseUrl() + "/videos/1.m3u8", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.back_image_view).performClick();
        assertTrue(player.isFinishing());

        // Recipe 2 has no stream on the server: the progress bar goes away and no video URI is
        // ever set.
        VideoPlaybackActivity noVideo = Robolectric.buildActivity(VideoPlaybackActivity.class,
                new Intent(intent).putExtra("recipe_id", "2")).setup().get();
        waitFor("the refusal", () -> noVideo.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertNull(shadowOf((android.widget.VideoView) noVideo.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void aPushMessageIsPostedAndOpensItsRecipe() {
        Bundle message = new Bundle();
        // The gcm.n. keys carry the notification's title, body and color; post_id and image go in
        // as plain data entries.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New recipe");
        message.putString("gcm.n.body", "Try Palak Paneer tonight");
        message.putString("gcm.n.color", "#FF8C2B");
        message.putString("post_id", "9");
        // The image points at the test server, so the picture can be fetched and attached as the
        // big picture extra.
        message.putString("image", server.getBaseUrl() + "/images/palak.png");
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 0, with the title, body, color, picture and the
        // app's default channel taken from the message.
        Notification posted = shadowOf(manager).getNotification(0);
        assertNotNull(posted);
        assertEquals("New recipe", posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Try Palak Paneer tonight", posted.extras.getString(NotificationCompat.EXTRA_TEXT));
        // The six hex digits of the message's color with an opaque alpha byte in front give
        // 0xFFFF8C2B.
        assertEquals(0xFFFF8C2B, posted.color);
        assertNotNull(posted.extras.get(NotificationCompat.EXTRA_PICTURE));
        assertEquals(service.getString(R.string.default_notification_channel_id), posted.getChannelId());

        // The content intent targets the splash screen; the test replays that same intent after
        // seeding a session, as a tap would.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tapped.getComponent().getClassName());
        openHome("ravi@example.com", "Ravi");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup().get();
        // 2600 ms of looper time lets the splash screen's delayed start of the home screen run.
        idleFor(2600);
        HomeMainActivity home = next(splash, HomeMainActivity.class);
        // The home screen opens the pushed post's recipe from the intent, here post 9.
        waitFor("the recipe", () -> "Palak Paneer".equals(text(home.getWindow().getDecorView(), R.id.recipe_name)));
        // A recipe with two tags shows those two.
        assertEquals("#Paneer #Vegetarian", text(home.getWindow().getDecorView(), R.id.recipe_type));
    }
}
