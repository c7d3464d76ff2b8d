package com.lorrimex.englishlisteningalllevel.config;

import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.models.Theloai;

import java.util.ArrayList;

/**
 * Static hand-off slots: GetDataServer and the storage loads fill them, the screens move them into
 * MyApplication and clear them. Also the ad settings read from the catalogue.
 */
public class AppConfig {
    //----- du lieu catalogue -----//
    public static ArrayList<BookInfo> arrayAllBook;
    /**
     * These static lists hold null until something fills them, so a reader that runs before the
     * load must cope with null.
     */
    public static ArrayList<BookInfo> arrayNoibat;
    public static ArrayList<Theloai> arrayTheloai;

    //----- du lieu update -----//
    public static ArrayList<BookInfo> arrayAllBookUpdate;
    public static ArrayList<BookInfo> arrayNoibatUpdate;
    public static ArrayList<Theloai> arrayTheloaiUpdate;

    //----- du lieu luu tren may -----//
    public static ArrayList<BookInfo> arrayListYeuthich;
    public static ArrayList<BookInfo> arrayFinishBooks;
    public static ArrayList<Rms> rmsContinue;
    /**
     * A single Rms, unlike the list above; it is null when LoadRmsOnInternalStorage finds no
     * readable file.
     */
    public static Rms RmsSaved;

    //----- Config quang cao (0 = tat) -----//
    public static int s_load_admob_first = 0;
    /**
     * With s_load_admob_first at 1 AdMob is tried first, at 0 Audience Network; the other network
     * follows only if its own flag is on.
     */
    public static int s_had_admob_banner = 0;
    public static int s_had_admob_interstitial = 0;
    public static int s_had_admob_native = 0;
    public static int s_had_fan_banner = 0;
    public static int s_had_fan_interstitial = 0;
    /**
     * AdsTest expects the counter at 3 when the show value is 3, and at -1 after the next screen.
     */
    public static int m_interstitial_frame_show = 0;
    public static int m_interstitial_frame_counter = 0;

    /**
     * The ad ids stay null until the catalogue sets them.
     */
    public static String banner_ad_unit_id;
    public static String interstitial_full_screen_id;
    public static String native_ad_unit_id;
    public static String admob_device_id;
    public static String admob_app_id;
    public static String fan_banner_ad_unit_id;
    public static String fan_interstitial_full_screen_id;
    public static String fan_device_test_id;
}
