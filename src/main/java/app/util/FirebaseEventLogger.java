/*
 * Sends analytics events to Firebase: each public method names an event and passes its parameters
 * as alternating key and value strings to log, which packs them into a Bundle. The logger is one
 * eagerly made instance with no state of its own; the analytics instance is fetched from the app
 * context on every call, so ApplicationController must have started.
 */
package app.util;

import android.os.Bundle;

import app.login.UserDetails;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtania.ranveerbrar.ApplicationController;

/**
 * The app's analytics events.
 */
public class FirebaseEventLogger {
    private static final FirebaseEventLogger instance = new FirebaseEventLogger();

    public static FirebaseEventLogger getInstance() {
        return instance;
    }

    /**
     * For example, logSearch("paneer", "12") sends "search" with query=paneer and found=12.
     */
    public void logSearch(String query, String found) {
        log("search", "query", query, "found", found);
    }

    public void logTagClick(String tag) {
        log("tag_click", "tag", tag);
    }

    public void logTagSearch(String tag) {
        log("tag_search", "tag", tag);
    }

    public void sendLoginEvent(String loginType, String success, String source) {
        log("login", "type", loginType, "success", success, "source", source);
    }

    public void sendProfileSectionEvent(String title) {
        log("profile_section", "title", title);
    }

    public void sendRecipeFavoriteEvent(String title, String favourite) {
        log("recipe_favourite", "title", title, "favourite", favourite);
    }

    public void sendRecipeRatingEvent(String title, String rating) {
        log("recipe_rating", "title", title, "rating", rating);
    }

    public void sendRecipeShareEvent(String title) {
        log("recipe_share", "title", title);
    }

    public void sendRecipeVideoViewedEvent(String title, String source) {
        log("recipe_video_viewed", "title", title, "source", source);
    }

    public void sendRecipeViewedEvent(String title, String source, String featured, String popular) {
        log("recipe_viewed", "title", title, "source", source, "featured", featured, "popular", popular);
    }

    public void sendScreenEvent(String screen) {
        log("screen", "name", screen);
    }

    public void trackUser(UserDetails user, String source) {
        // No event at all is sent when there is no user.
        if (user != null) {
            log("user", "email", user.getEmail(), "source", source);
        }
    }

    private void log(String event, String... keysAndValues) {
        Bundle params = new Bundle();
        // Keys sit at even indexes and values right after them; an odd count would throw on the
        // last key, so every caller passes pairs.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        FirebaseAnalytics.getInstance(ApplicationController.getAppContext()).logEvent(event, params);
    }
}
