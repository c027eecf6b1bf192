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

    /** The position. */
    public LatLng a() {
        return options.position;
    }

    /** The title. */
    public String b() {
        return options.title;
    }

    /** Shows the info window: the row is marked as the chosen one. */
    public void c() {
        row.setSelected(true);
        row.setText(options.title + "  \u2713");
    }
}
