/*
 * Shows the user's profile screen: a header sized to the screen, a profile photo or coloured
 * initials, a favourites count, a diet plan switch and a list of settings rows. Views are bound
 * once in onCreateView, which also registers the fragment with the favourites manager until
 * onDestroyView, so onFavouritesChanged keeps the count current. The diet plan state lives in the
 * "dietPlanOpted" preference. The switch opens the plan screen when turned on and asks for
 * confirmation when turned off, and a confirmed quit goes to the host activity, which reports back
 * through onResult. onResume re-reads that preference and the favourites, so the switch and the
 * count follow stored state whenever the screen returns or a result arrives, and every settings
 * row tap is reported as a profile section event.
 */
package app.favourites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;
import com.ixtania.ranveerbrar.baseui.WebViewActivity;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;
import com.ixtania.ranveerbrar.dietplan.DietPlanActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AppUtils;
import app.util.FirebaseEventLogger;
import app.util.NetworkUtils;
import app.util.PrefsHelper;

import diet.DietResultListener;

import base.DietPlanHost;

import settings.SettingsAdapter;

import java.util.ArrayList;
import java.util.Random;

import listeners.FavouritesChangeListener;

import recipes.RecipeItemActions;

/**
 * Acts as the click listener for its own header views, as a favourites listener, as the callback
 * handed to SettingsAdapter, and as the receiver of the diet plan update result.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, FavouritesChangeListener, RecipeItemActions.ActionCallback, DietResultListener {
    private static final String TAG = "UserProfileSettings";
    private CircleImageView profileImage, editImage;
    private Dialog quitDialog;
    private LinearLayout favouriteHeader;
    private ImageView backArrow;
    private RecyclerView settingsList;
    private View rootView;
    private CustomTextButtonView nativeUserName, userTitle, favouriteCountView, dietPlanHeading;
    private NestedScrollView scrollView;
    private Switch dietPlanSwitch;
    /**
     * Fires only on user toggles, because onResume detaches it while restoring the stored state;
     * turning on opens DietPlanActivity and turning off asks for confirmation.
     */
    CompoundButton.OnCheckedChangeListener dietPlanCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                Intent intent = new Intent(getContext(), DietPlanActivity.class);
                getActivity().startActivity(intent);
                Log.d(TAG, "onCheckedChanged: Diet Plan opted");
            } else {
                showQuitDietDialog(getActivity());
                // Restores the switch from the stored flag, which has not changed yet, so the
                // switch returns to its stored position while the dialog is open; onResult syncs
                // it again if the quit is confirmed.
                onResume();
                Log.d(TAG, "onCheckedChanged: Diet Plan quit");

            }
        }
    };
    /**
     * Row labels for the settings list; their order must match the positions handled in
     * onItemClick.
     */
    private String[] settingsTitles;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    /**
     * Looks up the views, wires listeners and fills the profile header, favourites count and
     * settings list; it must run before onResume, which dereferences dietPlanSwitch.
     */
    private void bindViews(View view) {
// Get the screen's dimensions
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // Get the height of the screen in pixels
        int screenHeight = displayMetrics.heightPixels;
        // Set the height of the included layout to be a percentage (35%) of the screen height
        RelativeLayout includeLayout = view.findViewById(R.id.rl_user_profile);
        ViewGroup.LayoutParams layoutParams = includeLayout.getLayoutParams();
        // The cast truncates, so a 2001 px tall screen gives 700.35, stored as 700 px.
        layoutParams.height = (int) (screenHeight * 0.35); // Set 35% of the screen height
        //scroll view
        scrollView = view.findViewById(R.id.nested_scroll_view);

        settingsList = view.findViewById(R.id.settings_list);


        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        settingsList.setLayoutManager(llm);
        // Lets the list pass its scrolling to the enclosing NestedScrollView.
        ViewCompat.setNestedScrollingEnabled(settingsList, true);

        backArrow = view.findViewById(R.id.user_profile_back_arrow);
        favouriteHeader = view.findViewById(R.id.ll_favourite_header);
        profileImage = view.findViewById(R.id.img_user_profile_photo);
        editImage = view.findViewById(R.id.edit_user_image);
        scrollView.scrollTo(0, 0);


        nativeUserName = view.findViewById(R.id.tv_native_user_name);
        userTitle = view.findViewById(R.id.tv_user_title);
        favouriteCountView = view.findViewById(R.id.tv_my_fav_count);

        backArrow.setOnClickListener(this);

        favouriteHeader.setOnClickListener(this);
        editImage.setOnClickListener(this);

        settingsTitles = getResources().getStringArray(R.array.profile_settings);

        // An active access token counts as logged in, and the stored photo URL is loaded into the
        // round image; otherwise coloured initials take its place. Without an activity the Glide
        // load is skipped, but the visibility toggle still runs.
        if (AccessToken.isCurrentAccessTokenActive()) {
            String imageUrl = PrefsHelper.getString("personimageurl", "");
            Log.d(TAG, "initViews: setprofile" + imageUrl);
            if (getActivity() != null) {
                Glide
                        .with(getActivity())
                        .load(imageUrl)
                        .into(profileImage);

            }
            toggleProfilePicture(true);
        } else {
            toggleProfilePicture(false);
        }


        updateFavouriteCount();

        // The fragment itself is passed to the adapter as its callback.
        SettingsAdapter adapter = new SettingsAdapter(settingsTitles, this);
        settingsList.setAdapter(adapter);

        dietPlanSwitch = view.findViewById(R.id.switch_diet_plan);
        dietPlanSwitch.setOnCheckedChangeListener(dietPlanCheckedListener);
        dietPlanHeading = view.findViewById(R.id.diet_plan_heading);
        dietPlanHeading.setOnClickListener(this);
    }


    /**
     * Opens the store page for this app's package through the market scheme, and falls back to the
     * web store address if no activity can handle that scheme.
     */
    private void rateApp() {
        if (getActivity() != null) {
            String packageName = getActivity().getPackageName();
            if (packageName != null) {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Launches WebViewActivity with the page address and title passed as extras under these two
     * keys.
     */
    private void openWebPage(String url, String title) {
        final Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("web_view_url_to_load", url);
        intent.putExtra("web_view_title", title);
        startActivity(intent);
    }

    /**
     * Builds a new dialog on each call and keeps it in quitDialog so that both button handlers can
     * dismiss it.
     */
    private void showQuitDietDialog(Context context) {

        //creating a dialog
        quitDialog = new Dialog(context);
        // Back presses and outside taps cannot close it, so the user has to choose yes or no.
        quitDialog.setCancelable(false);
        //setting custom layout to the dialog
        quitDialog.setContentView(R.layout.popup_custom);

        CustomTextButtonView yes = quitDialog.findViewById(R.id.tv_yes);
        CustomTextButtonView no = quitDialog.findViewById(R.id.tv_no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, "onClick: call quit diet api");
                ((DietPlanHost) getActivity()).updateDietPlanStatus("0", UserProfileFragment.this);

                quitDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitDialog.dismiss();
            }
        });
        //displaying the dialog
        quitDialog.show();

    }


    /**
     * Shows either the photo or a circle of initials, and the edit image is hidden in both states.
     * Missing name preferences fall back to the guest string, so only names stored as empty
     * strings skip the initials.
     */
    private void toggleProfilePicture(boolean isLoggedIn) {
        String userFirstName = PrefsHelper.getString("firstName", getString(R.string.guest));
        String userLastName = PrefsHelper.getString("lastName", getString(R.string.guest));
        String nativeUserNameTitle;
        if (isLoggedIn) {
            Log.d(TAG, "toggleProfilePicture: " + userFirstName);
            profileImage.setVisibility(View.VISIBLE);
            editImage.setVisibility(View.GONE);
            nativeUserName.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "toggleProfilePicture: " + userFirstName);

            profileImage.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
            nativeUserName.setVisibility(View.VISIBLE);

            nativeUserNameTitle = getString(R.string.guest);
            // With both names present, first "Sam" and last "Lee" give "SL". A first name alone
            // gives one letter, and an empty first name keeps the guest string even when a last
            // name exists.
            if (!userFirstName.equalsIgnoreCase("") && !userLastName.equalsIgnoreCase("")) {
                nativeUserNameTitle = String.valueOf(userFirstName.charAt(0)).concat(String.valueOf(userLastName.charAt(0)));
                nativeUserName.setText(nativeUserNameTitle);
            } else if (!userFirstName.equalsIgnoreCase("")) {
                nativeUserNameTitle = String.valueOf(userFirstName.charAt(0));
            }
            nativeUserName.setText(nativeUserNameTitle);
            //code to change colour of view on the fly

            Random rnd = new Random();
            // The colour is opaque, each channel is drawn from 0 to 255, and it is chosen anew on
            // every call.
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            // Assumes the background of the initials view is a GradientDrawable; any other
            // drawable makes this cast throw.
            GradientDrawable gradientDrawable = (GradientDrawable) nativeUserName.getBackground();
            gradientDrawable.setColor(color);


        }

        // Set in both states, so a missing first name shows the guest string.
        userTitle.setText(userFirstName);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
        bindViews(rootView);
        // Registered here and removed in onDestroyView, so the manager calls back only while the
        // views exist.
        ApplicationController.getInstance().getFavoritesManager().addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApplicationController.getInstance().getFavoritesManager().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFavouriteCount();
        // The listener is detached around setChecked so that restoring the stored state neither
        // opens the plan screen nor shows the quit dialog.
        dietPlanSwitch.setOnCheckedChangeListener(null);
        dietPlanSwitch.setChecked(PrefsHelper.getBoolean("dietPlanOpted", false));
        dietPlanSwitch.setOnCheckedChangeListener(dietPlanCheckedListener);
    }

    @Override
    public void onItemClick(View view, int position) {
        String title;
        // Positions follow the order of the settings titles. Each case records a title for the
        // analytics event sent after the switch, and unknown positions send an empty title.
        switch (position) {
            case 0:
                title = getString(R.string.ratetheapp);
                rateApp();
                break;
            case 1:
                openWebPage("https://www.foodportal.example/faq.html", getString(R.string.faq));
                title = getString(R.string.faq);
                break;
            case 2:
                openWebPage("https://www.foodportal.example/contactus.html",getString(R.string.contact_us));
                title = getString(R.string.contactus);
                break;
            case 3:
                openWebPage("https://www.foodportal.example/aboutus.html",getString(R.string.about_us));
                title = getString(R.string.aboutus);
                break;
            case 4:
                openWebPage("https://www.foodportal.example/tnc.html",getString(R.string.terms_condition));
                title = getString(R.string.termscondition);
                break;
            case 5:
                openWebPage("https://www.foodportal.example/pp.html",getString(R.string.privacy_policy));
                title = getString(R.string.privacypolicy);
                break;
            case 6:
                title = getString(R.string.logout);
                AppUtils.logoutUser(getActivity(), TAG);
                break;
            default:
                Log.v("TEST", "Item not found");
                title = "";
        }
        FirebaseEventLogger.getInstance().sendProfileSectionEvent(title);

    }

    /**
     * Reads the list from the application's favourites manager on every call rather than caching
     * it.
     */
    public void updateFavouriteCount() {
        ArrayList favourites = ApplicationController.getInstance().getFavoritesManager().getFavourites();
        // A null or empty list shows a blank count instead of 0.
        if (favourites != null && favourites.size() > 0) {
            favouriteCountView.setText(String.valueOf(favourites.size()));
        } else {
            favouriteCountView.setText("");
        }
        Log.d(TAG, "updateFavouriiteCount: usersettings" + (favourites != null ? favourites.size() : 0));
    }

    @Override
    public void onFavouritesChanged() {
        updateFavouriteCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_profile_back_arrow:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.ll_favourite_header:
                // Favourites open only with a network connection, and the host must be
                // HomeMainActivity for the cast to succeed.
                if (NetworkUtils.getInstance().isConnected(getActivity())) {
                    if (getActivity() != null) {
                        ((HomeMainActivity) getActivity()).openFragment(FavouritesFragment.newInstance(), "MyFavouritesFragment");
                        FirebaseEventLogger.getInstance().sendProfileSectionEvent(getString(R.string.myfavourites));
                    }
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                break;
            case R.id.diet_plan_heading:
                // The heading opens the plan only when the stored flag is set; otherwise a short
                // prompt is shown.
                if (PrefsHelper.getBoolean("dietPlanOpted", false)) {
                    Intent intent = new Intent(getContext(), DietPlanActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Please opt for diet plan", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(boolean status, int planId) {
        Log.d(TAG, "onDietPlanUpdated: quited " + status);
        // Only a successful call with plan id 1 marks the plan as opted. Any failure or any other
        // plan id clears the flag.
        if (status && planId == 1) {//opted for diet plan
            PrefsHelper.putBoolean("dietPlanOpted", true);
        } else {
            PrefsHelper.putBoolean("dietPlanOpted", false);
        }
        // Re-syncs the switch and the favourites count with the flag just stored.
        onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selects tab 0 on the host HomeMainActivity and logs the profile screen view once per
        // fragment creation.
        if (getActivity() != null) {
            ((HomeMainActivity) getActivity()).setSelectedTab(0);
            FirebaseEventLogger.getInstance().sendScreenEvent(getString(R.string.profile));
        }
    }


}
