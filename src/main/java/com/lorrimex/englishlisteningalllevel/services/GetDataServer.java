/*
 * Loads the app's catalogue and ad settings from JSON and publishes the results into static lists
 * and fields of AppConfig. The JSON comes either from an HTTP download or from a bundled asset.
 * getAllDataFromWeb and getAllDataFromAsset fill the main lists: featured books, enabled
 * categories, and one flat list of every enabled book across categories. getAllDataUpdateFromWeb
 * fills a parallel set of Update lists, and UpdateAllData then merges those into the main lists,
 * replacing matches and putting new entries at the front. The network calls block, so the web
 * loaders must run off the Android main thread, and UpdateAllData must run after the loaders it
 * reads from.
 */
package com.lorrimex.englishlisteningalllevel.services;

import android.app.Activity;

import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Theloai;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, and the loaders pass results only through AppConfig's static fields, so
 * two loaders called at the same time write the same fields with no locking; calls should not
 * overlap.
 */
public class GetDataServer {

    /**
     * Name of the top-level array whose first element holds the ad and display settings copied
     * into AppConfig at the end of each loader.
     */
    static final public  String KEY_APP_CONFIG_NAME     = "AppConfig";
    static final public  String KEY_TYPE_PUT_TO_DSBOOK  = "TYPE_KEY";
    static final public  String KEY_TITLE_PUT_TO_DSBOOK = "title";

    /**
     * Top-level array of category objects; a category is kept only when its enabletheloai value is
     * non-zero.
     */
    static final public String KEY_ALL_THELOAI          = "Theloai";
    static final public String KEY_ALL_AUTHOR           = "Author";

    // --- Thể loại ---//
    static final public String KEY_THELOAI_ID               = "theloaiid";
    /**
     * Field names inside each category object; when any field that is always read is missing,
     * getString or getInt throws, and that ends the whole category section of a loader.
     */
    static final public String KEY_THELOAI_TITLE            = "theloaititle";
    static final public String KEY_THELOAI_DESC             = "theloaidesc";
    static final public String KEY_THELOAI_THUBMAIL         = "theloaithumbmail";
    static final public String KEY_THELOAI_NUMBER           = "theloainumber";
    /**
     * Same string as KEY_BOOK_ENABLE_THUMB; the two are read from different objects, so they do
     * not clash.
     */
    static final public String KEY_THELOAI_ENABLE_THUMBNAIL = "enablethumbnail";
    static final public String KEY_THELOAI_ENABLE_THELOAI   = "enabletheloai";
    static final public String KEY_THELOAI_FIELD3           = "theloaibackupfeild3";
    /**
     * The value under this field is itself the name of another top-level array holding that
     * category's books; a category whose key is "x" has its books read from the root array "x".
     */
    static final public String KEY_THELOAI_KEY              = "key";


    // --- Noi bat --- //
    static final public String KEY_BOOK_SUGGEST       = "Noibat";
    /**
     * Field names shared by featured-book entries and per-category book entries, which are parsed
     * by the same sequence of reads.
     */
    static final public String KEY_BOOK_TITLE         = "booktitle";
    static final public String KEY_BOOK_AUTHOR        = "bookauthor";
    static final public String KEY_BOOK_THUMBNAIL     = "bookthumbnail";
    static final public String KEY_BOOK_ENABLE_THUMB  = "enablethumbnail";
    /**
     * A book is kept only when this integer is non-zero; a book with 0 is parsed in full and then
     * dropped.
     */
    static final public String KEY_BOOK_ENABLE_BOOK   = "enablebook";
    static final public String KEY_BOOK_NUMBER        = "booknumber";
    static final public String KEY_BOOK_URLMEDIA      = "bookurlmedia";
    static final public String KEY_BOOK_NOIBAT        = "booknoibat";
    /**
     * Topic string that getArrayFollowTheloai matches exactly.
     */
    static final public String KEY_BOOK_CHUDE         = "bookchude";
    static final public String KEY_BOOK_SINGLE        = "booksingle";
    static final public String KEY_BOOK_SHORTDESC     = "bookshortdesc";
    static final public String KEY_BOOK_FIELD3        = "bookfield3";

    // --- Author --- //
    static final public String KEY_AUTHOR_NAME         = "authorname";
    static final public String KEY_AUTHOR_DESC         = "authordesc";
    static final public String KEY_AUTHOR_THUMBNAIL    = "authorthumbnail";
    static final public String KEY_AUTHOR_FIELD1       = "authorbackuofeild1";
    static final public String KEY_AUTHOR_FIELD2       = "authorbackuofeild2";
    static final public String KEY_AUTHOR_FIELD3       = "authorbackuofeild3";
    static final public String KEY_AUTHOR_NUMBER       = "authornumber";
    static final public String KEY_AUTHOR_ID           = "authorid";

    /**
     * Performs one blocking GET on the given URL and returns the whole response body as text, or
     * null when the call throws IOException (no connection, timeout, unknown host). execute() does
     * not fail on HTTP error statuses, so the body of a 404 or 500 page is returned as if it were
     * data; only the later JSON parse rejects it. A URL that OkHttp cannot parse throws
     * IllegalArgumentException, which is not caught here. On Android this must not run on the main
     * thread, where the platform rejects network access.
     */
    public static String getContentFromWeb (String m_link_path) {
        // Stays null unless the body is read successfully.
        String m_json = null;
        // A new client is built on every call, so no connection pool or cache is shared between
        // calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(m_link_path);
        Request request = builder.build();
        try {
            Response response = client.newCall(request).execute();
            // string() reads the entire body into memory; an IOException raised while reading is
            // caught below as well.
            m_json = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return m_json;
    }


    /**
     * Fills AppConfig.arrayNoibat, arrayTheloai, arrayAllBook and the ad fields from the JSON at
     * link_path. It falls back to link_backup once if fetching or parsing the primary throws. Each
     * of the four sections has its own try, so an error cuts short only its own section and the
     * others still run. Because of the fallback, it can block on the network twice.
     */
    public static void getAllDataFromWeb(String link_path, String link_backup) {
        long startTime = System.currentTimeMillis();
        // ----- Đọc toàn bộ Json các link trên web return data
        String m_json  = new String();
        // Starts as an empty object and is replaced only by a successful parse.
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_json = GetDataServer.getContentFromWeb(link_path);
            MyUtils.LOG(" ======== getAllDataFromWeb, json: " + m_json);
            // A null body from a failed fetch, or a body that is not JSON, makes this throw, which
            // sends control to the backup link.
            m_jsonObject = new JSONObject(m_json);
            MyUtils.LOG(" ======== getAllDataFromWeb, m_jsonObject: " + m_jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            MyUtils.LOG(" ======== getAllDataFromWeb, retry ======= ");
            MyUtils.LOG(" ======== getAllDataFromWeb, linkBackup: " + link_backup);
            // The backup is fetched once; nothing retries it after that.
            m_json = GetDataServer.getContentFromWeb(link_backup);
            MyUtils.LOG(" ======== getAllDataFromWeb, json ======= " + m_json);
            try {
                m_jsonObject = new JSONObject(m_json);
            } catch (Exception e2) {
                e2.printStackTrace();
                // When both sources fail, the three book lists are set to null and the method
                // returns before the settings block, so the ad fields keep whatever values they
                // had.
                AppConfig.arrayAllBook = null;
                AppConfig.arrayTheloai = null;
                AppConfig.arrayNoibat  = null;
                return;
            }
        }

        //----- Bao gom NOI BAT -----//
        ArrayList<BookInfo> m_Books = new ArrayList<BookInfo>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_BOOK_SUGGEST);
            MyUtils.LOG(" ======== Book, m_jArry.length() ======= "+m_jArry.length());
            // Entries are handled in array order, so the list keeps the JSON order minus disabled
            // books.
            for (int i=0; i<m_jArry.length(); i++) {
                BookInfo m_book = new BookInfo();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                // Android's org.json getInt also accepts numbers sent as strings, such as "1"; a
                // non-numeric value throws.
                m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));
                // The thumbnail key is read, and required, only when enablethumbnail is non-zero;
                // otherwise setBookThumbnail is never called for this book.
                if (m_book.getEnableThumb() != 0) {
                    m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                }
                // Disabled books are fully parsed before this test, so a disabled entry with a
                // missing field still aborts the section.
                if (m_book.getBookEnableBook() != 0) {
                    m_Books.add(m_book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.arrayNoibat = null;
        }
        // The list built so far is published whatever happened above, so after an error
        // arrayNoibat holds the books read before it rather than null.
        AppConfig.arrayNoibat = m_Books;

        //----- Bao gom THE LOAI -----//
        ArrayList<Theloai> m_Theloais = new ArrayList<Theloai>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_ALL_THELOAI);
            MyUtils.LOG(" ======== Theloai, m_jArry.length() ======= "+m_jArry.length());
            for (int i=0; i<m_jArry.length(); i++) {
                Theloai m_theloai = new Theloai();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_theloai.setTheloaititle(jsonObject.getString(KEY_THELOAI_TITLE));
                m_theloai.setTheloaiid(jsonObject.getString(KEY_THELOAI_ID));
                m_theloai.setTheloaidesc(jsonObject.getString(KEY_THELOAI_DESC));
                m_theloai.setTheloainumber(jsonObject.getString(KEY_THELOAI_NUMBER));
                m_theloai.setTheloaiEnableThumb(jsonObject.getInt(KEY_THELOAI_ENABLE_THUMBNAIL));
                m_theloai.setTheloaiEnableTheloai(jsonObject.getInt(KEY_THELOAI_ENABLE_THELOAI));
                m_theloai.setTheloaibackupfeild3(jsonObject.getString(KEY_THELOAI_FIELD3));
                // The key is read for every category because the per-category section below uses
                // it to find that category's book array.
                m_theloai.setKey(jsonObject.getString(KEY_THELOAI_KEY));

                if (m_theloai.getEnableThumbnail() != 0) {
                    m_theloai.setTheloaithumbmail(jsonObject.getString(KEY_THELOAI_THUBMAIL));
                }

                if (m_theloai.getTheloaiEnableTheloai() != 0) {
                    m_Theloais.add(m_theloai);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.arrayTheloai = null;
        }
        // Published unconditionally, so arrayTheloai is never null when the next section checks
        // it.
        AppConfig.arrayTheloai = m_Theloais;

        //----- Bao gom books trong tung THE LOAI -----//
        ArrayList<BookInfo> m_Book = new ArrayList<BookInfo>();
        try {
            // Only enabled categories are visited, so the books under a disabled category's array
            // are never read.
            if (AppConfig.arrayTheloai != null && AppConfig.arrayTheloai.size() > 0) {
                for (int i=0; i<AppConfig.arrayTheloai.size(); i++) {
                    MyUtils.LOG(" ======== get all book AppConfig.arrayTheloai.get(i).getKey(): "+ AppConfig.arrayTheloai.get(i).getKey());
                    // If a category's array is missing, getJSONArray throws and the catch below
                    // ends the whole loop, so categories after it add no books.
                    JSONArray m_jArry= m_jsonObject.getJSONArray(AppConfig.arrayTheloai.get(i).getKey());
                    for (int j=0; j<m_jArry.length(); j++) {
                        BookInfo m_book = new BookInfo();
                        JSONObject jsonObject = m_jArry.getJSONObject(j);
                        m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                        m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                        m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                        m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                        m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                        m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                        m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                        m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                        m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                        m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                        m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));

                        if (m_book.getEnableThumb() != 0) {
                            m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                        }
                        if (m_book.getBookEnableBook() != 0) {
                            m_Book.add(m_book);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Published even after an error, holding the books gathered before the failure; it is
        // never null here, which the size() call in the log relies on.
        AppConfig.arrayAllBook = m_Book;
        MyUtils.LOG(" ======== get all book AppConfig.arrayAllBook " + AppConfig.arrayAllBook.size());

        ////---- Config chung ----////
        try {
            // Only element 0 of the settings array is read; any further elements are ignored.
            JSONArray m_jArryConfig = m_jsonObject.getJSONArray(KEY_APP_CONFIG_NAME);
            JSONObject jsonObject = m_jArryConfig.getJSONObject(0);
            // Fields are assigned one by one in this order. A missing key throws, leaving that
            // field and every later one at its previous value while the earlier ones keep the new
            // values.
            AppConfig.s_load_admob_first        = jsonObject.getInt("loadadmobfirst");
            AppConfig.s_had_admob_banner        = jsonObject.getInt("hasadmobbanner");
            AppConfig.s_had_admob_interstitial  = jsonObject.getInt("hadadmobinterstitial");
            AppConfig.s_had_admob_native        = jsonObject.getInt("hadadmobnative");
            AppConfig.m_interstitial_frame_show = jsonObject.getInt("interstitialframeshow");
            AppConfig.banner_ad_unit_id                  = jsonObject.getString("banneradunitid");
            AppConfig.interstitial_full_screen_id        = jsonObject.getString("interstitialfullscreenid");
            AppConfig.native_ad_unit_id                  = jsonObject.getString("nativeadunitid");
            AppConfig.admob_device_id                    = jsonObject.getString("admobdeviceid");
            AppConfig.admob_app_id                       = jsonObject.getString("admodappid");
            AppConfig.fan_banner_ad_unit_id              = jsonObject.getString("fanbannerid");
            // JSON key names differ from the AppConfig field names; this field comes from
            // "interstitialid", and admob_app_id above comes from "admodappid", so keys must be
            // matched exactly as written.
            AppConfig.fan_interstitial_full_screen_id    = jsonObject.getString("interstitialid");
            AppConfig.s_had_fan_banner                   = jsonObject.getInt("hadfanbanner");
            AppConfig.s_had_fan_interstitial             = jsonObject.getInt("hadfaninterstitial");
            AppConfig.fan_device_test_id                 = jsonObject.getString("fandevicetestid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //---- End Config chung ----//
        MyUtils.LOG("getAllDataFromWeb Duration: " + (System.currentTimeMillis() - startTime));
    }


    /**
     * Parses the same JSON layout as getAllDataFromWeb, with the same primary and backup flow, but
     * stores the lists in arrayNoibatUpdate, arrayTheloaiUpdate and arrayAllBookUpdate. The main
     * lists are left for UpdateAllData to merge into. A failed featured or category section sets
     * its Update list to null instead of publishing a partial list. The ad settings, however, go
     * into the same AppConfig fields the main loaders use and overwrite them.
     */
    public static void getAllDataUpdateFromWeb (String link_path, String link_backup) {
        long startTime = System.currentTimeMillis();
        // ----- Đọc toàn bộ Json các link trên web return data
        String m_json  = new String();
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_json = GetDataServer.getContentFromWeb(link_path);
            MyUtils.LOG(" ======== getAllDataUpdateFromWeb json: " + m_json);
            m_jsonObject = new JSONObject(m_json);
            MyUtils.LOG(" ======== getAllDataUpdateFromWeb m_jsonObject: " + m_jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            MyUtils.LOG(" ======== getAllDataUpdateFromWeb, retry ======= ");
            MyUtils.LOG(" ======== getAllDataUpdateFromWeb linkBackup: " + link_backup);
            m_json = GetDataServer.getContentFromWeb(link_backup);
            MyUtils.LOG(" ======== getAllDataUpdateFromWeb json ======= " + m_json);
            try {
                m_jsonObject = new JSONObject(m_json);
            } catch (Exception e2) {
                e2.printStackTrace();
                // With both sources failed, the Update lists become null, which UpdateAllData
                // treats as nothing to merge.
                AppConfig.arrayAllBookUpdate = null;
                AppConfig.arrayTheloaiUpdate = null;
                AppConfig.arrayNoibatUpdate  = null;
                return;
            }
        }

        //----- Bao gom NOI BAT -----//
        ArrayList<BookInfo> m_Books = new ArrayList<BookInfo>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_BOOK_SUGGEST);
            MyUtils.LOG(" ======== Book, m_jArry.length() ======= "+m_jArry.length());
            for (int i=0; i<m_jArry.length(); i++) {
                BookInfo m_book = new BookInfo();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));
                if (m_book.getEnableThumb() != 0) {
                    m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                }
                if (m_book.getBookEnableBook() != 0) {
                    m_Books.add(m_book);
                }
            }
            // Assigned only after the whole loop succeeds; any exception skips this line, and the
            // catch sets null instead.
            AppConfig.arrayNoibatUpdate = m_Books;
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.arrayNoibatUpdate = null;
        }

        //-- Bao gom cac the loai -- //

        ArrayList<Theloai> m_Theloais = new ArrayList<Theloai>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_ALL_THELOAI);
            MyUtils.LOG(" ======== Theloai, m_jArry.length() ======= "+m_jArry.length());
            for (int i=0; i<m_jArry.length(); i++) {
                Theloai m_theloai = new Theloai();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_theloai.setTheloaititle(jsonObject.getString(KEY_THELOAI_TITLE));
                m_theloai.setTheloaiid(jsonObject.getString(KEY_THELOAI_ID));
                m_theloai.setTheloaidesc(jsonObject.getString(KEY_THELOAI_DESC));
                m_theloai.setTheloainumber(jsonObject.getString(KEY_THELOAI_NUMBER));
                m_theloai.setTheloaiEnableThumb(jsonObject.getInt(KEY_THELOAI_ENABLE_THUMBNAIL));
                m_theloai.setTheloaiEnableTheloai(jsonObject.getInt(KEY_THELOAI_ENABLE_THELOAI));
                m_theloai.setTheloaibackupfeild3(jsonObject.getString(KEY_THELOAI_FIELD3));
                m_theloai.setKey(jsonObject.getString(KEY_THELOAI_KEY));

                if (m_theloai.getEnableThumbnail() != 0) {
                    m_theloai.setTheloaithumbmail(jsonObject.getString(KEY_THELOAI_THUBMAIL));
                }

                if (m_theloai.getTheloaiEnableTheloai() != 0) {
                    m_Theloais.add(m_theloai);
                }
            }
            AppConfig.arrayTheloaiUpdate = m_Theloais;
        } catch (Exception e) {
            e.printStackTrace();
            // A null here makes the next section skip every category, so arrayAllBookUpdate
            // becomes an empty list.
            AppConfig.arrayTheloaiUpdate = null;
        }

        //----- Bao gom books trong tung THE LOAI -----//
        ArrayList<BookInfo> m_Book = new ArrayList<BookInfo>();
        try {
            // Per-category arrays are looked up through arrayTheloaiUpdate, the categories just
            // parsed from this response, not through the main category list.
            if (AppConfig.arrayTheloaiUpdate != null && AppConfig.arrayTheloaiUpdate.size() > 0) {
                for (int i=0; i<AppConfig.arrayTheloaiUpdate.size(); i++) {
                    MyUtils.LOG(" ======== get all book AppConfig.arrayTheloai.get(i).getKey(): "+ AppConfig.arrayTheloaiUpdate.get(i).getKey());
                    JSONArray m_jArry= m_jsonObject.getJSONArray(AppConfig.arrayTheloaiUpdate.get(i).getKey());
                    for (int j=0; j<m_jArry.length(); j++) {
                        BookInfo m_book = new BookInfo();
                        JSONObject jsonObject = m_jArry.getJSONObject(j);
                        m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                        m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                        m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                        m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                        m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                        m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                        m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                        m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                        m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                        m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                        m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));

                        if (m_book.getEnableThumb() != 0) {
                            m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                        }
                        if (m_book.getBookEnableBook() != 0) {
                            m_Book.add(m_book);
                        }
                    }
                }
            }
            // Inside the try, so if any category array fails, arrayAllBookUpdate is not assigned
            // at all and keeps its value from an earlier call, which may be null.
            AppConfig.arrayAllBookUpdate = m_Book;
            MyUtils.LOG(" ======== get all book AppConfig.arrayAllBookUpdate " + AppConfig.arrayAllBookUpdate.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        ////---- Config chung ----////
        try {
            // Same settings block as the main loaders, written to the same fields, so the values
            // from this response win.
            JSONArray m_jArryConfig = m_jsonObject.getJSONArray(KEY_APP_CONFIG_NAME);
            JSONObject jsonObject = m_jArryConfig.getJSONObject(0);
            AppConfig.s_load_admob_first        = jsonObject.getInt("loadadmobfirst");
            AppConfig.s_had_admob_banner        = jsonObject.getInt("hasadmobbanner");
            AppConfig.s_had_admob_interstitial  = jsonObject.getInt("hadadmobinterstitial");
            AppConfig.s_had_admob_native        = jsonObject.getInt("hadadmobnative");
            AppConfig.m_interstitial_frame_show = jsonObject.getInt("interstitialframeshow");
            AppConfig.banner_ad_unit_id                  = jsonObject.getString("banneradunitid");
            AppConfig.interstitial_full_screen_id        = jsonObject.getString("interstitialfullscreenid");
            AppConfig.native_ad_unit_id                  = jsonObject.getString("nativeadunitid");
            AppConfig.admob_device_id                    = jsonObject.getString("admobdeviceid");
            AppConfig.admob_app_id                       = jsonObject.getString("admodappid");
            AppConfig.fan_banner_ad_unit_id              = jsonObject.getString("fanbannerid");
            AppConfig.fan_interstitial_full_screen_id    = jsonObject.getString("interstitialid");
            AppConfig.s_had_fan_banner                   = jsonObject.getInt("hadfanbanner");
            AppConfig.s_had_fan_interstitial             = jsonObject.getInt("hadfaninterstitial");
            AppConfig.fan_device_test_id                 = jsonObject.getString("fandevicetestid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //---- End Config chung ----//
        MyUtils.LOG("getAllDataUpdateFromWeb Duration: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Offline counterpart of getAllDataFromWeb, filling the same main lists and ad fields. It
     * reads the bundled asset named "aaa" through the activity and passes the text through
     * MyUtils.DecodeString with a fixed key string and a flag of 0 before parsing. There is no
     * fallback source.
     */
    public static void getAllDataFromAsset (Activity activity) {
        long startTime = System.currentTimeMillis();
        // ----- Đọc toàn bộ Json các link trên asset return data
        String m_json  = new String();
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_json = MyUtils.loadJSONFromAsset(activity,"aaa");
            // The decoded text, not the raw asset text, is what gets parsed; the key string and
            // the 0 are handed to MyUtils.DecodeString as they stand.
            m_json = MyUtils.DecodeString(m_json,"W90LWFpLWRvLXRydX", 0);
            m_jsonObject = new JSONObject(m_json);
            MyUtils.LOG(" ======== getAllDataFromAsset, m_jsonObject: " + m_jsonObject);
        } catch (Exception e) {
            // After a failure here the object stays empty, so every getJSONArray below throws.
            // arrayNoibat, arrayTheloai and arrayAllBook then all end as empty lists, never null,
            // and the ad fields keep their previous values.
            e.printStackTrace();
        }

        //----- Bao gom NOI BAT -----//
        ArrayList<BookInfo> m_Books = new ArrayList<BookInfo>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_BOOK_SUGGEST);
            MyUtils.LOG(" ======== Book, m_jArry.length() ======= "+m_jArry.length());
            for (int i=0; i<m_jArry.length(); i++) {
                BookInfo m_book = new BookInfo();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));
                if (m_book.getEnableThumb() != 0) {
                    m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                }
                if (m_book.getBookEnableBook() != 0) {
                    m_Books.add(m_book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.arrayNoibat = null;
        }
        // Published whatever happened above, exactly as in the web loader.
        AppConfig.arrayNoibat = m_Books;

        //----- Bao gom THE LOAI -----//
        ArrayList<Theloai> m_Theloais = new ArrayList<Theloai>();
        try {
            JSONArray m_jArry = m_jsonObject.getJSONArray(KEY_ALL_THELOAI);
            MyUtils.LOG(" ======== Theloai, m_jArry.length() ======= "+m_jArry.length());
            for (int i=0; i<m_jArry.length(); i++) {
                Theloai m_theloai = new Theloai();
                JSONObject jsonObject = m_jArry.getJSONObject(i);
                m_theloai.setTheloaititle(jsonObject.getString(KEY_THELOAI_TITLE));
                m_theloai.setTheloaiid(jsonObject.getString(KEY_THELOAI_ID));
                m_theloai.setTheloaidesc(jsonObject.getString(KEY_THELOAI_DESC));
                m_theloai.setTheloainumber(jsonObject.getString(KEY_THELOAI_NUMBER));
                m_theloai.setTheloaiEnableThumb(jsonObject.getInt(KEY_THELOAI_ENABLE_THUMBNAIL));
                m_theloai.setTheloaiEnableTheloai(jsonObject.getInt(KEY_THELOAI_ENABLE_THELOAI));
                m_theloai.setTheloaibackupfeild3(jsonObject.getString(KEY_THELOAI_FIELD3));
                m_theloai.setKey(jsonObject.getString(KEY_THELOAI_KEY));

                if (m_theloai.getEnableThumbnail() != 0) {
                    m_theloai.setTheloaithumbmail(jsonObject.getString(KEY_THELOAI_THUBMAIL));
                }

                if (m_theloai.getTheloaiEnableTheloai() != 0) {
                    m_Theloais.add(m_theloai);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConfig.arrayTheloai = null;
        }
        AppConfig.arrayTheloai = m_Theloais;

        //----- Bao gom books trong tung THE LOAI -----//
        ArrayList<BookInfo> m_Book = new ArrayList<BookInfo>();
        try {
            if (AppConfig.arrayTheloai != null && AppConfig.arrayTheloai.size() > 0) {
                for (int i=0; i<AppConfig.arrayTheloai.size(); i++) {
                    MyUtils.LOG(" ======== get all book AppConfig.arrayTheloai.get(i).getKey(): "+ AppConfig.arrayTheloai.get(i).getKey());
                    // A missing category array ends the loop here as well, dropping the books of
                    // all later categories.
                    JSONArray m_jArry= m_jsonObject.getJSONArray(AppConfig.arrayTheloai.get(i).getKey());
                    for (int j=0; j<m_jArry.length(); j++) {
                        BookInfo m_book = new BookInfo();
                        JSONObject jsonObject = m_jArry.getJSONObject(j);
                        m_book.setBookTitle(jsonObject.getString(KEY_BOOK_TITLE));
                        m_book.setBookAuthor(jsonObject.getString(KEY_BOOK_AUTHOR));
                        m_book.setBookNumber(jsonObject.getString(KEY_BOOK_NUMBER));
                        m_book.setBookUrlmedia(jsonObject.getString(KEY_BOOK_URLMEDIA));
                        m_book.setBookShortDesciption(jsonObject.getString(KEY_BOOK_SHORTDESC));
                        m_book.setBookNoibat(jsonObject.getString(KEY_BOOK_NOIBAT));
                        m_book.setBookChude(jsonObject.getString(KEY_BOOK_CHUDE));
                        m_book.setBookSingle(jsonObject.getString(KEY_BOOK_SINGLE));
                        m_book.setBookEnableThumb(jsonObject.getInt(KEY_BOOK_ENABLE_THUMB));
                        m_book.setEnableBook(jsonObject.getInt(KEY_BOOK_ENABLE_BOOK));
                        m_book.setbookField3(jsonObject.getString(KEY_BOOK_FIELD3));

                        if (m_book.getEnableThumb() != 0) {
                            m_book.setBookThumbnail(jsonObject.getString(KEY_BOOK_THUMBNAIL));
                        }
                        if (m_book.getBookEnableBook() != 0) {
                            m_Book.add(m_book);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null at this point, so the size() in the log is always reachable.
        AppConfig.arrayAllBook = m_Book;
        MyUtils.LOG(" ======== get all book AppConfig.arrayAllBook " + AppConfig.arrayAllBook.size());

        ////---- Config chung ----////
            try {
                JSONArray m_jArryConfig = m_jsonObject.getJSONArray(KEY_APP_CONFIG_NAME);
                JSONObject jsonObject = m_jArryConfig.getJSONObject(0);
                // Logs the whole settings object, ad unit ids included.
                MyUtils.LOG("jsonObjectInside : " + jsonObject);

                AppConfig.s_load_admob_first        = jsonObject.getInt("loadadmobfirst");
                AppConfig.s_had_admob_banner        = jsonObject.getInt("hasadmobbanner");
                AppConfig.s_had_admob_interstitial  = jsonObject.getInt("hadadmobinterstitial");
                AppConfig.s_had_admob_native        = jsonObject.getInt("hadadmobnative");
                AppConfig.m_interstitial_frame_show = jsonObject.getInt("interstitialframeshow");
                AppConfig.banner_ad_unit_id                  = jsonObject.getString("banneradunitid");
                AppConfig.interstitial_full_screen_id        = jsonObject.getString("interstitialfullscreenid");
                AppConfig.native_ad_unit_id                  = jsonObject.getString("nativeadunitid");
                AppConfig.admob_device_id                    = jsonObject.getString("admobdeviceid");
                AppConfig.admob_app_id                       = jsonObject.getString("admodappid");
                AppConfig.fan_banner_ad_unit_id              = jsonObject.getString("fanbannerid");
                AppConfig.fan_interstitial_full_screen_id    = jsonObject.getString("interstitialid");
                AppConfig.s_had_fan_banner                   = jsonObject.getInt("hadfanbanner");
                AppConfig.s_had_fan_interstitial             = jsonObject.getInt("hadfaninterstitial");
                AppConfig.fan_device_test_id                 = jsonObject.getString("fandevicetestid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        //---- End Config chung ----//
        MyUtils.LOG("getAllDataFromAsset Duration: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Merges each Update list into its main counterpart in place. Categories are matched by key,
     * books by title and author together. An update that matches replaces the main entry at the
     * same index; one that does not is inserted at index 0. Updates are walked from last to first,
     * so new entries end up at the front in their update order. A null or empty Update list leaves
     * its main list untouched.
     */
    public  static void  UpdateAllData() {
        long stime = System.currentTimeMillis();
        //--- Lay thong tin Update cua The Loai ---//
        int count = 0;
        if (AppConfig.arrayTheloaiUpdate != null && AppConfig.arrayTheloaiUpdate.size() > 0) {
            // Example: updates [A, B], with neither in main [X]. B is handled first, giving [B,
            // X]; then A gives [A, B, X], so the updates keep their order at the front.
            for (int i=AppConfig.arrayTheloaiUpdate.size()-1; i>=0;i--) {
                Theloai theloai = AppConfig.arrayTheloaiUpdate.get(i);
                //-- Kiem tra xem mang cu co the loai do khong --//
                if (AppConfig.arrayTheloai != null && AppConfig.arrayTheloai.size() != 0) {
                    int j =0;
                    for (j=0; j<AppConfig.arrayTheloai.size(); j++) {
                        // contentEquals is an exact, case-sensitive match; a key differing only in
                        // case counts as a new category.
                        if (AppConfig.arrayTheloai.get(j).getKey().contentEquals(theloai.getKey())) {
                            //-- co thi thay the, khong co thi them vao dau mang --//
                            AppConfig.arrayTheloai.set(j,theloai);
                            count = j;
                            break;
                        } else {
                            // Set on every miss, so a full loop with no match leaves count equal
                            // to the size. A match at index j leaves count = j, which is always
                            // smaller than the size and blocks the insert.
                            count = AppConfig.arrayTheloai.size();
                        }
                    }
                    MyUtils.LOG("count " + count);
                    if (count == AppConfig.arrayTheloai.size()) {
                        // An inserted item is searched by later updates in the same pass. If two
                        // updates share a key, the later one is inserted first and then the
                        // earlier one replaces it, so the earlier one in the update list wins.
                        AppConfig.arrayTheloai.add(0,theloai);
                    }
                }  else {
                    // A null or empty main list is replaced by a fresh list holding this one item,
                    // and later iterations take the search path. Any other holder of the old empty
                    // list does not see the change.
                    AppConfig.arrayTheloai = new ArrayList<>();
                    AppConfig.arrayTheloai.add(0,theloai);
                }
            }
        }

        //-- Bao gom BookInfo de update --//
        if (AppConfig.arrayAllBookUpdate != null && AppConfig.arrayAllBookUpdate.size() > 0) {
            for (int i=AppConfig.arrayAllBookUpdate.size()-1; i>=0;i--) {
                BookInfo bookInfo = AppConfig.arrayAllBookUpdate.get(i);
                if (AppConfig.arrayAllBook != null && AppConfig.arrayAllBook.size()!=0) {
                    int j =0;
                    for (j=0; j<AppConfig.arrayAllBook.size(); j++) {
                        BookInfo bookInfo1 = AppConfig.arrayAllBook.get(j);
                        // A book is identified by title plus author, so the same title by another
                        // author is a separate book. Other fields, bookchude included, play no
                        // part in the match, so an update that moves a book to a new topic
                        // replaces it instead of duplicating it.
                        if (bookInfo1.getBookTitle().contentEquals(bookInfo.getBookTitle()) &&
                            bookInfo1.getBookAuthor().contentEquals(bookInfo.getBookAuthor())) {
                            AppConfig.arrayAllBook.set(j,bookInfo);
                            count = j;
                            break;
                        } else {
                            count = AppConfig.arrayAllBook.size();
                        }
                    }
                    MyUtils.LOG("count " + count);
                    if (count == AppConfig.arrayAllBook.size()) {
                        AppConfig.arrayAllBook.add(0,bookInfo);
                    }
                }  else {
                    AppConfig.arrayAllBook = new ArrayList<>();
                    AppConfig.arrayAllBook.add(0,bookInfo);
                }

            }
        }

        //-- Bao gom NOI BAT --//
        if (AppConfig.arrayNoibatUpdate != null && AppConfig.arrayNoibatUpdate.size() > 0) {
            // Featured books are merged into arrayNoibat by the same title-and-author rule.
            for (int i=AppConfig.arrayNoibatUpdate.size()-1; i>=0;i--) {
                BookInfo bookInfo = AppConfig.arrayNoibatUpdate.get(i);
                if (AppConfig.arrayNoibat != null && AppConfig.arrayNoibat.size()!=0) {
                    int j =0;
                    for (j=0; j<AppConfig.arrayNoibat.size(); j++) {
                        BookInfo bookInfo1 = AppConfig.arrayNoibat.get(j);
                        if (bookInfo1.getBookTitle().contentEquals(bookInfo.getBookTitle()) &&
                                bookInfo1.getBookAuthor().contentEquals(bookInfo.getBookAuthor())) {
                            AppConfig.arrayNoibat.set(j,bookInfo);
                            count = j;
                            break;
                        } else {
                            count = AppConfig.arrayNoibat.size();
                        }
                    }
                    MyUtils.LOG("count " + count);
                    if (count == AppConfig.arrayNoibat.size()) {
                        AppConfig.arrayNoibat.add(0,bookInfo);
                    }
                }  else {
                    AppConfig.arrayNoibat = new ArrayList<>();
                    AppConfig.arrayNoibat.add(0,bookInfo);
                }

            }
        }

        MyUtils.LOG("UpdateAllData Duration: " + (System.currentTimeMillis() - stime));
    }

    /**
     * Returns a new list holding, in input order, the same BookInfo objects from arrayInput whose
     * bookchude equals heading exactly, case-sensitive. An empty input gives an empty list. A null
     * arrayInput, a null heading, or a book with a null topic throws inside the try, and the
     * method then returns null.
     */
    public static ArrayList<BookInfo> getArrayFollowTheloai (String heading, ArrayList<BookInfo> arrayInput) {
        //-- Lọc các sách có chủ đề trùng với heading
        ArrayList<BookInfo> bookInfoArrayList = null;
        MyUtils.LOG(" ======== getArrayFollowTheloai title" + heading);
        try {
            bookInfoArrayList = new ArrayList<BookInfo>();
            for (int i = 0; i < arrayInput.size(); i++){
                MyUtils.LOG(" ======== getArrayFollowTheloai source.get(i).getBookChude()" + arrayInput.get(i).getBookChude());
                if (arrayInput.get(i).getBookChude().contentEquals(heading)) {
                    bookInfoArrayList.add(arrayInput.get(i));
                }
            }
            MyUtils.LOG(" ======== getArrayFollowTheloai result.size(): " + bookInfoArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
            bookInfoArrayList = null;
        } finally {
            // This return runs only when the catch has set the list to null; on success control
            // falls through to the normal return below.
            if (bookInfoArrayList == null) {
                return null;
            }
        }
        return bookInfoArrayList;
    }

    /**
     * Same filter as getArrayFollowTheloai, applied to bookauthor. For example, authorName "abc"
     * keeps a book by "abc" but not one by "ABC" or "abc ". It returns null on the same failures,
     * such as a null arrayInput.
     */
    public static ArrayList<BookInfo> getArrayFollowAuthor (String authorName, ArrayList<BookInfo> arrayInput) {
        //-- Lọc các sách có tác giả trùng với authorName
        ArrayList<BookInfo> bookInfoArrayList = null;
        MyUtils.LOG(" ======== getArrayFollowAuthor title: " + authorName);
        try {
            bookInfoArrayList = new ArrayList<>();
            for (int i = 0; i < arrayInput.size(); i++){
                MyUtils.LOG(" ======== getArrayFollowAuthor source.get(i).getBookAuthor(): " + arrayInput.get(i).getBookAuthor());
                if (arrayInput.get(i).getBookAuthor().contentEquals(authorName)) {
                    bookInfoArrayList.add(arrayInput.get(i));
                }
            }
            MyUtils.LOG(" ======== getArrayFollowAuthor result.size(): " + bookInfoArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
            bookInfoArrayList = null;
        } finally {
            if (bookInfoArrayList == null) {
                return null;
            }
        }
        return bookInfoArrayList;
    }


}
