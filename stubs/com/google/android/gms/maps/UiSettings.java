// Stand-in for the maps SDK's UI settings: the stand-in map has no controls or gestures to switch.
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControls;
    boolean gestures;

    /** Zoom controls on or off. */
    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    /** Gestures on or off. */
    public void b(boolean enabled) {
        gestures = enabled;
    }
}
