/*
 * Runs the app from outside without asserting anything. start finds the launcher activity through
 * the package manager, and follow then walks from screen to screen, building each activity that
 * the current one started. The terms and login steps only act when their button is on the screen
 * reached, so a run that ends earlier skips them. waitFor, idleFor and texts are static members
 * inherited from AppTestSupport.
 */
package com.ixtania.ranveerbrar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Launches the app from the manifest's launcher against an
 * in-process feed server, goes past the splash screen and prints the screen it reaches and its
 * text. -Dagree=true accepts the terms; -Demail and -Dpassword log in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = follow(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
        if (Boolean.getBoolean("agree") && screen.findViewById(R.id.tncSubmitButton) != null) {
            screen.findViewById(R.id.tncCheckBox).performClick();
            screen.findViewById(R.id.tncSubmitButton).performClick();
            screen = follow(screen);
        }
        // If email is given without password, an empty password is entered.
        if (System.getProperty("email") != null && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.ed_login_email)).setText(System.getProperty("email"));
            ((EditText) screen.findViewById(R.id.ed_login_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            screen = follow(screen);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
    }

    /** Lets the screen run for a few seconds, then moves to the screen it started, if any. */
    private static Activity follow(Activity screen) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        // Uses waitFor as a three-second wall-clock pause, since its condition only becomes true
        // after the deadline.
        waitFor("the screen", () -> System.currentTimeMillis() > end);
        idleFor(2600);
        // getNextStartedActivity removes the intent it returns, so each screen that was started is
        // followed only once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // An intent with no component, that is an implicit one, ends the chain at the current
        // screen.
        if (next == null || next.getComponent() == null) {
            return screen;
        }
        // Recurses without a depth limit, so a screen that always starts another keeps the chain
        // going.
        return follow(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }
}
