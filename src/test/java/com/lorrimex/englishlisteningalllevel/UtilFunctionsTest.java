package com.lorrimex.englishlisteningalllevel;

import static com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions.getDuration;
import static com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions.parseStringToArrayLink;
import static com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions.progressToTimer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules the player rests on: splitting a book's links, time labels, seek bar to time. */
@RunWith(RobolectricTestRunner.class)
public class UtilFunctionsTest {

    @Test
    public void linkListsSplitByKind() {
        // a comma inside an .mp3 link stays; the split is after ".mp3," or ".mp3?dl=1,"
        assertEquals(Arrays.asList("http://h/a,b.mp3", "http://h/c.mp3", "http://h/d.mp3"),
                parseStringToArrayLink("http://h/a,b.mp3, http://h/c.mp3,http://h/d.mp3"));
        assertEquals(Arrays.asList("http://h/a.mp3?dl=1", "http://h/b.mp3?dl=1"),
                parseStringToArrayLink("http://h/a.mp3?dl=1, http://h/b.mp3?dl=1"));
        // mixed, each cut at the marker that comes first
        assertEquals(Arrays.asList("http://h/a.mp3?dl=1", "http://h/b.mp3", "http://h/c.mp3"),
                parseStringToArrayLink("http://h/a.mp3?dl=1, http://h/b.mp3, http://h/c.mp3"));
        // YouTube lists split at every comma
        assertEquals(Arrays.asList("https://youtube.com/watch?v=a", "https://youtube.com/watch?v=b"),
                parseStringToArrayLink("https://youtube.com/watch?v=a, https://youtube.com/watch?v=b"));
        // Spaces around a single link are trimmed, giving a list of one.
        assertEquals(Arrays.asList("http://h/one.mp3"), parseStringToArrayLink(" http://h/one.mp3 "));
        // Empty and null input both give null rather than an empty list.
        assertNull(parseStringToArrayLink(""));
        assertNull(parseStringToArrayLink(null));
    }

    @Test
    public void timesShownAndSoughtTo() {
        // Under an hour the label is minutes and seconds, two digits each: 65000 ms is 1 min 5 s.
        assertEquals("01:05", getDuration(65000));
        // From an hour on, an unpadded hour is added in front: 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", getDuration(3725000));
        // whole seconds of the total, then the percentage
        assertEquals(62000, progressToTimer(50, 125500));
        assertEquals(0, progressToTimer(0, 3000));
    }
}
