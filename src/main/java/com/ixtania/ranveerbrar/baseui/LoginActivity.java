/*
 * The login screen: a tap on login checks the email format and a non-empty password and posts
 * both, and forgot password posts the email alone; both go through send to one endpoint with the
 * action appended. Replies come back to onSuccess and onFailure, which tell requests apart by id:
 * 1004 is handled as the reset request and 1001 as the login. A successful login stores the user
 * details, starts the session and opens the home screen as a new task. The sign-up form is added
 * over the form in login_container and leaves a back-stack entry.
 */
package com.ixtania.ranveerbrar.baseui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import app.login.ForgotPasswordProcessor;
import app.login.ForgotPasswordRequest;
import app.login.NativeLoginProcessor;
import app.login.NativeLoginRequest;
import app.login.UserDetails;
import app.signup.SignUpFragment;
import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.PrefsHelper;

import ixtania.media.apps.communicationsdk.CommunicationException;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

/**
 * Log in with email and password, ask for a password reset, or open the sign-up form over this
 * screen.
 */
public class LoginActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, ResponseListener {
    private static final String URL = "https://www.recipes.example/devicefeed/index.php?page=user&action=";

    private EditText emailField, passwordField;
    private View progressView, header, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailField = findViewById(R.id.ed_login_email);
        passwordField = findViewById(R.id.ed_login_password);
        progressView = findViewById(R.id.login_progress);
        header = findViewById(R.id.login_header);
        backButton = findViewById(R.id.img_login_back);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        findViewById(R.id.tv_sign_up).setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Back from the sign-up form shows the login form alone again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The sign-up form is the only entry this screen adds, so an empty stack means it
                // is gone.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setHeaderVisible(false);
                    setBackButtonVisible(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read and trimmed for every tap, though only login and forgot password use it.
        String email = emailField.getText().toString().trim();
        if (id == R.id.btn_login) {
            // Not trimmed: spaces are part of the password, and only an empty one is refused here.
            String password = passwordField.getText().toString();
            if (!AppUtils.isValidEmail(email)) {
                showMessage(getString(R.string.InvalidEmail));
            } else if (password.isEmpty()) {
                showMessage(getString(R.string.InvalidPassword));
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                send(params, "login");
            }
        } else if (id == R.id.tv_forgot_password) {
            // Sent without the format check that login applies.
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email);
            send(params, "forgot_password");
        } else if (id == R.id.tv_sign_up) {
            // Added over the login form rather than replacing it; Back removes it and the listener
            // above hides the header and back button.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, SignUpFragment.newInstance(), "SignUpFragment")
                    .addToBackStack("SignUpFragment")
                    .commit();
        } else if (id == R.id.img_login_back) {
            onBackPressed();
        }
    }

    private void send(HashMap<String, String> params, String action) {
        try {
            String body = AppUtils.buildQueryString(params);
            // Shown only once the body is built; each callback hides it again.
            progressView.setVisibility(View.VISIBLE);
            if (action.equals("login")) {
                // The action also ends the URL, so a login posts to action=login.
                RequestManager.getInstance().execute(new NativeLoginRequest(body, this, URL + action));
            } else {
                RequestManager.getInstance().execute(new ForgotPasswordRequest(body, this, URL + action));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        progressView.setVisibility(View.GONE);
        // Any other id is taken as a login, and its response must be a NativeLoginProcessor.
        if (requestId == 1004) {
            showMessage(((ForgotPasswordProcessor) response).getStatusMessage());
            return;
        }
        UserDetails user = ((NativeLoginProcessor) response).getUserDetails();
        // These keys and "logintype" are what ApplicationController reads at start to restore the
        // session.
        PrefsHelper.saveString("email", user.getEmail());
        PrefsHelper.saveString("firstName", user.getFirstName());
        PrefsHelper.saveString("lastName", user.getLastName());
        PrefsHelper.saveString("logintype", "native");
        ApplicationController.getInstance().setUserSession(user);
        FirebaseEventLogger.getInstance().sendLoginEvent("native", "true", "Login");
        Intent intent = new Intent(this, HomeMainActivity.class);
        // Clearing the task keeps Back from returning to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Extras such as "post_id" pass on, so the home screen can open that recipe after login.
        AppUtils.copyExtras(getIntent(), intent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure(int requestId, CommunicationException e) {
        progressView.setVisibility(View.GONE);
        if (requestId == 1001) {
            // Every failed login is logged, whatever the code.
            FirebaseEventLogger.getInstance().sendLoginEvent("native", "false", "Login");
            // 401 means a wrong password and 404 an unknown user; both end here without the
            // generic message.
            if (e.getStatusCode() == 401) {
                showMessage(getString(R.string.wrong_password));
                return;
            } else if (e.getStatusCode() == 404) {
                showMessage(getString(R.string.unknown_user));
                return;
            }
        }
        // Other login failures and every reset failure show the exception's own message.
        showMessage(e.getErrorMessage());
    }

    private void showMessage(String message) {
        // The OK button has no listener; it just closes the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public View getProgressView() {
        return progressView;
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
