/*
 * Tests playback through the player screen and SongService: track changes, seeking, the end of the
 * last track, speed, repeat, a track that fails to load, and resolving video-page links. open()
 * records the application so the helpers can read its state. tapAndSettle taps a control, pumps,
 * and then waits for playback state 3. The assertions combine track indexes, the shown times and
 * upper bounds on the milliseconds returned by pumpUntil, which for these tests are the time taken
 * to reach a track change. Track lengths of 3, 2 and 2 seconds drive every bound.
 */
package com.lorrimex.englishlisteningalllevel;

import static com.lorrimex.englishlisteningalllevel.PlayerScreenTest.drawn;
import static com.lorrimex.englishlisteningalllevel.PlayerScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Playback, speed and repeat, media errors and YouTube links: the player screen, SongService and
 * the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set by open(); tapAndSettle and the lambdas read playback state and track number through it.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    private Activity open(String category, String title) throws Exception {
        Activity play = driver.openBook(category, title);
        app = (MyApplication) play.getApplication();
        return play;
    }

    /** Taps a view, then pumps until the track the app asked for is ready. */
    private void tapAndSettle(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        driver.pump(0);
        // Waits for state 3, which this helper treats as the requested track being ready.
        driver.pumpUntil(() -> app.getPlaybackState() == 3);
    }

    @Test
    public void playNextPreviousSeekAndTrackEnds() throws Exception {
        // Greetings and Introductions: tracks of 3 s, 2 s, 2 s
        List<Thread> before = timerThreads();
        Activity play = open(null, PlayerScreenTest.BOOK);
        tapAndSettle(play, R.id.imbPlay);
        assertNotNull(driver.service);
        assertEquals(0, app.getSongNumber());
        // The total 00:03 and elapsed 00:01 show that the first, 3 s track is playing and its
        // progress display is advancing.
        driver.pumpUntil(() -> text(play, R.id.tvTotalTimebook).equals("00:03") && text(play, R.id.tvTime).equals("00:01"));
        tapAndSettle(play, R.id.imbNext);
        assertEquals(1, app.getSongNumber());
        tapAndSettle(play, R.id.imbPrev);
        assertEquals(0, app.getSongNumber());

        // Taps the row labelled "3 (End)" in the track list, which jumps straight to index 2.
        driver.tap(play, R.id.ryplaydstap, "3 (End)");
        driver.pumpUntil(() -> app.getPlaybackState() == 3);
        assertEquals(2, app.getSongNumber());
        // Next from the last track wraps to index 0.
        tapAndSettle(play, R.id.imbNext);
        assertEquals(0, app.getSongNumber());

        // seek to the middle: the 3 s track then ends 2 s later, not 3 s
        driver.pumpUntil(() -> text(play, R.id.tvTotalTimebook).equals("00:03"));
        SeekBar seekBar = play.findViewById(R.id.seebakplay);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        listener.onStopTrackingTouch(seekBar);
        driver.pump(0);
        // The change to track 1 must come within 2400 ms, below the 3000 ms that a full play of
        // track 0 would take, so passing shows that the seek took effect.
        assertTrue(driver.pumpUntil(() -> app.getSongNumber() == 1) < 2400);

        // the last track's end stops; play then starts over from the first
        driver.pumpUntil(() -> app.getPlaybackState() == 4);
        assertEquals(2, app.getSongNumber());
        driver.pump(300);
        // After 300 ms the play button must show the play image again, meaning playback has
        // stopped.
        assertEquals(R.drawable.ic_play_circle_white_48dp, drawn(play.findViewById(R.id.imbPlay)));
        tapAndSettle(play, R.id.imbPlay);
        // Play after the end restarts from index 0.
        assertEquals(0, app.getSongNumber());

        // a stopped service leaves no progress timer running
        driver.app.stopService(new Intent(driver.app, SongService.class));
        driver.pump(0);
        // Every timer thread now alive must be in the snapshot, so stopping the service must have
        // ended any timer it started.
        driver.waitFor(() -> timerThreads().stream().allMatch(before::contains));
    }

    private static List<Thread> timerThreads() {
        // java.util.Timer threads are named by default with a "Timer-" prefix followed by a
        // number, which is what this filter matches.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toList());
    }

    @Test
    public void speedAndRepeatReachThePlayer() throws Exception {
        Activity play = open(null, PlayerScreenTest.BOOK);
        tapAndSettle(play, R.id.imbPlay);
        // Starting from the label shown before the first tap, each tap steps to the next speed,
        // and the label is checked after every tap.
        for (String speed : new String[] {"1.25x", "1.5x", "1.75x", "2.0x"}) {
            play.findViewById(R.id.txtSpeed).performClick();
            assertEquals(speed, text(play, R.id.txtSpeed));
        }
        // Waits until the app no longer reports a pending parameter change, so the new speed is in
        // force before any time is measured.
        driver.waitFor(() -> !app.GetPlayerIsChangedParam());
        // the 3 s track lasts 1.5 s at 2.0x
        assertTrue(driver.pumpUntil(() -> app.getSongNumber() == 1) < 2000);

        play.findViewById(R.id.imbRepeat).performClick();
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_repeat_red_40dp, drawn(play.findViewById(R.id.imbRepeat)));
        driver.waitFor(() -> !app.GetPlayerIsChangedParam());
        // Track 1 lasts 2 s, yet after 3000 ms it is still current, so repeat is replaying it.
        driver.pump(3000);
        assertEquals(1, app.getSongNumber());
        play.findViewById(R.id.imbRepeat).performClick();
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
        // With repeat off, the same track ends and play moves on to index 2.
        driver.pumpUntil(() -> app.getSongNumber() == 2);

        play.findViewById(R.id.txtSpeed).performClick();
        // One more tap after 2.0x wraps the speed around to 0.5x.
        assertEquals("0.5x", text(play, R.id.txtSpeed));
    }

    @Test
    public void trackThatCannotLoadShowsTheErrorOnce() throws Exception {
        // This book's audio cannot be loaded, and the error dialog must name its title.
        Activity play = open("Business English", "Phone Calls at Work");
        play.findViewById(R.id.imbPlay).performClick();
        driver.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Could not load the audio of \"Phone Calls at Work\""));
        driver.pump(2000);
        // After a further 2000 ms, exactly one dialog has been shown in total, so the failure is
        // not reported a second time.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void youtubeLinksPlayTheStreamTheirPageNames() throws Exception {
        Activity play = open("Travel English", "Hotel Check-in (video lesson)");
        // the pages name their itag 22 stream (a track) and an itag 18 one (missing)
        driver.waitFor(() -> app.getSongList().get(0).endsWith("/audio/v1.mp3")
                && app.getSongList().get(1).endsWith("/audio/v2.mp3"));
        tapAndSettle(play, R.id.imbPlay);
        driver.pumpUntil(() -> text(play, R.id.tvTotalTimebook).equals("00:02"));

        // a stream found for a list since replaced goes to that list, not the new one
        app.setSongList(UtilFunctions.parseStringToArrayLink(app.getBookPlaying().getBookUrlmedia()));
        ArrayList<String> pages = app.getSongList();
        // Starts resolving entry 1 of the list just captured as pages, and swaps in a new one-item
        // list right after.
        UtilFunctions.extractYoutubeUrl(app, 1);
        app.setSongList(new ArrayList<>(Arrays.asList(AppDriver.server.url("audio/a1.mp3"))));
        // The resolved address lands in pages, the old list, and the new list keeps only a1.mp3.
        driver.waitFor(() -> pages.get(1).endsWith("/audio/v2.mp3"));
        assertEquals(Arrays.asList(AppDriver.server.url("audio/a1.mp3")), app.getSongList());
    }
}
