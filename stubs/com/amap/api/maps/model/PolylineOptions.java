// Stand-in for the AMap SDK's PolylineOptions (not served by any registry): points, colour, width and dash of a line to add.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xFF000000;
    float width = 10;
    boolean dotted;

    public PolylineOptions setDottedLine(boolean dotted) {
        this.dotted = dotted;
        return this;
    }

    /**
     * The stand-in has a single dash pattern, so the type is not used.
     */
    public PolylineOptions setDottedLineType(int type) {
        return this;
    }

    /**
     * The stand-in draws every line in its one colour.
     */
    public PolylineOptions useGradient(boolean useGradient) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
