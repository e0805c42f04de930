/*
 * Keeps one LuckFindServer for every test in a sandbox; start launches it lazily and publishes its
 * base URL through two system properties the app reads.
 */
package com.syvodor.luckfind;

import server.LuckFindServer;

/** Starts the server stand-in on a free local port, once per Robolectric sandbox, and points ServerUrls.DOMAIN and the WeChat API base at it. */
public class TestServer {

    public static LuckFindServer server;

    /** Must run before the app's ServerUrls class loads: its URLs are fixed then. */
    public static LuckFindServer start() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, which getBaseUrl carries.
            server = LuckFindServer.start(0);
            System.setProperty("luckfind.domain", server.getBaseUrl());
            System.setProperty("luckfind.wxapi", server.getBaseUrl());
        }
        return server;
    }
}
