/*
 * Reads and writes one private preferences file, "app_prefs", through the app context, so
 * ApplicationController must be created first. Writes use apply, which updates memory at once and
 * saves to disk in the background, so a read right after a write sees the new value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtania.ranveerbrar.ApplicationController;

/**
 * The app's stored settings and user details.
 */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return ApplicationController.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Removes every key; logoutUser writes back the terms agreement after this.
     */
    public static void clear() {
        prefs().edit().clear().apply();
    }
}
