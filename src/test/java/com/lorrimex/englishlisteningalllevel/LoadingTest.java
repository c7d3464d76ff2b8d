/*
 * Covers the path from the loading screen to MainActivity with the catalogue served by AppDriver's
 * stub server. It tests the main address, the fall back to the backup address, the error dialog
 * when both fail, and a recreate while a download hangs. Two tests call GetDataServer and MyUtils
 * directly to pin the parse rules and the saved lists the app restores at launch. The addresses
 * come from system properties that AppDriver.serve sets in setUp and that single tests override
 * before launching.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.models.Theloai;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ui.activity.LoadingActivity;
import com.lorrimex.englishlisteningalllevel.ui.activity.MainActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;

/** Loading the catalogue at launch, and the parse rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    @Test
    public void catalogueReachesHomeTab() throws Exception {
        Activity main = driver.launch();
        assertTrue(main instanceof MainActivity);
        ViewPager noibat = main.findViewById(R.id.viewpagerNoibat);
        ListView theloai = main.findViewById(R.id.listTheloai);
        // Three featured books and three categories once disabled entries are dropped; six books
        // in all.
        assertEquals(3, noibat.getAdapter().getCount());
        assertEquals("Daily Conversations", ((Theloai) theloai.getAdapter().getItem(0)).getTheloaititle());
        assertEquals(3, theloai.getAdapter().getCount());
        assertEquals(6, ((MyApplication) main.getApplication()).getArrayAllBook().size());
    }

    @Test
    public void backupAddressIsUsedWhenMainFails() throws Exception {
        // The main address names a file the stub server does not have, so only the backup can
        // supply the catalogue.
        AppDriver.setCatalogue("missing.txt", "EnglishConversationJson.txt");
        assertTrue(driver.launch() instanceof MainActivity);
    }

    @Test
    public void bothAddressesFailingShowsErrorThatClosesTheApp() throws Exception {
        AppDriver.setCatalogue("missing.txt", "missing-too.txt");
        Activity loading = driver.launch();
        // With no activity started, launch returns the loading screen itself once the dialog
        // shows.
        assertTrue(loading instanceof LoadingActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Spanned message = (Spanned) shadowOf(dialog).getMessage();
        assertTrue(message.toString().contains(loading.getString(R.string.Alert_error_connecttion_message)));
        // The message is styled text: its first ForegroundColorSpan must be opaque red,
        // 0xFFFF0000.
        assertEquals(0xFFFF0000, message.getSpans(0, message.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The screen stays open until the positive button is pressed.
        assertFalse(loading.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.pump(0);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void recreatedWhileLoadingOpensHomeOnce() throws Exception {
        // The held socket accepts the connection but never answers, so the first download hangs
        // until try-with-resources closes the socket and the download fails.
        try (ServerSocket held = AppDriver.held()) {
            System.setProperty("catalogue.url", AppDriver.url(held));
            // setup then recreate destroys the first LoadingActivity while its download is still
            // pending.
            Robolectric.buildActivity(LoadingActivity.class).setup().recreate();
        }
        // the held address fails, the backup answers: the screen made first is gone and starts nothing
        driver.waitFor(() -> shadowOf(driver.app).peekNextStartedActivity() != null);
        // Extra real time lets any late callback from the destroyed screen start a second
        // activity, which the count below would catch.
        Thread.sleep(1500);
        driver.pump(100);
        int started = 0;
        while (shadowOf(driver.app).getNextStartedActivity() != null) started++;
        assertEquals(1, started);
    }

    @Test
    public void parseDropsDisabledEntriesAndNeedsNoThumbnailWhereDisabled() {
        // Only the main address answers; the call returns with AppConfig's static lists already
        // filled.
        GetDataServer.getAllDataFromWeb(AppDriver.server.url("EnglishConversationJson.txt"), AppDriver.server.url("missing.txt"));
        ArrayList<String> titles = new ArrayList<>();
        BookInfo coffee = null;
        for (BookInfo book : AppConfig.arrayAllBook) {
            titles.add(book.getBookTitle());
            if (book.getBookTitle().equals("At the Coffee Shop")) coffee = book;
        }
        assertFalse(titles.contains("Small Talk Basics"));
        assertFalse(titles.contains("IELTS Listening Test 1"));
        // The book still loads with a null thumbnail.
        assertNull(coffee.getBookThumbnail());
        assertEquals(3, AppConfig.arrayNoibat.size());
        for (Theloai theloai : AppConfig.arrayTheloai) {
            assertFalse(theloai.getTheloaititle().equals("Exam Practice"));
        }
        // Ad settings from the same file are copied into AppConfig's statics as well.
        assertEquals(1, AppConfig.s_load_admob_first);
        assertEquals("test-banner", AppConfig.banner_ad_unit_id);
    }

    @Test
    public void savedListsAreRestoredAtLaunch() throws Exception {
        BookInfo book = new BookInfo();
        book.setBookTitle("At the Coffee Shop");
        book.setBookChude("Daily Conversations");
        ArrayList<BookInfo> books = new ArrayList<>();
        books.add(book);
        Rms rms = new Rms();
        rms.setBookInfo(book);
        rms.setIndexSong(0);
        rms.setPosSong(1000);
        ArrayList<Rms> continues = new ArrayList<>();
        continues.add(rms);
        MyUtils.SaveFavouristOnInternalStorage(driver.app, "favourist.txt", books);
        MyUtils.SaveFinishBooksOnInternalStorage(driver.app, "finish.txt", books);
        // All three lists are saved before launch, and launching reads them back into
        // MyApplication.
        MyUtils.SaveContinueRmsOnInternalStorage(driver.app, "continue.txt", continues);

        MyApplication app = (MyApplication) driver.launch().getApplication();
        assertEquals("At the Coffee Shop", app.getArrayFavouristBooks().get(0).getBookTitle());
        assertEquals("At the Coffee Shop", app.getArrayFinishBooks().get(0).getBookTitle());
        // The continue entry keeps its saved position of 1000.
        assertEquals(1000, app.getRmsContinue().get(0).getPosSong());
    }
}
