// Stand-in for the AMap SDK's MapView (not served by any registry): a plain view that draws the AMap's overlays on a blank background and, while resumed, runs a per-frame loop (Choreographer) for the custom renderer.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private long frame;
    private boolean resumed;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frame++;
            map.frame();
            invalidate();
            // 1 ms later is still the next frame on a device; a test clock that runs frames at
            // once (Robolectric) then comes to rest between frames instead of looping.
            Choreographer.getInstance().postFrameCallbackDelayed(this, 1);
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, because this stub's map exists from construction, while the real MapView creates
     * its map in onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (!resumed) {
            resumed = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    public void onPause() {
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    public void onDestroy() {
        onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The real view draws map tiles, but this stub paints one flat colour under the overlays.
        canvas.drawColor(0xFFF1EFE9);
        map.draw(canvas, frame);
    }
}
