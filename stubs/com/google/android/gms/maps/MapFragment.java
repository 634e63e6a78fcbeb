// Stand-in for Google's MapFragment (Google Play services draws the real map on a device).
// Placed by the layout's <fragment>; its view shows as plain text what the map holds now.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
    private TextView view;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        return view;
    }

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(view);
        }
        return map;
    }
}
