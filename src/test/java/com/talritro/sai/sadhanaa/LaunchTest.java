/*
 * Starts the school server and launches the splash with a MAIN intent. It checks that the splash
 * forwards to MainActivity and finishes itself, then opens that intent and looks for "Login" among
 * the screen's texts.
 */
package com.talritro.sai.sadhanaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch, and the start command: the launcher opens the login form, whose screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensLoginForm() {
        server.SchoolServer.start();
        Activity splash = Robolectric.buildActivity(SplashMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = Screens.next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity login = Screens.open(MainActivity.class, next);
        // The printed texts show the login screen's contents in the test output, apart from the
        // assertion below.
        System.out.println("Screen: " + Screens.texts(login.getWindow().getDecorView()));
        assertTrue(Screens.texts(login.getWindow().getDecorView()).contains("Login"));
    }
}
