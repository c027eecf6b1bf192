// Stand-in for the maps SDK's map (it needs Play services and a renderer): the markers are shown
// as a plain list of tappable rows.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout list;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    CameraUpdate camera;
    float minZoom;

    GoogleMap(LinearLayout list) {
        this.list = list;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView row = new TextView(list.getContext());
        row.setPadding(24, 16, 24, 16);
        final Marker marker = new Marker(options, row);
        row.setText(marker.getTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The result is ignored; in the maps SDK, false lets it centre the marker and
                    // open its info window.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        list.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        list.setPadding(left, top, right, bottom);
    }

    public void moveCamera(CameraUpdate update) {
        // Only stored; the maps SDK moves the camera.
        camera = update;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }
}
