/*
 * Drives the more-apps screen end to end under Robolectric, against the server that
 * AppDriver.serve starts before each test. The one test opens the screen from the Setting tab and
 * checks a listed app's title, icon and store link. It then points the system properties
 * moreapp.url and moreapp.backup at a missing file, first to reach the backup address and then the
 * connection-error dialog. Last, it points the main address at a held socket so that Back can be
 * pressed while the load is still pending. Properties set by one step are still in force for the
 * steps after it.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrimex.englishlisteningalllevel.ui.activity.MoreAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

/** The more-apps screen, from the Setting tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the screens can fetch their lists and images;
        // AppDriver.server.url later builds addresses on this server.
        AppDriver.serve();
    }

    /** Opens the more-apps screen from the Setting tab; its list once it holds the three apps. */
    private ListView open(Activity main) throws Exception {
        main.findViewById(R.id.tvMoreApp).performClick();
        // follow returns the activity the click started, and the class check fails at once if the
        // click opened anything else.
        Activity more = driver.follow();
        assertEquals(MoreAppActivity.class, more.getClass());
        ListView list = more.findViewById(R.id.list);
        // The rows appear only after the download completes, so the wait is for exactly three
        // children. The same count later shows that the backup address supplied the list.
        driver.waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void moreApps() throws Exception {
        Activity main = driver.launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_setting);
        // tvMoreApp is looked up on the main activity only after the Setting tab is selected and
        // 100 ms have been pumped.
        driver.pump(100);
        ListView list = open(main);
        // Child 1 is the second of the three rows.
        assertEquals("Vocabulary Builder", ((TextView) list.getChildAt(1).findViewById(R.id.titlemoreapp)).getText().toString());
        ImageView icon = list.getChildAt(1).findViewById(R.id.list_image);
        // The icon loads separately from the row text, so the drawable is awaited before the
        // download button is tapped.
        driver.waitFor(() -> icon.getDrawable() != null);
        list.getChildAt(1).findViewById(R.id.ic_download).performClick();
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.vocabulary", store.getDataString());

        // The backup address when the main one fails.
        System.setProperty("moreapp.url", AppDriver.server.url("none.xml"));
        // Only the main address is broken at this point, so the three rows that open requires can
        // only come from moreapp.backup.
        assertNotNull(open(main));

        // Both failing: the red connection error; OK closes the screen.
        System.setProperty("moreapp.backup", AppDriver.server.url("none.xml"));
        // moreapp.url still names none.xml from the step above, so both addresses now fail.
        main.findViewById(R.id.tvMoreApp).performClick();
        Activity failed = driver.follow();
        driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned message = (Spanned) shadowOf(dialog).getMessage();
        assertEquals(main.getString(R.string.Alert_error_connecttion_message), message.toString().trim());
        // Takes the first ForegroundColorSpan over the whole message; 0xFFFF0000 is opaque red in
        // ARGB.
        assertEquals(0xFFFF0000, message.getSpans(0, message.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // pump(0) runs the work posted by the OK click, so the finish request is applied before
        // isFinishing is read.
        driver.pump(0);
        assertTrue(failed.isFinishing());

        // Back while both still load: the screen goes, and no dialog follows once they fail.
        driver.closeFinished();
        // Together with closeFinished, this clears the failed screen and the last dialog, so the
        // final null check can only see a dialog raised after this point.
        ShadowAlertDialog.reset();
        // The main address points at the held socket, so the screen is still loading when back
        // runs. Closing the socket at the end of the block lets the pending load fail.
        try (ServerSocket held = AppDriver.held()) {
            System.setProperty("moreapp.url", AppDriver.url(held));
            main.findViewById(R.id.tvMoreApp).performClick();
            driver.follow();
            driver.back();
        }
        // The real sleep gives the loading threads time to fail. The pump after it runs anything
        // they posted, and none of that may show a dialog.
        Thread.sleep(1500);
        driver.pump(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
