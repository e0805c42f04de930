// Stand-in for the AMap SDK's MovingPointOverlay (not served by any registry): moves a marker along the points at constant speed over totalDuration seconds, on the main thread.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {

    public interface MoveListener {
        /**
         * Called on each step with the distance left in metres; exactly 0.0 on the last step.
         */
        void move(double distance);
    }

    private static final long STEP_MS = 16;

    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private double[] along = {0};//metres from the first point to each point
    private double travelled;
    private int totalDuration = 10;
    private int index;
    private LatLng position;
    private MoveListener moveListener;
    private boolean moving;
    private long lastStep;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            double total = along[along.length - 1];
            travelled += total * (now - lastStep) / (totalDuration * 1000.0);
            lastStep = now;
            if (travelled >= total) {
                travelled = total;
                moving = false;
            }
            place();
            if (moveListener != null) {
                moveListener.move(moving ? total - travelled : 0.0);
            }
            if (moving) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        along = new double[Math.max(1, points.size())];
        for (int i = 1; i < points.size(); i++) {
            along[i] = along[i - 1] + distance(points.get(i - 1), points.get(i));
        }
        travelled = 0;
        if (!points.isEmpty()) {
            place();
        }
    }

    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Starts, resumes after stopMove, or plays again from the first point after the end.
     */
    public void startSmoothMove() {
        if (points.isEmpty() || moving) {
            return;
        }
        if (travelled >= along[along.length - 1]) {
            travelled = 0;
        }
        moving = true;
        lastStep = SystemClock.uptimeMillis();
        handler.post(step);
    }

    /**
     * Pauses where the marker is.
     */
    public void stopMove() {
        moving = false;
        handler.removeCallbacks(step);
    }

    /**
     * Stops the marker for good; the overlay is not used again.
     */
    public void destroy() {
        stopMove();
        moveListener = null;
    }

    /**
     * Index of the point that starts the segment the marker is on.
     */
    public int getIndex() {
        return index;
    }

    public LatLng getPosition() {
        return position;
    }

    private void place() {
        int last = points.size() - 1;
        index = 0;
        while (index < last - 1 && along[index + 1] <= travelled) {
            index++;
        }
        if (last == 0) {
            position = points.get(0);
        } else {
            LatLng a = points.get(index);
            LatLng b = points.get(index + 1);
            double length = along[index + 1] - along[index];
            double f = length > 0 ? (travelled - along[index]) / length : 1;
            position = new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
        }
        marker.setPosition(position);
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
