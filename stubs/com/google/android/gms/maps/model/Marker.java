// Stand-in for the maps SDK's marker: one row of the stand-in map's list.
package com.google.android.gms.maps.model;

import android.widget.TextView;

public class Marker {
    private final MarkerOptions options;
    private final TextView row;

    public Marker(MarkerOptions options, TextView row) {
        this.options = options;
        this.row = row;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** Shows the info window: the row is marked as the chosen one. */
    public void showInfoWindow() {
        // Earlier rows stay marked, unlike the maps SDK's single window.
        row.setSelected(true);
        row.setText(options.title + "  \u2713");
    }
}
