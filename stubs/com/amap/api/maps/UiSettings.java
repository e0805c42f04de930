// Stand-in for the AMap SDK's UiSettings (not served by any registry): the stand-in map has no zoom buttons and no gestures, so the switches have nothing to turn off.
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
