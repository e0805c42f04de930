// Stand-in for xUtils3's entry class org.xutils.x (not served by any registry): hands out the view injector, HTTP and image managers.
package org.xutils;

import android.app.Application;

public final class x {
    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();
    /**
     * xUtils3's x.app() returns this application; this stub has no such getter.
     */
    private static Application app;

    private x() {
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
