// Stand-in for the AMap SDK's MarkerOptions (not served by any registry): position and icon frames of a marker to add.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarkerOptions {
    LatLng position;
    List<BitmapDescriptor> icons = new ArrayList<>();
    int period = 20;
    String title;
    String snippet;
    float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = Collections.singletonList(icon);
        return this;
    }

    /**
     * Several icon frames, shown in turn for period display frames each.
     */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = new ArrayList<>(icons);
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = Math.max(1, period);
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
