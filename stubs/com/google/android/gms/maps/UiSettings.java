// Stand-in for the maps SDK's UI settings: the stand-in map has no controls or gestures to switch.
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControls;
    boolean zoomGestures;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }
}
