package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbevik.mms3.ui.FontSelectionActivity;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher intent from the manifest opens the splash,
 * which goes on to the font test on a first run (screenshot: target/screens/start.png) and to the
 * main screen once the first run is done.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    private Activity launch() throws Exception {
        Activity splash = splash();
        assertTrue(splash instanceof SplashActivity);
        return startNext(splash);
    }

    @Test
    public void firstRunOpensFontTest() throws Exception {
        Activity next = launch();
        assertEquals(FontSelectionActivity.class, next.getClass());
        screenshot(next, "start");
    }

    @Test
    public void laterRunOpensMain() throws Exception {
        prefs().edit().putInt("FirstTime", 1).commit();
        assertEquals(MainActivity.class, launch().getClass());
    }
}
