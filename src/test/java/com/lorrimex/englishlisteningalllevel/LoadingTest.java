package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrimex.englishlisteningalllevel.ui.activity.MainActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MyApplication app = (MyApplication) main.getApplication();
        assertEquals(3, app.getArrayNoibat().size());
        assertEquals(3, app.getArrayTheloai().size());
        assertEquals(6, app.getArrayAllBook().size());
    }
}
