// Stand-in for Google Maps' GoogleMap: keeps its markers (as clickable views);
// nothing is drawn, so map type, layers and location display have no effect.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final ViewGroup markerLayer;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap(ViewGroup markerLayer) {
        this.markerLayer = markerLayer;
    }

    /** Adds the marker as an image view; clicking it calls the listener. */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(markerLayer.getContext());
        view.setImageResource(android.R.drawable.ic_dialog_map);
        final Marker marker = new Marker(view, options.getPosition());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markerLayer.addView(view);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markerLayer.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The callback, if any, is told the move finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // This stub calls onFinish at once, inside this call; Google Maps calls it only after the
        // camera animation ends.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void moveCamera(CameraUpdate update) {
    }
}
