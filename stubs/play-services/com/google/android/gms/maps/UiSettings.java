// Stand-in for Google Play services maps (not served here): the map's UI switches, kept as set.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean compass, zoomControls, zoomGestures, myLocationButton;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
