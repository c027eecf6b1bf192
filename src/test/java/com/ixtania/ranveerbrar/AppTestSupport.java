/*
 * Runs each Robolectric test against a local feed server: before every test a server starts and
 * its base URL goes into the system property named by RequestManager.SERVER_PROPERTY, and after it
 * the property is cleared and the server stopped. The static helpers drive the main looper, answer
 * dialogs, seed a returning user's session, and pull fragments, lists, rows and text out of the
 * view tree. list waits for rows and then lays out row 0, and row lays the list out at a fixed
 * size so the view holder it returns exists.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.login.UserDetails;
import app.util.PrefsHelper;

import com.ixtania.ranveerbrar.baseui.HomeMainActivity;

import feedserver.FeedServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import network.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts a fresh feed-server stand-in for each test and points the app at it; helpers to wait for
 * answers and to follow the app from screen to screen.
 */
public abstract class AppTestSupport {
    protected FeedServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the base URL is read back from the server, so no port is fixed
        // anywhere in the tests.
        server = FeedServer.start(0);
        System.setProperty(RequestManager.SERVER_PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test can pick up this URL;
        // subclasses may replace the server field mid-test, and whichever server it holds last is
        // the one stopped here.
        System.clearProperty(RequestManager.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and idles the main looper on each round, so tasks posted to the main
        // thread run before the condition is checked. A condition that turns true after the third
        // idle returns after about 40 ms; one that never does fails after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Presses the button of the dialog shown last and returns its message. */
    public static String answerDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        // The message is read before the click, so the text returned is the one the user answered;
        // idleFor(0) then runs whatever the click posted.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        return message;
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then; 0
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The home screen of a user who logged in before. */
    public static HomeMainActivity openHome(String email, String firstName) {
        // Stores the terms agreement, email, names and login type and sets a session, as a
        // returning native-login user would have them, before the activity is built.
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        PrefsHelper.saveString("email", email);
        PrefsHelper.saveString("firstName", firstName);
        PrefsHelper.saveString("logintype", "native");
        ApplicationController.getInstance().setUserSession(new UserDetails("", email, "", firstName, "", "", "",
                "native", "", "", new ArrayList<String>()));
        // setup() runs create, start, post-create, resume and visible, so the activity returned is
        // already on screen.
        return Robolectric.buildActivity(HomeMainActivity.class).setup().get();
    }

    /** The view of the fragment shown under the tag. */
    public static View screen(FragmentActivity activity, String tag) {
        idleFor(0);
        // Idling first lets pending fragment transactions commit; if no fragment has the tag this
        // throws a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The row at the position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling first brings the position into the laid-out range; the fixed 1080 by 1920 size
        // gives the list room to bind rows, so the view holder found is not null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list, once it has rows. */
    public static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Waits until the adapter exists and has at least one item, then lays out row 0 so callers
        // can read rows at once; an empty list times out here.
        waitFor("rows in list " + root.getResources().getResourceEntryName(id),
                () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, 0);
        return list;
    }

    /** The text of the text view under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the visible text views under the view, one per line. */
    public static String texts(View view) {
        // A view that is invisible or gone adds nothing, children included; a TextView, subclasses
        // such as Button or EditText too, adds its text and a newline and is not looked into
        // further.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
