/*
 * Shows a sign-up form and registers the user with the server. Tapping the button checks the name,
 * email and password. Valid input goes to registerUser, which shows the activity's progress view,
 * saves the email, builds form parameters and sends a request with this fragment as listener.
 * onSuccess or onFailure then hides the progress view and shows a dialog through
 * AppUtils.showAuthErrorDialog, while handleSignUpState opens the home screen, asks about the
 * email or resets the password field, depending on a state string.
 */
package app.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.LoginActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.net.HttpURLConnection;
import java.util.HashMap;

import model.SignUpRequest;
import model.SignUpResponse;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.PrefsHelper;
import app.util.TypefaceCache;

/**
 * Each (LoginActivity) cast of getActivity() throws ClassCastException unless getActivity() returns a LoginActivity.
 */
public class SignUpFragment extends Fragment implements ResponseListener {


    private View rootView;
    private EditText nameField;
    private EditText emailField;
    private EditText passwordField;
    private CustomTextButtonView signUpButton;

    /**
     * The progress view shown here is hidden again only in onSuccess or onFailure.
     */
    private void registerUser(final String name, final String email, final String password) {
        String queryString = null ;
        ((LoginActivity) getActivity()).getProgressView().setVisibility(View.VISIBLE);
        PrefsHelper.saveString("email", email);

        // Splits on single spaces and keeps only the first two parts: "Ann Lee Ray" gives
        // first_name Ann and last_name Lee, while "Ann" gives first_name Ann and an empty
        // last_name.
        String []names = name.split(" ");
        String first_name = "";
        String last_name = "";

        if (names.length > 1) {
            first_name = names[0];
            last_name = names[1];
        } else {
            first_name = name;
            last_name = "";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("first_name", first_name);
        params.put("last_name", last_name);
        params.put("email", email);
        params.put("password", password);
        params.put("oauth_uid", "");
        params.put("oauth_provider", "");
        params.put("picture", "");

        try {
            queryString = AppUtils.buildQueryString(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request carries code 1002 and this fragment as its listener; onSuccess and onFailure
        // forward whatever requestCode they receive to showAuthErrorDialog.
        RequestManager.getInstance().execute(new SignUpRequest("https://www.recipes.example/devicefeed/index.php?page=user&action=register", this, queryString
                , 1002));
    }

    /**
     * Finds the three inputs and the button in the inflated view, gives every input the same
     * cached typeface named by a string resource, and wires the button. It must run before any
     * click, because the listener reads these fields.
     */
    private void bindViews(View view) {
        nameField = view.findViewById(R.id.ed_name_sign_up);
        emailField = view.findViewById(R.id.ed_email_sign_up);
        passwordField = view.findViewById(R.id.ed_password_sign_up);
        nameField.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), getString(R.string.muli_Regular)));
        emailField.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), getString(R.string.muli_Regular)));
        passwordField.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), getString(R.string.muli_Regular)));
        signUpButton = view.findViewById(R.id.btn_sign_up_page);


        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameField.getText().toString();
                final String email = emailField.getText().toString();
                final String password = passwordField.getText().toString();

                String error_msg = "";
                // An empty name only replaces the field's hint: no dialog appears and the other
                // fields are not checked. Any non-empty name, even one made only of spaces,
                // passes.
                if (name.equalsIgnoreCase("")) {

                    nameField.setText("");
                    nameField.setHint(getString(R.string.InvalidName));
                } else if (!email.equalsIgnoreCase("") && AppUtils.isValidEmail(email) && !password.equalsIgnoreCase("") && password.length() >= 6) {
                    registerUser(name, email, password);
                } else {
                    // This branch is reached only when the email or password check failed, so the
                    // chain always sets a message, and an email problem is reported before a
                    // password problem.
                    if (!email.isEmpty() && !AppUtils.isValidEmail(email))
                        error_msg = getString(R.string.InvalidEmail);
                    else if (email.isEmpty())
                        error_msg = getString(R.string.InvalidEmail);
                    else if (password.isEmpty() || password.length() < 6) {
                        error_msg = getString(R.string.InvalidPassword);
                    }
                    final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle(getString(R.string.Error));
                    alertDialog.setMessage(error_msg);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears only one field: the email if it failed, otherwise the
                            // password, matching the message chosen above.
                            if (email.equalsIgnoreCase("") || !AppUtils.isValidEmail(email)) {
                                emailField.setText("");
                                emailField.setHint(getString(R.string.enter_email));
                            } else if (password.equalsIgnoreCase("") || password.length() < 6) {
                                passwordField.setText("");
                                passwordField.setHint(getString(R.string.InvalidPassword));
                            }

                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
                // Logged after every click, whichever branch ran.
                Log.d("SignUpFragment", "onClick: SignUp Clicked");

            }
        });

    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and not attached, because the fragment's container adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_signup, null, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The header and back button are shown whether the fragment is becoming visible or hidden.
        super.setUserVisibleHint(isVisibleToUser);
        ((LoginActivity) getActivity()).setHeaderVisible(true);
        ((LoginActivity) getActivity()).setBackButtonVisible(true);
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        // A form left before the answer has no activity to show it on.
        if (getActivity() == null) {
            return;
        }
        ((LoginActivity) getActivity()).getProgressView().setVisibility(View.GONE);
        SignUpResponse signUpResponse = (SignUpResponse) response;
        Log.d("SignUpFragment", "onSuccess: " + signUpResponse.getMessage());
        String state = signUpResponse.getMessage();
        // A message equal to the user_already_exits string turns the status into 409
        // (HTTP_CONFLICT); any other message counts as 200.
        int statusCode = HttpURLConnection.HTTP_OK;
        if(state.equalsIgnoreCase(getString(R.string.user_already_exits)))
            statusCode = HttpURLConnection.HTTP_CONFLICT;

        // The dialog is shown for both statuses, but tracking and the login event happen only for
        // 200, so an already registered user is not tracked.
        AppUtils.showAuthErrorDialog(this,requestCode,statusCode);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            ApplicationController.getInstance().getEventTracker().trackUser(signUpResponse.getUserData(), "sign_up");
            FirebaseEventLogger.getInstance().sendLoginEvent("native", "true", "Signup");
        }
    }

    /**
     * 'email' shows the dialog for request code 1003 with status 200 and 'success' opens the home
     * screen, both compared without case; anything else clears and focuses the password field.
     */
    public void handleSignUpState(String state) {
        if(state.equalsIgnoreCase("email"))
            AppUtils.showAuthErrorDialog(this, 1003, HttpURLConnection.HTTP_OK);

        else if(state.equalsIgnoreCase("success")) {
            Intent launchIntent = getActivity().getIntent();
            final Intent intent = new Intent(getActivity(), HomeMainActivity.class);
            // preserve extras
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            AppUtils.copyExtras(launchIntent, intent);
            startActivity(intent);
            // With NEW_TASK and CLEAR_TASK set above, the home activity starts as the root of a
            // new task, and finishing this activity closes the login screen as well.
            getActivity().finish();
        } else {
            passwordField.setText("");
            passwordField.setHint(getString(R.string.InvalidPassword));
            passwordField.requestFocus();
        }
    }

    @Override
    public void onFailure(int requestCode, CommunicationException ex) {
        // Written before the activity check, so it is logged even when the fragment has been
        // detached.
        Log.e("TAG","Message : "  + ex.getErrorMessage());
        if (getActivity() == null) {
            return;
        }
        ((LoginActivity) getActivity()).getProgressView().setVisibility(View.GONE);
        // Records the failure with "false", the counterpart of the "true" sent after a successful
        // sign-up.
        FirebaseEventLogger.getInstance().sendLoginEvent("native", "false", "Signup");
        // The server's error code is passed as the status here, whereas onSuccess derives the
        // status from the message.
        AppUtils.showAuthErrorDialog(this,requestCode,ex.getErrorCode());
        Toast.makeText(getActivity(),"onFailure :" + ex.getErrorMessage() + " " + ex.getErrorCode() ,Toast.LENGTH_SHORT ).show();
        Log.d("SignUpFragment", "onFailure: " + ex.getErrorMessage());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the header and back button are set before the form is
        // inflated and bound.
        super.onCreate(savedInstanceState);
        ((LoginActivity) getActivity()).setHeaderVisible(true);
        ((LoginActivity) getActivity()).setBackButtonVisible(true);
    }


}
