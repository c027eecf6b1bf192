/*
 * Declares access to an id and an auth token, each wrapped in h_2.
 */
package app.installation;

import com.google.firebase.installations.f_2;

import e5.h_2;

public interface InstallationsApi {
    h_2<String> getId();
    h_2<f_2> getAuthToken(boolean forceRefresh);
}
