/*
 * Tests the Search and Continue tabs, saving state on exit, and how the Continue list is rebuilt
 * from continue.txt and rmsApp.txt. The helpers chain: tab selects a bottom-navigation item and
 * returns its list, search types into the Search tab, and play opens a result, plays it, returns
 * and waits until the Continue list starts with that book. ticking pumps between polls, so the
 * app's clock keeps running while a condition is awaited. Some tests write the files before launch
 * to check the restore path.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrimex.englishlisteningalllevel.config.IDefines;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The Search and Continue tabs, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final AppDriver driver = new AppDriver();
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        // isChangeTheme is static, so it keeps its value between tests in the same JVM and is
        // reset here before each one.
        IDefines.isChangeTheme = false;
    }

    private RecyclerView tab(Activity main, int id, int list) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(id);
        // The 100 ms pump lets the chosen tab's list lay out before it is returned.
        driver.pump(100);
        return main.findViewById(list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits while the app's clock runs. */
    private void ticking(Callable<Boolean> condition) throws Exception {
        driver.waitFor(() -> {
            // Each poll advances the app by 100 ms; without that, conditions that depend on
            // periodic saves would never change.
            driver.pump(100);
            return condition.call();
        });
    }

    /** Types in the Search tab; the books found. */
    private RecyclerView search(Activity main, String typed) throws Exception {
        RecyclerView found = tab(main, R.id.navigation_search, R.id.rySearch);
        ((EditText) main.findViewById(R.id.edtSearch)).setText(typed);
        // The pump lets the typed text filter the results before they are read.
        driver.pump(100);
        return found;
    }

    /** Plays the first book found for ms, goes back and waits until the main screen holds it. */
    private void play(Activity main, String typed, long ms) throws Exception {
        search(main, typed).getChildAt(0).performClick();
        Activity player = driver.follow();
        player.findViewById(R.id.imbPlay).performClick();
        // Waits for state 3 before counting ms, so the position reached only covers time spent
        // playing.
        driver.waitFor(() -> app.getPlaybackState() == 3);
        driver.pump(ms);
        player.onBackPressed();
        // onBackPressed only requests the finish; closeFinished completes it before the main
        // screen is polled.
        driver.closeFinished();
        String title = app.getBookPlaying().getBookTitle();
        // Done when the first Continue entry is the book just played, so the most recent book is
        // kept at the front.
        ticking(() -> app.getRmsContinue().size() > 0
                && app.getRmsContinue().get(0).getBookInfo().getBookTitle().equals(title));
    }

    @Test
    public void searchTab() throws Exception {
        Activity main = driver.launch();
        RecyclerView found = search(main, "AT THE");
        // "AT THE" matches both titles despite the case difference, and the results keep the order
        // asserted here.
        assertEquals(2, found.getChildCount());
        assertEquals("At the Coffee Shop", text(found.getChildAt(0), R.id.tvTitleBookinfo));
        assertEquals("At the Airport", text(found.getChildAt(1), R.id.tvTitleBookinfo));
        found.getChildAt(1).performClick();
        Activity player = driver.follow();
        assertEquals(PlayBookActivity.class, player.getClass());
        assertEquals("At the Airport", ((MyApplication) player.getApplication()).getBookPlaying().getBookTitle());
    }

    @Test
    public void continueTabAfterLeaving() throws Exception {
        Activity main = driver.launch();
        app = (MyApplication) main.getApplication();
        // Plays two books, for 1000 ms and 2000 ms, so the Continue list ends up with two entries,
        // the later one first.
        play(main, "greetings", 1000);
        play(main, "coffee", 2000);

        // Back: a toast, then a second Back within 2 s closes, saves and stops the playback.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_press_back_twice_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        driver.closeFinished();
        assertNull(driver.service);
        // rmsApp.txt holds the book played last.
        assertEquals("At the Coffee Shop", MyUtils.LoadRmsOnInternalStorage(app, "rmsApp.txt").getBookInfo().getBookTitle());
        ArrayList<Rms> saved = MyUtils.LoadContinueRmsOnInternalStorage(app, "continue.txt");
        assertEquals(2, saved.size());
        // Entry 1, the book played first, keeps a position above zero.
        assertTrue(saved.get(1).getPosSong() > 0);

        // Relaunched: most recent first, with the heard position.
        main = driver.launch();
        RecyclerView rows = tab(main, R.id.navigation_continue, R.id.ryContinue);
        assertEquals(2, rows.getChildCount());
        assertEquals("At the Coffee Shop", text(rows.getChildAt(0), R.id.tvTitleBookinfo));
        assertEquals("Greetings and Introductions", text(rows.getChildAt(1), R.id.tvTitleBookinfo));
        // The row text is "Heard" followed by four spaces and the position formatted by
        // getDuration.
        String heard = UtilFunctions.getDuration(saved.get(1).getPosSong());
        assertEquals("Heard    " + heard, text(rows.getChildAt(1), R.id.tvBookSotap));

        // Remove drops the row and saves continue.txt.
        rows.getChildAt(0).findViewById(R.id.imgRem).performClick();
        driver.pump(100);
        assertEquals(1, rows.getChildCount());
        assertEquals(1, MyUtils.LoadContinueRmsOnInternalStorage(app, "continue.txt").size());

        // A tap resumes the book at its track and position, paused.
        rows.getChildAt(0).performClick();
        Activity player = driver.follow();
        // Tapping the remaining row reopens the book, and the player must reach the saved time;
        // ticking keeps the clock running while it waits.
        ticking(() -> heard.equals(text(player.getWindow().getDecorView(), R.id.tvTime)));
        assertEquals("Greetings and Introductions", app.getBookPlaying().getBookTitle());
        assertEquals(0, app.getSongNumber());
        assertTrue(app.getSongPause());
    }

    @Test
    public void continueListSavedWhenNoRecordIsHeld() throws Exception {
        // continue.txt holds a book, rmsApp.txt is missing
        BookInfo book = new BookInfo();
        book.setBookTitle("At the Coffee Shop");
        book.setBookChude("Daily Conversations");
        Rms left = new Rms();
        left.setBookInfo(book);
        left.setPosSong(1200);
        ArrayList<Rms> list = new ArrayList<>();
        list.add(left);
        MyUtils.SaveContinueRmsOnInternalStorage(driver.app, "continue.txt", list);
        Activity main = driver.launch();
        app = (MyApplication) main.getApplication();
        // Opening a category and coming back must not rewrite the saved 1200 ms.
        driver.tap(main, R.id.listTheloai, "Daily Conversations");
        driver.follow();
        driver.back();
        assertEquals(1200, MyUtils.LoadContinueRmsOnInternalStorage(app, "continue.txt").get(0).getPosSong());
        main.onBackPressed();
        main.onBackPressed();
        driver.closeFinished();
        // Even with no current record, the exit save keeps the single entry instead of clearing
        // the file.
        assertEquals(1, MyUtils.LoadContinueRmsOnInternalStorage(app, "continue.txt").size());
    }

    @Test
    public void continueRowWithNoBookLeft() throws Exception {
        // As a session leaves the files when another book was opened but not played.
        Activity main = driver.launch();
        app = (MyApplication) main.getApplication();
        Rms left = new Rms();
        // A record for the first book in the catalogue at track index 1 and 1200 ms, beside an
        // empty rmsApp.txt.
        left.setBookInfo(app.getArrayAllBook().get(0));
        left.setIndexSong(1);
        left.setPosSong(1200);
        ArrayList<Rms> list = new ArrayList<>();
        list.add(left);
        MyUtils.SaveContinueRmsOnInternalStorage(app, "continue.txt", list);
        MyUtils.SaveRmsOnInternalStorage(app, "rmsApp.txt", new Rms());

        main = driver.launch();
        // After the relaunch no book is playing, since rmsApp.txt holds an empty record.
        assertNull(app.getBookPlaying());
        tab(main, R.id.navigation_continue, R.id.ryContinue).getChildAt(0).performClick();
        Activity player = driver.follow();
        // 1200 ms shows as 00:01, so the player reaches the saved position.
        ticking(() -> "00:01".equals(text(player.getWindow().getDecorView(), R.id.tvTime)));
        assertEquals("Greetings and Introductions", app.getBookPlaying().getBookTitle());
        // The track index comes from the Continue record, 1, rather than starting from 0.
        assertEquals(1, app.getSongNumber());
    }
}
