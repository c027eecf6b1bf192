/*
 * Runs the launch screen: it picks a background image by screen aspect ratio, shows a progress
 * bar, and after splashDelay either shows the terms panel or routes the user onward. Ticking the
 * terms checkbox enables the submit button, and submitting stores agreement in PrefsHelper and
 * routes at once. Routing goes through checkLoginAndProceed, which for Facebook sessions needs a
 * current, unexpired token and a profile, or else shows a non-cancelable dialog that logs out.
 * openHomeOrLogin is the single exit: it starts Home or Login and finishes this activity.
 * onDestroy cancels the pending delayed run, dismisses the dialog and cleans up initialized ad
 * helpers.
 */
package com.ixtania.ranveerbrar.baseui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import app.util.AppUtils;
import app.util.PrefsHelper;

public class SplashScreenActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Milliseconds between onCreate and the terms-or-route decision.
     */
    int splashDelay = 2500;
    /**
     * Held as a field so onDestroy can cancel the delayed decision posted in onCreate.
     */
    private final Handler splashHandler = new Handler();
    /**
     * Null until showSessionExpiredDialog first runs, so onDestroy checks it before dismissing.
     */
    private Dialog sessionExpireDialog;
    private ProgressBar progressBar;
    private RelativeLayout tncLayout;
    private ImageButton tncCheckBox;
    private CustomTextButtonView tncSubmitButton;

    /**
     * The session is read again here rather than passed in, so a logout just before the call sends
     * the user to Login.
     */
    private void openHomeOrLogin() {
        Intent intent = getIntent();
        Intent mainIntent;
        if (ApplicationController.getInstance().getUserSession() != null && ApplicationController.getInstance().getUserSession().isLoggedIn()) {
            mainIntent = new Intent(SplashScreenActivity.this, HomeMainActivity.class);
        } else {
            mainIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        }
        // CLEAR_TASK with NEW_TASK removes this activity and any earlier ones, so Back from the
        // target screen does not return to the splash.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Forwards the launch intent's extras, so data the splash was started with still reaches
        // Home or Login.
        AppUtils.copyExtras(intent, mainIntent);
        startActivity(mainIntent);
        // Finishes the splash explicitly, in addition to the CLEAR_TASK flag.
        finish();
    }

    // Setup views and listeners
    private void setupViews() {
        tncLayout = findViewById(R.id.tncLayout);
        progressBar = findViewById(R.id.progressbar_splash);

        // The terms panel stays hidden behind the progress bar until the delayed run calls
        // checkTncAgreement.
        tncLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        tncCheckBox = findViewById(R.id.tncCheckBox);
        tncSubmitButton = findViewById(R.id.tncSubmitButton);

        tncCheckBox.setOnClickListener(this);
        tncSubmitButton.setOnClickListener(this);
        // Checkbox and submit button start in step: unchecked and disabled. updateCheckBoxIcon
        // then draws the matching icon.
        tncCheckBox.setSelected(false);
        tncSubmitButton.setEnabled(false);
        updateCheckBoxIcon();

        TextView tncBodyTextView = findViewById(R.id.tncBodyTextView);
        TextView tncAgreeTextView = findViewById(R.id.tncAgreeTextView);

        // Style and set "Terms and Conditions" text
        SpannableString spannable = new SpannableString(getResources().getString(R.string.tnctext));
        // Colours only the first occurrence of tncconLink inside tnctext.
        int startIndex = spannable.toString().indexOf(getString(R.string.tncconLink));
        int endIndex = startIndex + getString(R.string.tncconLink).length();
        // Linkify adds URL spans for web addresses in the text, and the blue colour span is added
        // on top of them.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tncBodyTextView.setText(spannable);
        // Without LinkMovementMethod the URL spans would render but not respond to taps.
        tncBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Set up the "Agree" text
        setupAgreeText(tncAgreeTextView);
    }

    // Check if Facebook is logged in
    private boolean isFacebookLoggedIn() {
        // Each condition short-circuits the next. An unset "logintype" reads as an empty string,
        // which never equals "facebook", so those users route without token checks.
        return ApplicationController.getInstance() != null &&
                ApplicationController.getInstance().getUserSession() != null &&
                ApplicationController.getInstance().getUserSession().isLoggedIn() &&
                PrefsHelper.getString("logintype", "").equalsIgnoreCase("facebook");
    }

    // Handle TNC checkbox toggle
    private void toggleTncCheckBox() {
        // The new state is derived from the view itself, so the checkbox's selected flag is the
        // only record of agreement before submit.
        boolean isSelected = !tncCheckBox.isSelected();
        tncCheckBox.setSelected(isSelected);
        // Submit is enabled exactly while the box is checked, so acceptTermsAndContinue can only
        // run after a tick.
        tncSubmitButton.setEnabled(isSelected);
        updateCheckBoxIcon();
    }

    // Accept TNC and proceed to the next stage
    private void acceptTermsAndContinue() {
        // Persisted before routing, so checkTncAgreement skips the panel on every later launch.
        PrefsHelper.putBoolean("tnc_user_agreed", true);
        checkLoginAndProceed();
    }

    // Show dialog if session is expired
    private void showSessionExpiredDialog(Context context) {
        // A new dialog is built on each call and replaces the field, so onDestroy only dismisses
        // the latest one.
        sessionExpireDialog = new Dialog(context);
        sessionExpireDialog.setContentView(R.layout.fb_sessionexpire_alert_popup);
        CustomTextButtonView tv_ok = sessionExpireDialog.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionExpireDialog.dismiss();
                // Logout runs before openHomeOrLogin, which reads the session afresh to choose the
                // screen.
                AppUtils.logoutUser(SplashScreenActivity.this, "SplashScreenActivity");
                openHomeOrLogin();
            }
        });
        // With cancel disabled, OK is the only way out, so the logout path always runs.
        sessionExpireDialog.setCancelable(false);
        sessionExpireDialog.show();
    }

    // Check if user has agreed to TNC
    private void checkTncAgreement() {
        // Defaults to false, so a fresh install shows the panel.
        if (PrefsHelper.getBoolean("tnc_user_agreed", false)) {
            // If user has already agreed to TNC, proceed to next stage
            checkLoginAndProceed();
            // Hidden after routing starts, covering the case where the expired-session dialog is
            // shown and this activity stays visible.
            tncLayout.setVisibility(View.INVISIBLE);
        } else {
            tncLayout.setVisibility(View.VISIBLE);
        }
    }

    // Check login status and proceed to HomeMainActivity or LoginActivity
    private void checkLoginAndProceed() {
        // Facebook logins need both a current token and a current profile. If either is missing,
        // or the token has expired, the expired-session dialog shows instead of routing. Other
        // logins route directly.
        if (isFacebookLoggedIn()) {
            // The refresh is asynchronous, so the token read next is whatever is current at that
            // moment.
            AccessToken.refreshCurrentAccessTokenAsync();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && Profile.getCurrentProfile() != null) {
                // Reached only when both token and profile exist. An expired token leads to the
                // dialog, and a valid one routes.
                boolean isExpired = accessToken.isExpired();
                if (isExpired) {
                    Log.d("SplashScreenActivity", "onResume:  isLoggedIn expired null" + accessToken);
                    showSessionExpiredDialog(this);
                } else {
                    openHomeOrLogin();
                }
            } else {
                Log.d("SplashScreenActivity", "onResume:  accesstoken null : " + accessToken);
                Log.d("SplashScreenActivity", "onResume: profile : " + Profile.getCurrentProfile());
                showSessionExpiredDialog(this);
            }
        } else {
            openHomeOrLogin();
        }
    }

    // Update the TNC checkbox icon based on its state
    private void updateCheckBoxIcon() {
        // The icon is set as the background resource, so it tracks the selected state only when
        // this is called after each change.
        int drawableResId = tncCheckBox.isSelected() ? R.drawable.ic_check_box : R.drawable.ic_check_box_outline_blank;
        tncCheckBox.setBackgroundResource(drawableResId);
    }

    // Set up the "Agree" text with a clickable span
    private void setupAgreeText(TextView agreeTextView) {
        // Handle the "Terms and Conditions" link click
        SpannableString agreeSpannable = new SpannableString(getString(R.string.tncconfirm));
        // The clickable span covers only the first occurrence of tncconfirmtext within tncconfirm.
        int startIndex = agreeSpannable.toString().indexOf(getString(R.string.tncconfirmtext));
        int endIndex = startIndex + getString(R.string.tncconfirmtext).length();

        SpannableString spannable = new SpannableString(agreeSpannable);
        spannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drawn bold, underlined and black, instead of the default link colour.
                        ds.setFakeBoldText(true);
                        ds.setUnderlineText(true);
                        ds.setColor(getResources().getColor(R.color.colorBlack)); // Customize link color
                    }

                    @Override
                    public void onClick(View widget) {
                        // The extra keys must match what WebViewActivity reads in its onCreate.
                        Intent webViewIntent = new Intent(SplashScreenActivity.this, WebViewActivity.class);
                        webViewIntent.putExtra("web_view_url_to_load", "https://www.cookingapp.example/tnc.html");
                        webViewIntent.putExtra("web_view_title", getString(R.string.terms_condition));
                        startActivity(webViewIntent);
                    }
                },
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        agreeTextView.setText(spannable);
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the span from flashing a colour when tapped.
        agreeTextView.setHighlightColor(Color.TRANSPARENT);  // Removes active text highlight color
        agreeTextView.setEnabled(true);
    }

    // Set the background image based on screen size
    private void setBackgroundImage() {
        ImageView splashBackgroundImage = findViewById(R.id.img_splash_background);
        // Get the screen dimensions
        DisplayMetrics displayMetrics = ApplicationController.getAppContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // For example, 1080×2160 gives 2.0 and gets the 18:9 image, while 1080×1920 gives about
        // 1.78 and gets the default. The metrics come from the application context, not this
        // activity.
        int screenHeight = displayMetrics.heightPixels;

        // Calculate the aspect ratio of the screen
        float aspectRatio = (float) screenHeight / (float) screenWidth;
        // Check if the aspect ratio corresponds to 18:9
        if (aspectRatio >= 1.8) {
            // Use the 18:9 image
            splashBackgroundImage.setImageResource(R.drawable.img_splash_screen_18_x_9);
        } else {
            // Use the default image
            splashBackgroundImage.setImageResource(R.drawable.img_splash_screen);
        }
    }

    // Handle click events
    @Override
    public void onClick(View v) {
        // One listener serves both terms controls, dispatched by view id.
        int id = v.getId();
        if (id == R.id.tncCheckBox) {
            toggleTncCheckBox();
        } else if (id == R.id.tncSubmitButton) {
            acceptTermsAndContinue();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked first; tablets get auto-rotation back a few lines later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // NO_LIMITS lets the window draw under the system bars, so the background fills the whole
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash_screen);

        // Defaults to false when the launching intent carries no flag, and the value is stored
        // globally on ApplicationController.
        boolean logoutFlag = getIntent().getBooleanExtra("logout_flag", false);
        ApplicationController.getInstance().setLogoutFlag(logoutFlag);

        // Must run before the delayed callback, which uses tncLayout and progressBar.
        setupViews();
        if (AppUtils.isTablet(this)) {
            AppUtils.enableAutoRotation(this);
        }
        // The app's key hash is only logged.
        String key = AppUtils.getKeyHash(this);
        Log.i("android", "Key has " + key);
        // After splashDelay, decide between the terms panel and routing, then hide the progress
        // bar. Leaving the screen before then cancels it.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The progress bar is hidden after the decision, whether the panel appears or
                // routing begins.
                checkTncAgreement();
                progressBar.setVisibility(View.GONE);
            }
        }, splashDelay);

        // Hides both the navigation and status bars for the splash.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setBackgroundImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so a finished splash never runs the delayed
        // decision.
        splashHandler.removeCallbacksAndMessages(null);
        if (sessionExpireDialog != null) {
            sessionExpireDialog.dismiss();
        }

        // Each ads helper is cleaned up only if it reports itself initialized.
        if (ApplicationController.getInstance().getAppsFlyerAdsHelper().isInitialized()) {
            ApplicationController.getInstance().getAppsFlyerAdsHelper().cleanup();
        }

        if (ApplicationController.getInstance().getGamAdsHelper().isInitialized()) {
            ApplicationController.getInstance().getGamAdsHelper().cleanup();
        }
    }
}
