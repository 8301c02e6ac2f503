package com.ixsaza.candy;

import android.app.Activity;

import com.ixsaza.candy.live.LiveApp;
import com.ixsaza.candy.live.Screens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, "Start"): the app as a phone runs it, with the replacement server on
 * loopback. Robolectric builds the Application from the manifest; this launches the launcher
 * activity, follows the activities the app starts, prints the texts of the screen that shows and
 * saves it as target/start.png. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LiveApp live = LiveApp.start();
        try {
            Screens screens = new Screens(live.app);
            screens.launch();
            Activity shown = screens.settle(5000);
            System.out.println("screen " + shown.getClass().getName());
            for (String text : Screens.texts(shown)) {
                System.out.println("  " + text);
            }
            File png = new File("target/start.png");
            Screens.save(shown, png);
            System.out.println("saved " + png.getAbsolutePath());
        } finally {
            live.stop();
        }
    }
}
