// Stand-in for the AMap SDK's Projection (not served by any registry): Web Mercator from lat/lng to view pixels for the current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double centerX;
    private final double centerY;
    private final double scale;
    private final int width;
    private final int height;

    /**
     * centerX/centerY in world units (0..1), scale in pixels per world unit.
     */
    Projection(double centerX, double centerY, double scale, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round((x(latLng.longitude) - centerX) * scale + width / 2.0),
                (int) Math.round((y(latLng.latitude) - centerY) * scale + height / 2.0));
    }
}
