// Stand-in for the AMap SDK's Polyline (not served by any registry): a line on the stand-in MapView.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> owner;
    private final View mapView;

    /**
     * Made by AMap.addPolyline: owner is the map's line list and mapView the view that draws it.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner, View mapView) {
        this.options = options;
        this.owner = owner;
        this.mapView = mapView;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }

    public void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < options.points.size(); i++) {
            Point p = projection.toScreenLocation(options.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        if (options.dotted) {
            paint.setPathEffect(new DashPathEffect(new float[]{options.width * 2, options.width}, 0));
        }
        canvas.drawPath(path, paint);
    }
}
