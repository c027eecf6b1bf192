// Stand-in for the Facebook sign-in SDK's access token: no token exists unless a test sets one.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final Date expires;

    /**
     * Takes only an expiry date, unlike the SDK's constructor, which also needs the token string,
     * the application and user ids, and the permissions.
     */
    public AccessToken(Date expires) {
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only stores the token in a static field, unlike the SDK, which also caches it on the device
     * and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }

    /** Asks the sign-in service to refresh the current token; there is no service here. */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public boolean isExpired() {
        return expires.before(new Date());
    }
}
