// Stand-in for the app's AppsFlyer and Ad Manager helpers: no ad SDK is ever initialised.
package adhelpers;

public class AdsHelper {
    public boolean isInitialized() {
        return false;
    }

    public void cleanup() {
    }
}
