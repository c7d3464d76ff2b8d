/*
 * Covers the player screen's detail tab: the book's fields, the track list with its highlight,
 * suggestions, the favourite heart, the finished check mark, description zoom and translation.
 * Each test opens a book through AppDriver and checks views by id, drawables by resource id, or
 * the files the app saves. text, drawn and BOOK are package-visible because PlaybackTest and
 * ResumeTest import them. The answer() helper reads a confirmation dialog and accepts it, which is
 * how the finish and translate flows move on.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player's detail tab: book, tracks, suggestions, favourite, finished, text, translate. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * A title in the featured pager; it has three tracks, and its category holds one other enabled
     * book.
     */
    static final String BOOK = "Greetings and Introductions";
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
    }

    /**
     * Looks up a TextView under any root view, such as a list row or a notification's view tree.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, so ids in fragments and the toolbar are found as well.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawable resource shown: an image button's image, else the background. */
    static int drawn(View view) {
        // getCreatedFromResId gives the drawable resource the image was inflated from, so tests
        // can compare it with R.drawable constants.
        return shadowOf(view instanceof ImageButton ? ((ImageButton) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    private String answer() throws Exception {
        // The message is read before OK is clicked, and it is trimmed so that surrounding
        // whitespace does not matter.
        String message = shadowOf(getLatestAlertDialog()).getMessage().toString().trim();
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // pump(0) runs what the OK click posted, so callers see its toast, saved file or started
        // intent.
        driver.pump(0);
        return message;
    }

    @Test
    public void detailTabShowsBookTracksAndSuggestions() throws Exception {
        // from the featured pager, whose book is a copy of the catalogue's
        Activity play = driver.openBook(null, BOOK);
        assertEquals(BOOK, ((AppCompatActivity) play).getSupportActionBar().getTitle());
        assertEquals("Say hello, introduce yourself and meet new people.", text(play, R.id.tvBookDes));
        // The two leading spaces are part of the shown category text.
        assertEquals("  Daily Conversations", text(play, R.id.tvBookTheLoai));
        ViewGroup tracks = play.findViewById(R.id.ryplaydstap);
        assertEquals(3, tracks.getChildCount());
        assertEquals("1", text(tracks.getChildAt(0), R.id.cardTitle));
        assertEquals("3 (End)", text(tracks.getChildAt(2), R.id.cardTitle));
        // Only the first track, the current one, gets the focused background; the others get the
        // plain one.
        assertEquals(R.drawable.cardtitle_layout_focus_bg, drawn(tracks.getChildAt(0)));
        assertEquals(R.drawable.cardtitle_layout_bg, drawn(tracks.getChildAt(1)));
        // the category's other enabled book, not the open one
        ViewGroup suggestions = play.findViewById(R.id.listsuggest);
        // Exactly one suggestion is listed, so the open book is left out of its own suggestions.
        assertEquals(1, suggestions.getChildCount());
        assertEquals("At the Coffee Shop", text(suggestions.getChildAt(0), R.id.tvTitleBookinfosg));

        driver.tap(play, R.id.listsuggest, "At the Coffee Shop");
        // Choosing a suggestion finishes the current player, and follow returns the new one for
        // the other book.
        assertTrue(play.isFinishing());
        Activity other = driver.follow();
        assertEquals("At the Coffee Shop", ((AppCompatActivity) other).getSupportActionBar().getTitle());
        // The other book has one track, so its only row carries the "(End)" mark.
        assertEquals("1 (End)", text(other, R.id.cardTitle));
    }

    @Test
    public void heartKeepsFavouriteInFileAndTab() throws Exception {
        Activity play = driver.openBook(null, BOOK);
        play.findViewById(R.id.imgfav).performClick();
        assertEquals("You have added \"" + BOOK + "\" to your favorite!", getTextOfLatestToast());
        // The heart writes the book to favourist.txt at once; the saved list is read back from
        // that file.
        assertEquals(BOOK, MyUtils.LoadFavouristOnInternalStorage(play, "favourist.txt").get(0).getBookTitle());

        // back returns to the main activity, where the favourite tab must now list the book.
        Activity main = driver.back();
        main.findViewById(R.id.navigation_favourite).performClick();
        driver.pump(0);
        driver.tap(main, R.id.ryFavourite, BOOK);
        play = driver.follow();
        // Reopened from the favourite tab, the heart shows its filled image.
        assertEquals(R.drawable.ic_favorite_like_24dp, drawn(play.findViewById(R.id.imgfav)));
        play.findViewById(R.id.imgfav).performClick();
        assertEquals("You have removed \"" + BOOK + "\" from your favorite!", getTextOfLatestToast());
        // Removing the favourite leaves favourist.txt empty.
        assertEquals(0, MyUtils.LoadFavouristOnInternalStorage(play, "favourist.txt").size());
    }

    @Test
    public void detailTabWithNoBookPlaying() throws Exception {
        // a first launch has no book (as when the screen is restored into a new process): blank
        // fields, and its icons do nothing
        Activity main = driver.launch();
        MyApplication app = (MyApplication) main.getApplication();
        // Starts PlayBookActivity with no book chosen, bypassing the book list.
        Activity play = driver.start(new Intent(main, PlayBookActivity.class));
        play.findViewById(R.id.imgTranslate).performClick();
        play.findViewById(R.id.imgfav).performClick();
        play.findViewById(R.id.imgFinish).performClick();
        driver.pump(0);
        // No dialog, no toast and no change to either list, so each icon does nothing without a
        // book.
        assertNull(getLatestAlertDialog());
        assertNull(getTextOfLatestToast());
        assertEquals(0, app.getArrayFavouristBooks().size());
        assertEquals(0, app.getArrayFinishBooks().size());
    }

    @Test
    public void checkMarkFinishesAfterConfirmAndDimsInList() throws Exception {
        Activity play = driver.openBook("Daily Conversations", BOOK);
        play.findViewById(R.id.imgFinish).performClick();
        // answer() confirms the dialog, and only after that are the toast, the check image and
        // finish.txt updated.
        assertEquals("Mark this book as finished?", answer());
        assertEquals("Book marked as finished", getTextOfLatestToast());
        assertEquals(R.drawable.ic_check_24dp, drawn(play.findViewById(R.id.imgFinish)));
        assertEquals(1, MyUtils.LoadFinishBooksOnInternalStorage(play, "finish.txt").size());

        Activity list = driver.back();
        ViewGroup grid = list.findViewById(R.id.ryBookDS);
        // Each grid row shows its dim overlay exactly when its title is the finished book.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            assertEquals(text(item, R.id.tvTitleBookinfo).equals(BOOK), item.findViewById(R.id.bgAlpha).getVisibility() == View.VISIBLE);
        }
        driver.tap(list, R.id.ryBookDS, BOOK);
        play = driver.follow();
        play.findViewById(R.id.imgFinish).performClick();
        // Tapping the check mark on a finished book asks the opposite question, and confirming it
        // empties finish.txt again.
        assertEquals("Mark this book as not finished?", answer());
        assertEquals(0, MyUtils.LoadFinishBooksOnInternalStorage(play, "finish.txt").size());
    }

    @Test
    public void descriptionShowsHidesAndZoomsWithinLimits() throws Exception {
        Activity play = driver.openBook(null, BOOK);
        play.findViewById(R.id.ButtonShowText).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.tvBookDes).getVisibility());
        assertEquals("Hide", text(play, R.id.ButtonShowText));
        // Ten zoom-ins stop at 24 and fourteen zoom-outs stop at 12, so the shown size stays
        // between these two values.
        for (int i = 0; i < 10; i++) play.findViewById(R.id.tvzoomin).performClick();
        assertEquals("24", text(play, R.id.tvpercent));
        for (int i = 0; i < 14; i++) play.findViewById(R.id.tvzoomout).performClick();
        assertEquals("12", text(play, R.id.tvpercent));
        play.findViewById(R.id.ButtonShowText).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.tvBookDes).getVisibility());
    }

    @Test
    public void translateGoesToTheAppOrOffersItsStorePage() throws Exception {
        Activity play = driver.openBook(null, BOOK);
        play.findViewById(R.id.imgTranslate).performClick();
        // With no translate app installed, the dialog offers the store page, and accepting it
        // opens a page for the translate package.
        assertTrue(answer().contains("Google Translate is not installed"));
        assertTrue(shadowOf(play.getApplication()).getNextStartedActivity().getDataString().endsWith("?id=com.google.android.apps.translate"));

        ResolveInfo translate = new ResolveInfo();
        translate.activityInfo = new ActivityInfo();
        translate.activityInfo.packageName = "com.google.android.apps.translate";
        translate.activityInfo.name = "com.google.android.apps.translate.TranslateActivity";
        // Registers an activity for ACTION_PROCESS_TEXT on text/plain, so the package manager now
        // resolves the translate intent.
        shadowOf(play.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), translate);
        play.findViewById(R.id.imgTranslate).performClick();
        Intent sent = shadowOf(play.getApplication()).getNextStartedActivity();
        assertEquals(translate.activityInfo.name, sent.getComponent().getClassName());
        // The description text is passed as EXTRA_PROCESS_TEXT to the registered activity.
        assertEquals(text(play, R.id.tvBookDes), sent.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }
}
