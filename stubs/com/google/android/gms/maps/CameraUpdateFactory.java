// Stand-in for Google's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, 0);
    }

    /**
     * A zoom of 0 or less is ignored by this stub's GoogleMap; the real map clamps it to its
     * minimum zoom.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
