/*
 * Runs the account flows end to end under Robolectric, starting each from SplashScreenActivity and
 * following the activities it starts. The flows are agreeing to the terms, sign-up with its form
 * checks, native login, logout from the profile settings, password reset, later launches, an
 * expired Facebook session and the terms page. Server-backed steps use waitFor until the progress
 * view hides or the activity finishes, because answers arrive later on the main thread.
 * Preferences and the session are set directly when a test needs a returning user.
 */
package com.ixtania.ranveerbrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.login.UserDetails;
import app.util.PrefsHelper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.LoginActivity;
import com.ixtania.ranveerbrar.baseui.SplashScreenActivity;
import com.ixtania.ranveerbrar.baseui.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start: the terms, sign-up, login, logout and password reset, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Works only once tnc_user_agreed is true; otherwise the splash stays on the terms panel and
     * no LoginActivity follows.
     */
    private static LoginActivity startToLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2600);
        return next(splash, LoginActivity.class);
    }

    /**
     * Sets the text directly, without key events; the view must be an EditText.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static LoginActivity logIn(LoginActivity login, String email, String password) {
        type(login.getWindow().getDecorView(), R.id.ed_login_email, email);
        type(login.getWindow().getDecorView(), R.id.ed_login_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Success finishes the login screen, while a refused login only hides the progress view,
        // so either one ends the wait.
        waitFor("the login answer", () -> login.isFinishing() || login.getProgressView().getVisibility() == View.GONE);
        return login;
    }

    @Test
    public void newUserAgreesToTheTermsAndSignsUp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tncLayout).getVisibility());
        View submit = splash.findViewById(R.id.tncSubmitButton);
        // The submit button stays disabled until the checkbox is ticked.
        assertFalse(submit.isEnabled());
        splash.findViewById(R.id.tncCheckBox).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The agreement is stored when submit is tapped, before the login screen is checked.
        assertTrue(PrefsHelper.getBoolean("tnc_user_agreed", false));
        LoginActivity login = next(splash, LoginActivity.class);

        login.findViewById(R.id.tv_sign_up).performClick();
        // Lets the pending fragment work finish before the sign-up fragment is looked up by tag.
        idleFor(0);
        View form = login.getSupportFragmentManager().findFragmentByTag("SignUpFragment").getView();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_header).getVisibility());
        EditText name = form.findViewById(R.id.ed_name_sign_up);
        form.findViewById(R.id.btn_sign_up_page).performClick();
        // An empty name is reported in the field's hint, while the bad email and short password
        // below come as dialogs.
        assertEquals(login.getString(R.string.InvalidName), name.getHint().toString());
        type(form, R.id.ed_name_sign_up, "Meera Das");
        type(form, R.id.ed_email_sign_up, "meera@");
        form.findViewById(R.id.btn_sign_up_page).performClick();
        assertEquals(login.getString(R.string.InvalidEmail), answerDialog());
        type(form, R.id.ed_email_sign_up, "meera@example.com");
        type(form, R.id.ed_password_sign_up, "abc");
        form.findViewById(R.id.btn_sign_up_page).performClick();
        assertEquals(login.getString(R.string.InvalidPassword), answerDialog());

        // An email already taken is refused.
        type(form, R.id.ed_email_sign_up, "asha@example.com");
        type(form, R.id.ed_password_sign_up, "secret99");
        form.findViewById(R.id.btn_sign_up_page).performClick();
        // Only the progress view signals the answer here, since a refused sign-up keeps the login
        // screen open.
        waitFor("the sign-up answer", () -> login.getProgressView().getVisibility() == View.GONE);
        // Two dialogs follow in order: the server's message, then the app's string asking for
        // another email.
        assertEquals("User already exists", answerDialog());
        assertEquals(login.getString(R.string.use_another_email), answerDialog());

        // Back before the answer: the left form takes it quietly, and the login screen goes on.
        type(form, R.id.ed_email_sign_up, "neha@example.com");
        // Name and password still hold the earlier values, so this sends a complete sign-up for a
        // new email.
        form.findViewById(R.id.btn_sign_up_page).performClick();
        // Back leaves the form before its answer arrives. The only dialog checked afterwards is
        // the reset's, so the abandoned sign-up showed none.
        login.onBackPressed();
        type(login.getWindow().getDecorView(), R.id.ed_login_email, "neha@example.com");
        // Forgot password takes the email from the login field.
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor("the answer", () -> login.getProgressView().getVisibility() == View.GONE);
        assertEquals("A link to reset your password has been sent to neha@example.com", answerDialog());
        login.findViewById(R.id.tv_sign_up).performClick();
        form = screen(login, "SignUpFragment");
        type(form, R.id.ed_name_sign_up, "Meera Das");
        type(form, R.id.ed_password_sign_up, "secret99");
        type(form, R.id.ed_email_sign_up, "meera@example.com");
        form.findViewById(R.id.btn_sign_up_page).performClick();
        waitFor("the sign-up answer", () -> login.getProgressView().getVisibility() == View.GONE);
        // A successful sign-up shows its dialog, then starts home and finishes the login screen.
        assertEquals(login.getString(R.string.signup_success), answerDialog());
        HomeMainActivity home = next(login, HomeMainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void userLogsInOutAndIsRefusedAWrongPassword() {
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        LoginActivity login = startToLogin();
        // The same LoginActivity serves all three attempts, since a refusal keeps it open.
        logIn(login, "asha@example.com", "wrong");
        assertEquals(login.getString(R.string.wrong_password), answerDialog());
        logIn(login, "nobody@example.com", "secret1");
        assertEquals(login.getString(R.string.unknown_user), answerDialog());

        logIn(login, "asha@example.com", "secret1");
        HomeMainActivity home = next(login, HomeMainActivity.class);
        assertEquals("Asha", ApplicationController.getInstance().getUserSession().getFirstName());
        // A password login records the login type as native.
        assertEquals("native", PrefsHelper.getString("logintype", ""));
        // Favourites load after login through a separate request, so the test waits until the list
        // answer has filled the store.
        waitFor("the favourites", () -> ApplicationController.getInstance().getFavoritesManager().getFavourites().size() == 2);

        // Log out from the profile's last settings row.
        home.findViewById(R.id.img_user_profile).performClick();
        idleFor(0);
        // Row 6 must already be laid out for findViewHolderForAdapterPosition to return its
        // holder.
        list(home, R.id.settings_list).findViewHolderForAdapterPosition(6).itemView.performClick();
        // Logout clears the session, the stored email and the favourite ids, but keeps the terms
        // agreement.
        assertNull(ApplicationController.getInstance().getUserSession());
        assertEquals("", PrefsHelper.getString("email", ""));
        assertTrue(PrefsHelper.getBoolean("tnc_user_agreed", false));
        assertTrue(ApplicationController.getInstance().getFavoritesManager().getFavoriteIds().isEmpty());
        next(home, LoginActivity.class);
    }

    @Test
    public void passwordResetOfAKnownAndAnUnknownEmail() {
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        LoginActivity login = startToLogin();
        type(login.getWindow().getDecorView(), R.id.ed_login_email, "ravi@example.com");
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor("the answer", () -> login.getProgressView().getVisibility() == View.GONE);
        // Both texts are compared literally, not through app string resources.
        assertEquals("A link to reset your password has been sent to ravi@example.com", answerDialog());
        type(login.getWindow().getDecorView(), R.id.ed_login_email, "nobody@example.com");
        login.findViewById(R.id.tv_forgot_password).performClick();
        waitFor("the answer", () -> login.getProgressView().getVisibility() == View.GONE);
        assertEquals("Enter valid Email ID.", answerDialog());
    }

    @Test
    public void laterLaunchesRouteAtOnce() {
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        // Agreement, stored email and a native session together make a returning user.
        PrefsHelper.saveString("email", "asha@example.com");
        ApplicationController.getInstance().setUserSession(new UserDetails("1", "asha@example.com", "", "Asha", "Rao",
                "", "", "native", "", "", new ArrayList<String>()));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2600);
        // A returning user never sees the terms panel and goes straight to home.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.tncLayout).getVisibility());
        next(splash, HomeMainActivity.class);

        // A splash left within its delay routes nowhere.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash is destroyed before its delay ends; idling past the delay afterwards must
        // start nothing.
        left.pause().stop().destroy();
        idleFor(2600);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void anExpiredFacebookSessionLogsOut() {
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        PrefsHelper.saveString("logintype", "facebook");
        ApplicationController.getInstance().setUserSession(new UserDetails("1", "fb@example.com", "", "F", "B",
                "", "", "facebook", "", "", new ArrayList<String>()));
        // Date(0) is the epoch, so the token's date lies long in the past.
        AccessToken.setCurrentAccessToken(new AccessToken(new Date(0)));
        Profile.setCurrentProfile(new Profile());
        try {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            idleFor(2600);
            Dialog expired = ShadowDialog.getLatestDialog();
            assertTrue(expired.isShowing());
            // Confirming the dialog logs out: the session and the current token are cleared and
            // login is started.
            expired.findViewById(R.id.tv_ok).performClick();
            assertNull(ApplicationController.getInstance().getUserSession());
            assertNull(AccessToken.getCurrentAccessToken());
            Intent routed = shadowOf(splash).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), routed.getComponent().getClassName());
        } finally {
            // The current token and profile are static, so they are reset even when an assertion
            // fails and later tests do not inherit them.
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    @Test
    public void theTermsLinkOpensTheWebPage() {
        // With no agreement stored, the splash shows the terms panel and its link.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idleFor(2600);
        TextView agree = splash.findViewById(R.id.tncAgreeTextView);
        Spanned text = (Spanned) agree.getText();
        // The first clickable span is invoked directly instead of simulating a touch on the text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agree);
        WebViewActivity page = next(splash, WebViewActivity.class);
        assertEquals(splash.getString(R.string.terms_condition), ((TextView) page.findViewById(R.id.wv_titleTextView)).getText().toString());
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals("https://www.cookingapp.example/tnc.html", shadowOf(web).getLastLoadedUrl());
        // The contact address goes to a mail app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contact@support.example"));
        // Returning true means the page itself does not load the mail link; a view intent is
        // started instead.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // Without a mail app the page stays.
        shadowOf(page.getApplication()).checkActivities(true);
        // The link is still claimed, so that failure is handled inside the web view client.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contact@support.example"));
        shadowOf(page.getApplication()).checkActivities(false);
        page.findViewById(R.id.img_webview_back_arrow).performClick();
        assertTrue(page.isFinishing());
    }
}
