/*
 * Walks the Home and Favourite tabs through AppDriver against the stub catalogue. Tapping a
 * featured book, a category or a saved favourite each starts a new activity; the test builds it
 * with follow and reads the result back through MyApplication. Saved lists are written with
 * MyUtils before launch, so the app has them when it starts. The category test also checks the
 * track number MyApplication keeps when a book is chosen.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.ui.activity.DanhsachBookActivity;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The Home tab, a category's books and the Favourite tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    /**
     * Builds a minimal book with only title and chude set, enough for the saved lists and the book
     * comparison below.
     */
    private static BookInfo book(String title, String chude) {
        BookInfo book = new BookInfo();
        book.setBookTitle(title);
        book.setBookChude(chude);
        return book;
    }

    @Test
    public void featuredBookTapOpensPlayerForIt() throws Exception {
        Activity main = driver.launch();
        ViewPager noibat = main.findViewById(R.id.viewpagerNoibat);
        // The pager's first child is the first featured book, Greetings and Introductions in the
        // stub catalogue.
        noibat.getChildAt(0).performClick();
        Activity player = driver.follow();
        assertTrue(player instanceof PlayBookActivity);
        assertEquals("Greetings and Introductions", ((MyApplication) player.getApplication()).getBookPlaying().getBookTitle());
        // The player gets that book's track list, three entries in the stub file.
        assertEquals(3, ((MyApplication) player.getApplication()).getSongList().size());
    }

    @Test
    public void categoryTapListsItsEnabledBooksWithFinishedOnesDimmed() throws Exception {
        ArrayList<BookInfo> finished = new ArrayList<>();
        finished.add(book("At the Coffee Shop", "Daily Conversations"));
        // Written before launch, so the finished list is read when the app starts.
        MyUtils.SaveFinishBooksOnInternalStorage(driver.app, "finish.txt", finished);
        Activity main = driver.launch();
        ListView theloai = main.findViewById(R.id.listTheloai);
        // Row 0 is Daily Conversations, the first category of the stub catalogue.
        theloai.getChildAt(0).performClick();
        Activity list = driver.follow();
        assertTrue(list instanceof DanhsachBookActivity);
        assertEquals("Daily Conversations", ((DanhsachBookActivity) list).getSupportActionBar().getTitle());
        RecyclerView books = list.findViewById(R.id.ryBookDS);
        // Only the category's enabled books count, two here.
        assertEquals(2, books.getAdapter().getItemCount());
        for (int i = 0; i < books.getChildCount(); i++) {
            View row = books.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.tvTitleBookinfo)).getText().toString();
            // bgAlpha is the row's dimming layer; it must show on the finished book and on no
            // other row.
            boolean dimmed = row.findViewById(R.id.bgAlpha).getVisibility() == View.VISIBLE;
            assertEquals(title, title.equals("At the Coffee Shop"), dimmed);
        }
        // Checked after the loop so that the loop cannot pass just because no rows were laid out.
        assertEquals(2, books.getChildCount());

        // the same title under another chude is another book: its track is not kept
        MyApplication app = (MyApplication) list.getApplication();
        app.setBookPlaying(book("At the Coffee Shop", "Business English"));
        // Track 1 is set first, so the reset to -1 shows that the tap compared chude as well as
        // title; a match on title alone would have kept 1.
        app.setSongNumber(1);
        driver.tap(list, R.id.ryBookDS, "At the Coffee Shop");
        assertEquals(-1, app.getSongNumber());
    }

    @Test
    public void favouriteTabListsSavedFavouritesAndOpensThePlayer() throws Exception {
        ArrayList<BookInfo> favourites = new ArrayList<>();
        BookInfo airport = book("At the Airport", "Travel English");
        // The favourite's media points at a file on the stub server, so no outside address is
        // needed.
        airport.setBookUrlmedia(AppDriver.server.url("audio/a7.mp3"));
        favourites.add(airport);
        MyUtils.SaveFavouristOnInternalStorage(driver.app, "favourist.txt", favourites);
        Activity main = driver.launch();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favourite);
        // 100 ms of app time lets the Favourite tab show and fill its grid before it is read.
        driver.pump(100);
        RecyclerView grid = main.findViewById(R.id.ryFavourite);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Activity player = driver.follow();
        assertTrue(player instanceof PlayBookActivity);
        assertEquals("At the Airport", ((MyApplication) player.getApplication()).getBookPlaying().getBookTitle());
    }
}
