/*
 * Checks that the playback notification's buttons and media-button broadcasts change the same
 * state as the player screen. A book is opened and play is tapped. shown() then rebuilds the
 * posted notification's remote layout into a view tree so its buttons can be clicked, while key()
 * sends ACTION_MEDIA_BUTTON intents directly to NotificationBroadcast. Each action is checked
 * through MyApplication's pause flag and track number. Because app is set only inside the test,
 * shown and key work only after openBook has run.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrimex.englishlisteningalllevel.sound.receiver.NotificationBroadcast;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service's notification buttons and the media keys. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Assigned once the book is open; shown and key dereference it, so calling them before then
     * throws a NullPointerException.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    /** The posted notification's small view, as the status bar shows it. */
    private View shown() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up notification id 1111. A null result means nothing is posted yet, and the first
        // waitFor relies on that to keep polling.
        Notification notification = shadowOf(manager).getNotification(1111);
        // apply inflates a fresh view tree on every call, so each shown() reflects the most
        // recently posted notification rather than a stale copy.
        return notification == null ? null : notification.contentView.apply(app, new FrameLayout(app));
    }

    private void press(int button) throws Exception {
        shown().findViewById(button).performClick();
        // The 50 ms pump lets the click take effect before the caller's assertions read the app
        // state.
        driver.pump(50);
    }

    private void key(int action, int code) throws Exception {
        // The explicit component delivers the intent to NotificationBroadcast alone; the KeyEvent
        // extra carries the action and key code under test.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(app, NotificationBroadcast.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
        app.sendBroadcast(intent);
        driver.pump(0);
    }

    @Test
    public void notificationButtonsAndMediaKeysControlPlayback() throws Exception {
        Activity play = driver.openBook(null, "Greetings and Introductions");
        app = (MyApplication) play.getApplication();
        play.findViewById(R.id.imbPlay).performClick();
        // Waits for both the notification and a visible pause button, which together show that the
        // playing layout has been posted.
        driver.waitFor(() -> shown() != null && shown().findViewById(R.id.btnPause).getVisibility() == View.VISIBLE);
        assertEquals("Greetings and Introductions", PlayerScreenTest.text(shown(), R.id.textSongName));

        press(R.id.btnPause);
        assertTrue(app.getSongPause());
        driver.waitFor(() -> shown().findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE);
        press(R.id.btnPlay);
        assertTrue(!app.getSongPause());
        // Previous from track 0 wraps to index 2, the last of the book's three tracks, and next
        // from 2 wraps back to 0.
        press(R.id.btnPrevious);
        assertEquals(2, app.getSongNumber());
        press(R.id.btnNext);
        assertEquals(0, app.getSongNumber());

        // PLAY_PAUSE and HEADSETHOOK each toggle the pause flag, while PAUSE and PLAY are each
        // checked starting from the opposite state.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(app.getSongPause());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(!app.getSongPause());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(app.getSongPause());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(!app.getSongPause());
        // Next is sent as a down and then an up event, yet the track moves only once, from 0 to 1.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, app.getSongNumber());
        // A single down event for Previous takes track 1 back to 0.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, app.getSongNumber());

        // Delete must clear the driver's service reference and leave PlayBookActivity as the next
        // activity the application started.
        press(R.id.btnDelete);
        assertNull(driver.service);
        assertEquals(PlayBookActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
