/*
 * A Robolectric test that drives the app through AppDriver and checks two things held in AppConfig
 * statics: the order in which showBanner tries the ad networks and hides the container, and the
 * interstitial counter that each opened or left screen advances.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.ui.activity.MoreAppActivity;
import com.lorrimex.englishlisteningalllevel.ultis.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    // The networks tried, in order, read from the ad views the banner container holds.
    private static String tried(RelativeLayout container) {
        // Any child that is not an AdMob AdView is read as "fan", so the string lists networks in
        // the order their views were added.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            s.append(container.getChildAt(i) instanceof com.google.android.gms.ads.AdView ? "admob " : "fan ");
        }
        return s.toString().trim();
    }

    private Activity openMoreApp(Activity main) throws Exception {
        main.findViewById(R.id.navigation_setting).performClick();
        driver.pump(0);
        main.findViewById(R.id.tvMoreApp).performClick();
        return driver.follow();
    }

    @Test
    public void bannerFallbackAndInterstitialCounter() throws Exception {
        // The counter is static and outlives any one screen, so it is reset before the first
        // screen counts.
        AppConfig.m_interstitial_frame_counter = 0;
        Activity main = driver.launch(); // MainActivity counts 1 (catalogue: show every 3)
        Activity more = openMoreApp(main); // counts 2
        assertTrue(more instanceof MoreAppActivity);
        driver.pump(100);
        // Catalogue settings: AdMob first, both networks on; AdMob fails, then Audience Network.
        RelativeLayout container = more.findViewById(R.id.banner_container);
        assertEquals("admob fan", tried(container));
        assertEquals(View.GONE, container.getVisibility());

        // Every case showBanner tells apart: {admob first, admob banner, fan banner} -> tried.
        Object[][] cases = {
                {1, 1, 0, "admob"},
                {0, 1, 1, "fan admob"},
                {1, 0, 1, "fan"},
                {0, 0, 1, "fan"},
                {0, 1, 0, "admob"},
                {0, 0, 0, ""},
        };
        // Example: {0, 1, 1} means AdMob is not first and both banners are on, so Audience Network
        // is tried first, fails, then AdMob is tried: "fan admob".
        for (Object[] c : cases) {
            // Cleared so tried() sees only the views this case adds.
            container.removeAllViews();
            // Reset to VISIBLE so a GONE afterwards proves this call hid it; with no network on,
            // nothing is tried and it stays VISIBLE.
            container.setVisibility(View.VISIBLE);
            AppConfig.s_load_admob_first = (Integer) c[0];
            AppConfig.s_had_admob_banner = (Integer) c[1];
            AppConfig.s_had_fan_banner = (Integer) c[2];
            AdsManager.showBanner(more, container);
            driver.pump(100);
            assertEquals(c[3], tried(container));
            assertEquals(c[3].equals("") ? View.VISIBLE : View.GONE, container.getVisibility());
        }

        // Back on the more-apps screen counts too; the next screen reaches 3 and starts over.
        more.onBackPressed();
        assertTrue(more.isFinishing());
        assertEquals(3, AppConfig.m_interstitial_frame_counter);
        openMoreApp(main);
        assertEquals(-1, AppConfig.m_interstitial_frame_counter);
    }
}
