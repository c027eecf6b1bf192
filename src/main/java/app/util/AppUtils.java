/*
 * Static helpers shared across screens: request encoding, text and size conversion, recipe list
 * preparation, one app-wide loading dialog, the diet-plan progress entry, logout and the sign-up
 * result dialog. The loader is the only state the class holds itself; progress and logout go
 * through PrefsHelper, and logout also resets the session held by ApplicationController.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.ixtania.ranveerbrar.ApplicationController;
import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import app.signup.SignUpFragment;
import recipes.Recipe;
import recipes.Suggestion;

public class AppUtils {
    /**
     * The loading dialog on screen, if any; showLoader always dismisses it before making another,
     * so at most one exists.
     */
    private static Dialog loader;

    /**
     * "a=1&b=x+y" from the map, each key and value URL-encoded as UTF-8.
     */
    public static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        // A null value is sent as an empty one, "k="; pairs follow the map's iteration order,
        // which a HashMap does not fix.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * "main course recipes" becomes "Main Course Recipes".
     */
    public static String capitalizeWords(String text) {
        StringBuilder result = new StringBuilder();
        // Runs of inner spaces keep their length, since split leaves empty words between them, but
        // leading and trailing spaces are dropped: " main  course " becomes "Main  Course".
        for (String word : text.split(" ")) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return result.toString();
    }

    public static void copyExtras(Intent from, Intent to) {
        if (from != null && from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
    }

    /**
     * Scales by the screen density: 16 dp is 32 px at density 2.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        // True for the large and extra-large size classes, whose constants lie at or above
        // SCREENLAYOUT_SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void enableAutoRotation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * The base64 SHA-1 of the app's signing certificates, "" when they cannot be read.
     */
    public static String getKeyHash(Context context) {
        StringBuilder hashes = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    // "SHA" is SHA-1; each certificate's hash is appended with no separator, so
                    // two certificates yield two base64 strings run together.
                    MessageDigest digest = MessageDigest.getInstance("SHA");
                    hashes.append(Base64.encodeToString(digest.digest(signature.toByteArray()), Base64.NO_WRAP));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashes.toString();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The category chips of the recipes screen: each title with the query it searches.
     */
    public static ArrayList<Suggestion> getRecipeCategories() {
        Context context = ApplicationController.getAppContext();
        String[] titles = context.getResources().getStringArray(R.array.recipe_categories);
        String[] queries = context.getResources().getStringArray(R.array.recipe_category_queries);
        ArrayList<Suggestion> categories = new ArrayList<>();
        // Titles and queries are paired by index, so the query array must have at least as many
        // entries as the title array or this throws.
        for (int i = 0; i < titles.length; i++) {
            categories.add(new Suggestion(titles[i], queries[i], context.getString(R.string.recipes)));
        }
        return categories;
    }

    /**
     * Puts an ad slot after every fourth recipe, in the given list, and returns it.
     */
    public static ArrayList<Recipe> prepareRecipeList(ArrayList<Recipe> recipes) {
        // With ten recipes r0 to r9, i = 4 puts an ad before r4, i = 9 finds r8 and puts one
        // before it, and i = 14 is past the end: r0-r3, ad, r4-r7, ad, r8, r9. Stepping by 5
        // accounts for the slot just inserted.
        for (int i = 4; i < recipes.size(); i += 5) {
            // An existing ad at the position is left alone, so a list that was already prepared
            // gets no second slot.
            if (!recipes.get(i).isAdSlot()) {
                recipes.add(i, new Recipe(true));
            }
        }
        return recipes;
    }

    /**
     * "#" and the tag at the index, or "" where the recipe has fewer tags.
     */
    public static String tagLabel(JSONArray tags, int index) {
        // With tags ["veg", "quick"], index 1 gives "#quick" and index 2 gives "".
        return index < tags.length() ? "#" + tags.opt(index) : "";
    }

    public static void showLoader(Context context, boolean show) {
        // Any loader already showing goes first, so showLoader(context, false) just hides it and a
        // second true replaces it.
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
        if (show) {
            loader = new Dialog(context);
            loader.setContentView(new ProgressBar(context));
            loader.setCancelable(false);
            loader.show();
        }
    }

    public static boolean isLoaderShowing(Context context) {
        return loader != null && loader.isShowing();
    }

    public static void saveDietPlanProgress(String day, String meal) {
        // Stored as "day:meal", for example "3:lunch", under one key, so each save overwrites the
        // last.
        PrefsHelper.saveString("dietPlanProgress", day + ":" + meal);
    }

    public static void resetDietPlanProgress() {
        PrefsHelper.remove("dietPlanProgress");
    }

    /**
     * Ends the session: the stored user, the Facebook token and the favourites go; the terms
     * agreement stays. Opens the login screen as a new task.
     */
    public static void logoutUser(Activity activity, String source) {
        // Both values are read before clear wipes them: the agreement is written back and the
        // login type still goes into the logout event.
        boolean agreed = PrefsHelper.getBoolean("tnc_user_agreed", false);
        String loginType = PrefsHelper.getString("logintype", "");
        PrefsHelper.clear();
        PrefsHelper.putBoolean("tnc_user_agreed", agreed);
        AccessToken.setCurrentAccessToken(null);
        // With null, ApplicationController also refreshes the favourites to an empty list.
        ApplicationController.getInstance().setUserSession(null);
        FirebaseEventLogger.getInstance().sendLoginEvent(loginType, "logout", source);
        Intent intent = new Intent(activity, LoginActivity.class);
        // The new task clears the back stack, so Back from the login screen cannot return to
        // screens of the ended session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Tells the outcome of a sign-up step; OK hands the next state to the fragment: 200 on the
     * sign-up request "success", 409 "email", any other failure "password". Request 1003 asks for
     * another email and goes no further.
     */
    public static void showAuthErrorDialog(final SignUpFragment fragment, int requestCode, int statusCode) {
        final String state;
        int message;
        // Request 1003 is checked first, so its status code is never looked at.
        if (requestCode == 1003) {
            message = R.string.use_another_email;
            state = null;
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            message = R.string.signup_success;
            state = "success";
        } else if (statusCode == HttpURLConnection.HTTP_CONFLICT) {
            message = R.string.user_already_exits;
            state = "email";
        } else {
            message = R.string.signup_failed;
            state = "password";
        }
        // Not cancelable, so the fragment gets its state only when OK is pressed; for 1003, OK
        // just closes the dialog.
        new AlertDialog.Builder(fragment.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (state != null) {
                            fragment.handleSignUpState(state);
                        }
                    }
                })
                .show();
    }
}
