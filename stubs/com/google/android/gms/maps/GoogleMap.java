// Stand-in for com.google.android.gms.maps.GoogleMap: keeps its markers and camera and lists them in
// its fragment's text view (no map tiles).
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private TextView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    /**
     * Google's GoogleMap has no getMarkers; this one hands out its live list, and changes made
     * through it show only after the next addMarker, moveCamera or info window.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    void setView(TextView view) {
        this.view = view;
        show();
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append("Camera: ").append(camera.target).append(" (zoom ").append(camera.zoom).append(")\n");
        }
        for (Marker marker : markers) {
            text.append("Marker: ").append(marker.getPosition());
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                text.append("\n").append(marker.getTitle());
            }
            text.append("\n");
        }
        view.setText(text);
    }
}
