// Stand-in for the AMap SDK's CustomRenderer (not served by any registry): the stand-in MapView calls onDrawFrame(null) once per display frame while resumed.
package com.amap.api.maps;

import android.opengl.GLSurfaceView;

public interface CustomRenderer extends GLSurfaceView.Renderer {
    void OnMapReferencechanged();
}
