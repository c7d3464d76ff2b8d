/*
 * Drives MyApplication's tracking methods with the Google Analytics SDK in dry run and checks what
 * it built by reading the log lines Robolectric's ShadowLog captured under the GAv4 tag. The test
 * tracks a screen, two events and two exceptions, waits through AppDriver until at least four hits
 * are logged, then checks their order and fields.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Gives the test the Robolectric application and the looper pumping that waitFor uses.
     */
    private final AppDriver driver = new AppDriver();

    // The hits the real SDK (8.4.0) handed on; in dry run it logs each one instead of sending it.
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        // Keeps only the dry-run lines, so other GAv4 output is not counted; the list keeps the
        // order in which the lines were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Dry run enabled. Would have sent hit:")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    @Test
    public void screenEventAndExceptionReachTheTracker() throws Exception {
        MyApplication app = (MyApplication) driver.app; // created from the manifest, trackers set up
        GoogleAnalytics.getInstance(app).setDryRun(true); // no network here: nothing leaves the SDK
        app.trackScreenView("Home");
        app.trackEvent("Player", "play", "Greetings and Introductions");
        app.trackException(new IllegalStateException("no track"));
        // A null throwable is passed on purpose; the count of four below expects it to add no hit.
        app.trackException(null);
        app.trackEvent("Player", "pause", "end");
        // Waits for at least four rather than exactly four, so a fifth hit from the null exception
        // still ends the wait and then fails the count check.
        driver.waitFor(() -> hits().size() >= 4);

        List<String> hits = hits();
        assertEquals(4, hits.size()); // the null exception sent nothing
        // Each check passes the hit itself as the message, so a failure prints the whole logged
        // line.
        assertTrue(hits.get(0), hits.get(0).contains("t=screenview") && hits.get(0).contains("cd=Home"));
        assertTrue(hits.get(1), hits.get(1).contains("t=event") && hits.get(1).contains("ec=Player")
                && hits.get(1).contains("ea=play") && hits.get(1).contains("el=Greetings and Introductions"));
        // Only the class name is required inside exd; exf=0 is the protocol's flag for a non-fatal
        // exception.
        assertTrue(hits.get(2), hits.get(2).contains("t=exception") && hits.get(2).contains("exd=IllegalStateException")
                && hits.get(2).contains("exf=0"));
        assertTrue(hits.get(3), hits.get(3).contains("ea=pause"));
        for (String hit : hits) {
            // Every hit must carry the tracking id from the app's string resources, so a hit from
            // a tracker set up with another id fails here.
            assertTrue(hit, hit.contains("tid=" + app.getString(R.string.ga_trackingId)));
        }
    }
}
