// Stand-in for Google's GoogleMap: no tiles are drawn; the map's view lists as plain text
// its type, the camera's target and zoom, each marker and each line.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface CancelableCallback {
    }

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> lines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng target;
    private float zoom = 2;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        show();
        return new Marker();
    }

    public void addPolyline(PolylineOptions options) {
        lines.add(options);
        show();
    }

    public void clear() {
        markers.clear();
        lines.clear();
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom > 0) {
            zoom = update.zoom;
        }
        show();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored and the callback is never called here; the real map animates and
     * then calls onFinish or onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing here; the real map shows the my-location layer, which needs location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    private void show() {
        StringBuilder text = new StringBuilder(mapType == MAP_TYPE_SATELLITE ? "satellite" : "normal")
                .append(" map, camera at ").append(target).append(" zoom ").append(zoom);
        for (MarkerOptions m : markers) {
            text.append("\nmarker ").append(view.getResources().getResourceEntryName(m.getIcon().resourceId))
                    .append(" at ").append(m.getPosition()).append(": ").append(m.getTitle())
                    .append(" / ").append(m.getSnippet());
        }
        for (PolylineOptions line : lines) {
            text.append("\nline ").append(line.getPoints());
        }
        view.setText(text);
    }
}
