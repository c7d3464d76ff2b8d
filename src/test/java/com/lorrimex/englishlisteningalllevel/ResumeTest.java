/*
 * Checks that a relaunch restores the last book, its track and its position, with playback paused.
 * The test plays for a while, pauses from the home screen's mini player, records the saved
 * position, closes the app and launches it again. The restored state is read from MyApplication,
 * and the player screen then has to show the saved time without advancing it. A final timing bound
 * proves that play continues from that position rather than from the start.
 */
package com.lorrimex.englishlisteningalllevel;

import static com.lorrimex.englishlisteningalllevel.PlayerScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a relaunch the last book, track and position come back paused. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    private static final String BOOK = PlayerScreenTest.BOOK;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    @Test
    public void relaunchRestoresBookTrackAndPositionPaused() throws Exception {
        Activity play = driver.openBook(null, BOOK);
        MyApplication app = (MyApplication) play.getApplication();
        play.findViewById(R.id.imbPlay).performClick();
        driver.pumpUntil(() -> app.getPlaybackState() == 3);
        // The 1000 ms of play give the saved position a value above zero.
        driver.pump(1000);
        // back on the home screen the mini player shows the book and records where it is
        Activity main = driver.back();
        // The saved position is updated while the home screen runs, so the test waits until it
        // reaches 1000 ms before reading it.
        driver.pumpUntil(() -> app.getRmsSaved().getPosSong() >= 1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.playerLayout).getVisibility());
        assertEquals(BOOK, text(main, R.id.txtName));
        main.findViewById(R.id.imbPlay).performClick();
        driver.pump(0);
        assertTrue(app.getSongPause());
        // The position at pause, in ms, which is compared later with the restored time.
        int heard = app.getRmsSaved().getPosSong();
        driver.back();
        driver.back();
        // The two backs leave the player and then the app, and the service must be gone before the
        // relaunch.
        assertNull(driver.service);

        main = driver.launch();
        // Waits until the service is back and the resume flag is cleared, so the restore has
        // finished.
        driver.pumpUntil(() -> driver.service != null && !app.getCanResumePlaying());
        assertEquals(BOOK, app.getBookPlaying().getBookTitle());
        assertEquals(0, app.getSongNumber());
        assertTrue(app.getSongPause());
        driver.tap(main, R.id.viewpagerNoibat, BOOK);
        Activity player = driver.follow();
        // getDuration formats the saved ms the same way the player shows tvTime.
        String at = UtilFunctions.getDuration(heard);
        driver.pumpUntil(() -> text(player, R.id.tvTime).equals(at));
        // The time is unchanged after 1500 ms more, so the restored track is paused.
        driver.pump(1500);
        assertEquals(at, text(player, R.id.tvTime));

        // play goes on from there: the 3 s track ends in less than 3 s
        player.findViewById(R.id.imbPlay).performClick();
        // Only 3000 - heard ms of the track are left, plus 500 ms of slack. For heard = 1200,
        // track 1 must begin within 2300 ms.
        assertTrue(driver.pumpUntil(() -> app.getSongNumber() == 1) < 3000 - heard + 500);
    }
}
