// Stand-in for Google Maps' Marker: a map marker shown as an image view in the MapView.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.ImageView;

public final class Marker {
    private final ImageView view;
    private final LatLng position;
    private Object tag;

    public Marker(ImageView view, LatLng position) {
        this.view = view;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon.bitmap);
    }
}
