// Stand-in for the AMap SDK's Marker (not served by any registry): a marker on the stand-in MapView, drawn with its icon's bottom centre at its position.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;
    private final View mapView;
    private LatLng position;

    /**
     * Made by AMap.addMarker: owner is the map's marker list and mapView the view that draws it.
     */
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.invalidate();
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }

    /**
     * Draws the icon frame for display frame number frame; a marker without icons is a red dot.
     */
    public void draw(Canvas canvas, Projection projection, long frame) {
        if (position == null) {
            return;
        }
        Point p = projection.toScreenLocation(position);
        if (options.icons.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
            return;
        }
        Bitmap icon = options.icons.get((int) (frame / options.period % options.icons.size())).getBitmap();
        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
    }
}
