package app.permission;

import android.content.Context;

import k4.m_2;

public class InstantAppCheck {

    /**
     * These two fields are shared by all callers. The method is synchronized so they are always
     * read and written as a pair.
     */
    private static Boolean cachedIsInstantApp;
    private static Context cachedContext;

    /**
     * Tells whether the app is running as an instant app. The result is cached per application context.
     *
     * @param context The calling context
     * @return true if the app is running as an Instant App.
     */
    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Check the cache and return value if the context has not changed
        if (cachedContext != null && cachedIsInstantApp != null && cachedContext == applicationContext) {
            return cachedIsInstantApp;
        }
        // Reset the cached value
        cachedIsInstantApp = null;

        // When m_2.i() holds, the PackageManager answers directly. Otherwise the presence of the
        // runtime class decides.
        if (m_2.i()) {
            cachedIsInstantApp = applicationContext.getPackageManager().isInstantApp();
        } else {
            // Otherwise probe for the instant apps runtime class
            try {
                // This probes the caller's class loader, not the application context's.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                // If it does not throw an error then this app it being run as an Instant App
                cachedIsInstantApp = true;
            } catch (ClassNotFoundException ex) {
                // If it throws an exception we are not an Instant App
                cachedIsInstantApp = false;
            }
        }
        // Affix the context we used to the cache so we still check if the context changes
        cachedContext = applicationContext;
        return cachedIsInstantApp;
    }

}
