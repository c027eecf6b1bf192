// Stand-in for the maps SDK's map fragment: its view is a scrollable list of the map's markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        map = new GoogleMap(list);
        ScrollView view = new ScrollView(inflater.getContext());
        view.addView(list);
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once, even with null before onCreateView, unlike the maps SDK.
        callback.onMapReady(map);
    }
}
