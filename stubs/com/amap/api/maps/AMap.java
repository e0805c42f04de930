// Stand-in for the AMap SDK's AMap (not served by any registry): keeps markers, polylines and the camera, and draws them plainly on the stand-in MapView (no tiles).
package com.amap.api.maps;

import android.graphics.Canvas;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final View mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.909, 116.397);
    private float zoom = 10;
    private CameraUpdate fit;//set while the camera shows a bounds area
    private CustomRenderer renderer;

    AMap(View mapView) {
        this.mapView = mapView;
    }

    /**
     * The stand-in draws no my-location layer.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fit = update;
        } else {
            fit = null;
            if (update.target != null) {
                target = update.target;
            }
            if (update.zoom != null) {
                zoom = update.zoom;
            }
        }
        mapView.invalidate();
    }

    /**
     * Applied at once: the stand-in does not animate the camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, mapView);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public void setCustomRenderer(CustomRenderer renderer) {
        this.renderer = renderer;
        // These run at once on the caller's thread with null GL and EGL config arguments, whereas
        // AMap calls them from its GL thread with real ones, so renderer code that uses those
        // arguments throws here.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, mapView.getWidth(), mapView.getHeight());
    }

    public Projection getProjection() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (fit != null) {
            double left = Projection.x(fit.bounds.southwest.longitude);
            double right = Projection.x(fit.bounds.northeast.longitude);
            double top = Projection.y(fit.bounds.northeast.latitude);
            double bottom = Projection.y(fit.bounds.southwest.latitude);
            double scale = Math.min((width - 2 * fit.padding) / (right - left), (height - 2 * fit.padding) / (bottom - top));
            if (scale > 0 && !Double.isInfinite(scale)) {
                return new Projection((left + right) / 2, (top + bottom) / 2, scale, width, height);
            }
        }
        double scale = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        return new Projection(Projection.x(target.longitude), Projection.y(target.latitude), scale, width, height);
    }

    void sizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.onSurfaceChanged(null, width, height);
        }
    }

    void frame() {
        if (renderer != null) {
            renderer.onDrawFrame(null);
        }
    }

    void draw(Canvas canvas, long frame) {
        Projection projection = getProjection();
        for (Polyline polyline : polylines) {
            polyline.draw(canvas, projection);
        }
        for (Marker marker : markers) {
            marker.draw(canvas, projection, frame);
        }
    }
}
