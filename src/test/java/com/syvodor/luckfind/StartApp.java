/*
 * Launches the app once to look at the screen it reaches rather than to check it: the
 * LuckFindServer starts first so its URL is set before the app loads, then AppRunner.start runs
 * the start flow. The output path comes from the screenshot system property, with screen.png when
 * it is unset.
 */
package com.syvodor.luckfind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: the server stand-in, BootApp, then the launcher activity and the screens that it
 * opens; prints the screen reached with its texts and writes its screenshot to screen.png.
 * Run with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + TestServer.start().getBaseUrl());
        AppRunner app = new AppRunner();
        app.start();
        System.out.println("Screen: " + app.current.getClass().getName());
        for (String text : app.visibleTexts()) {
            System.out.println("  " + text);
        }
        app.screenshot(System.getProperty("screenshot", "screen.png"));
        System.out.println("Screenshot: " + System.getProperty("screenshot", "screen.png"));
    }
}
