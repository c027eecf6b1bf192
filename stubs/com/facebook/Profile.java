// Stand-in for the Facebook sign-in SDK's profile: none exists unless a test sets one.
package com.facebook;

public class Profile {
    private static Profile current;

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Only stores the profile in a static field, unlike the SDK, which also caches it and
     * broadcasts the change.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
