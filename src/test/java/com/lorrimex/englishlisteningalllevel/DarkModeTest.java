/*
 * Checks that the Setting tab's dark mode switch restarts the main screen in DarkTheme while
 * playback started earlier keeps running. It also checks that the choice carries to the next
 * screen and to a fresh launch. The test first plays a book found through search so that AppDriver
 * has created the service. It then compares the service object, the pause flag and the theme ids
 * before and after the switch.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrimex.englishlisteningalllevel.config.IDefines;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Setting tab's dark mode switch. */
@RunWith(RobolectricTestRunner.class)
public class DarkModeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        // A static flag outlives a single test, so it is reset here; the check after the switch
        // expects it cleared again.
        IDefines.isChangeTheme = false;
    }

    private void tab(Activity main, int id) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id);
        // Gives the newly selected tab 100 ms of app time to be shown before its views are looked
        // up.
        driver.pump(100);
    }

    @Test
    public void darkModeKeepsPlaybackAndSurvivesRestart() throws Exception {
        Activity main = driver.launch();
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals(R.style.AppTheme, main.getThemeResId());
        tab(main, R.id.navigation_search);
        ((EditText) main.findViewById(R.id.edtSearch)).setText("greetings");
        driver.pump(100);
        ((RecyclerView) main.findViewById(R.id.rySearch)).getChildAt(0).performClick();
        Activity player = driver.follow();
        player.findViewById(R.id.imbPlay).performClick();
        // Waits until the app reports playback state 3, so the service is up before the theme
        // changes.
        driver.waitFor(() -> app.getPlaybackState() == 3);
        player.onBackPressed();
        // Removes the finished player and resumes main, leaving in driver.service the service that
        // play started.
        driver.closeFinished();
        // Kept to prove below that the very same service object survives the recreate.
        Service song = driver.service.get();

        // The switch recreates the main screen in DarkTheme; the playback goes on.
        tab(main, R.id.navigation_setting);
        main.findViewById(R.id.switchDarkMode).performClick();
        driver.pump(100);
        // Read from the driver's top controller, which now holds the screen being shown; main
        // still points at the old, destroyed instance.
        Activity dark = driver.activities.get(driver.activities.size() - 1).get();
        assertNotSame(main, dark);
        assertTrue(main.isDestroyed());
        assertEquals(R.style.DarkTheme, dark.getThemeResId());
        assertSame(song, driver.service.get());
        assertFalse(app.getSongPause());
        assertFalse(IDefines.isChangeTheme);

        // The next screen, from the mini player, is dark too.
        dark.findViewById(R.id.playerLayout).performClick();
        Activity next = driver.follow();
        assertEquals(R.style.DarkTheme, next.getThemeResId());

        // Left and started again: still dark.
        next.onBackPressed();
        driver.closeFinished();
        dark.onBackPressed();
        // Back is pressed twice before closeFinished removes the screen, so the launch below
        // starts again from the launcher intent.
        dark.onBackPressed();
        driver.closeFinished();
        main = driver.launch();
        assertEquals(R.style.DarkTheme, main.getThemeResId());
        tab(main, R.id.navigation_setting);
        // This main is a new instance, so the checked switch can only come from the setting the
        // app kept.
        assertTrue(((Switch) main.findViewById(R.id.switchDarkMode)).isChecked());
    }
}
