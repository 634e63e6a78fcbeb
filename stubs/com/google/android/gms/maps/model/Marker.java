// Stand-in for Google's Marker: the text map shows every marker's title and snippet already.
package com.google.android.gms.maps.model;

public final class Marker {
    public void showInfoWindow() {
    }
}
