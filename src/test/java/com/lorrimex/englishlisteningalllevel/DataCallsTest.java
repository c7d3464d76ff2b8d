/*
 * Calls GetDataServer directly, with no activity, against the stub server. It checks how an update
 * file is merged into the loaded lists, how books are filtered by category and by author, and how
 * UtilFunctions reads songs and album art from the media provider. Each test starts from the main
 * catalogue that setUp loads into AppConfig's static lists, which the update and filter calls then
 * read and change. The media test registers its own ContentProvider under the media authority, so
 * the app's device queries are answered from a fixed cursor.
 */
package com.lorrimex.englishlisteningalllevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Theloai;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.sound.ultis.MediaItem;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.serve();
        // The backup is null and the main address serves the file; the results land in AppConfig's
        // static lists, so every test starts from the same catalogue.
        GetDataServer.getAllDataFromWeb(AppDriver.server.url("EnglishConversationJson.txt"), null);
    }

    private static String titles(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) {
            // Anything that is not a BookInfo is cast to Theloai, so the helper takes only lists
            // of those two types.
            out.add(o instanceof BookInfo ? ((BookInfo) o).getBookTitle() : ((Theloai) o).getTheloaititle());
        }
        return String.join(", ", out);
    }

    @Test
    public void updateMergesIntoCatalogue() throws Exception {
        GetDataServer.getAllDataUpdateFromWeb(AppDriver.server.url("missing.txt"),
                AppDriver.server.url("EnglishConversationUpdate.txt")); // backup answers
        // Merging is a separate step from fetching and works on what the call above fetched.
        GetDataServer.UpdateAllData();
        // Matched by key / by title and author: replaced in place; the rest at the front, in order.
        assertEquals("Pronunciation, Daily Conversations, Business English, Travel English", titles(AppConfig.arrayTheloai));
        // The update's own object is put in the list, not a copy of its fields: Daily
        // Conversations is replaced at index 1, and the new Pronunciation goes to the front.
        assertSame(AppConfig.arrayTheloaiUpdate.get(0), AppConfig.arrayTheloai.get(1));
        // The two new books, Vowel Sounds and Word Stress, go to the front in update order, and
        // the six loaded earlier keep their order, giving eight.
        assertEquals("Vowel Sounds, Word Stress, Greetings and Introductions, At the Coffee Shop, "
                + "Meetings and Presentations, Phone Calls at Work, At the Airport, Hotel Check-in (video lesson)",
                titles(AppConfig.arrayAllBook));
        // Index 2 is Greetings and Introductions: the matched book keeps its slot but takes the
        // updated description.
        assertEquals("Updated: greet people, introduce yourself and a friend, and say goodbye.",
                AppConfig.arrayAllBook.get(2).getBookShortDesciption());
        assertEquals("Vowel Sounds, Greetings and Introductions, Meetings and Presentations, At the Airport",
                titles(AppConfig.arrayNoibat));

        // When both addresses fail, the update lists are set to null rather than left over from
        // the previous call.
        GetDataServer.getAllDataUpdateFromWeb(AppDriver.server.url("missing.txt"), AppDriver.server.url("missing.txt"));
        assertNull(AppConfig.arrayTheloaiUpdate);
        assertNull(AppConfig.arrayAllBookUpdate);
        assertNull(AppConfig.arrayNoibatUpdate);
    }

    @Test
    public void filtersByCategoryAndAuthor() {
        ArrayList<BookInfo> all = AppConfig.arrayAllBook;
        // Category match is exact and case-sensitive: the lower-case name below finds nothing and
        // yields an empty list, not null.
        assertEquals("Greetings and Introductions, At the Coffee Shop",
                titles(GetDataServer.getArrayFollowTheloai("Daily Conversations", all)));
        assertEquals("", titles(GetDataServer.getArrayFollowTheloai("daily conversations", all)));
        assertEquals("Meetings and Presentations", titles(GetDataServer.getArrayFollowAuthor("David Clark", all)));
        // Author match is on the whole name; a first name alone finds nothing.
        assertEquals("", titles(GetDataServer.getArrayFollowAuthor("David", all)));
        // A null source list gives null back, not an empty list.
        assertNull(GetDataServer.getArrayFollowTheloai("Daily Conversations", null));
        assertNull(GetDataServer.getArrayFollowAuthor("David Clark", null));
    }

    /** The device's media provider: one music row and one that is not music; art for album 7 only. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns use the MediaStore audio column names; the first row is returned for any
            // query.
            MatrixCursor c = new MatrixCursor(new String[]{"title", "artist", "album", "duration", "_data",
                    "album_id", "composer", "is_music"});
            c.addRow(new Object[]{"Morning Song", "Ann", "Songs", 61000L, "/sdcard/Music/m.mp3", 7L, "Bo", 1});
            // The non-music row is left out only for the external audio uri with the selection
            // is_music != 0, so the size of one below proves the app queries with exactly that uri
            // and filter.
            if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) || !"is_music != 0".equals(selection)) {
                c.addRow(new Object[]{"Ringtone", "Sys", "Tones", 2000L, "/sdcard/Ringtones/r.mp3", 8L, null, 0});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only album 7's art uri opens a file; any other id throws FileNotFoundException, and
            // album 8 below gets null.
            if (!uri.toString().equals("content://media/external/audio/albumart/7")) {
                throw new FileNotFoundException(uri.toString());
            }
            // The app's default book picture is opened read-only as the art data.
            return ParcelFileDescriptor.open(new File("src/main/res/drawable/default_book_bg.png"),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void deviceSongsAndAlbumArt() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        android.content.Context context = RuntimeEnvironment.getApplication();
        ArrayList<MediaItem> songs = UtilFunctions.listOfSongs(context);
        assertEquals(1, songs.size());
        // Compared as JSON trees, so field order does not matter but every MediaItem field must
        // match, including the composer and album id taken from the row.
        assertEquals(JsonParser.parseString("{\"title\":\"Morning Song\",\"artist\":\"Ann\",\"album\":\"Songs\",\"path\":\"/sdcard/Music/m.mp3\","
                + "\"composer\":\"Bo\",\"duration\":61000,\"albumId\":7}"),
                new Gson().toJsonTree(songs.get(0)));
        assertNotNull(UtilFunctions.getAlbumart(context, 7L));
        assertNull(UtilFunctions.getAlbumart(context, 8L));
    }
}
