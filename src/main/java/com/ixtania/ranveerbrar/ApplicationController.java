/*
 * The Application object keeps itself in a static field so that getAppContext, PrefsHelper and the
 * event logger can reach the app context from anywhere. It owns the favourites manager, the
 * Facebook callback manager and two separate ad helpers, and holds the logged-in user; setting the
 * user also reloads the favourites.
 */
package com.ixtania.ranveerbrar;

import android.app.Application;
import android.content.Context;

import com.facebook.CallbackManager;

import java.util.ArrayList;

import adhelpers.AdsHelper;
import app.login.UserDetails;
import app.util.FirebaseEventLogger;
import app.util.PrefsHelper;
import recipes.RecipeItemActions;

/**
 * The app: holds the logged-in user, restored from the stored details at start, and the shared
 * helpers.
 */
public class ApplicationController extends Application {
    private static ApplicationController instance;

    private UserDetails userSession;
    private boolean logoutFlag;
    private RecipeItemActions favoritesManager;
    private CallbackManager callbackManager;
    private AdsHelper appsFlyerAdsHelper;
    private AdsHelper gamAdsHelper;

    public static ApplicationController getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws if called before onCreate has run, since instance is still null then.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the PrefsHelper reads below go through getAppContext.
        instance = this;
        // Created before the session is restored, because setUserSession refreshes it.
        favoritesManager = new RecipeItemActions();
        callbackManager = CallbackManager.Factory.create();
        appsFlyerAdsHelper = new AdsHelper();
        gamAdsHelper = new AdsHelper();
        // A stored login type means a user was logged in; the session is rebuilt from the stored
        // email and names with the remaining fields empty, and these are the keys LoginActivity
        // saves.
        String loginType = PrefsHelper.getString("logintype", "");
        if (!loginType.isEmpty()) {
            setUserSession(new UserDetails("", PrefsHelper.getString("email", ""), "",
                    PrefsHelper.getString("firstName", ""), PrefsHelper.getString("lastName", ""), "", "",
                    loginType, "", "", new ArrayList<String>()));
        }
    }

    public UserDetails getUserSession() {
        return userSession;
    }

    /**
     * Logs the user in (or out, with null) and loads that user's favourites.
     */
    public void setUserSession(UserDetails user) {
        userSession = user;
        if (user != null) {
            user.setLoggedIn(true);
        }
        // Logging out with null refreshes the favourites with an empty list.
        favoritesManager.refresh(user != null ? user.getFavourites() : new ArrayList<String>());
    }

    public void setLogoutFlag(boolean logoutFlag) {
        this.logoutFlag = logoutFlag;
    }

    public RecipeItemActions getFavoritesManager() {
        return favoritesManager;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public FirebaseEventLogger getEventTracker() {
        return FirebaseEventLogger.getInstance();
    }

    public AdsHelper getAppsFlyerAdsHelper() {
        return appsFlyerAdsHelper;
    }

    public AdsHelper getGamAdsHelper() {
        return gamAdsHelper;
    }
}
