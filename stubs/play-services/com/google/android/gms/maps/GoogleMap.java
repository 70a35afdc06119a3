// Stand-in for Google Play services maps (not served here; a renderer): keeps the camera, the UI
// settings and the polylines added, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn. animateCamera jumps straight to the new position and calls the camera listener
 * at once, and the my-location flag shows nothing.
 */
public class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.cameraPosition;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** The polylines added, in order. */
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
