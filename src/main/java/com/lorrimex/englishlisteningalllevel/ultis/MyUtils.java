package com.lorrimex.englishlisteningalllevel.ultis;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Small helpers: log, asset text, and saving the user's lists (favourites, finished books,
 * continue list, last playback) as JSON files in the app's internal storage.
 *
 * DecodeString stands for the decoder of the app's hidden bundled data. That decoder is
 * deliberately NOT written here: it decodes nothing and returns null.
 */
public class MyUtils {
    private static final String TAG = "EnglishListening";

    public static void LOG(String msg) {
        Log.d(TAG, msg);
    }

    public static void LOG(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Text of an asset file, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Activity activity, String fileName) {
        try {
            return readAll(activity.getAssets().open(fileName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Placeholder for the hidden-data decoder, which is deliberately not written: decodes nothing,
     * returns null (getAllDataFromAsset then fails softly).
     */
    public static String DecodeString(String data, String key, int flag) {
        return null;
    }

    //----- Yeu thich -----//
    public static void SaveFavouristOnInternalStorage(Context context, String fileName, ArrayList<BookInfo> arrayList) {
        // The whole file is overwritten each time; a null list is written as the JSON null and
        // loads back as null.
        writeFile(context, fileName, getGson().toJson(arrayList));
    }

    public static ArrayList<BookInfo> LoadFavouristOnInternalStorage(Context context, String fileName) {
        // The TypeToken keeps the element type, so the items come back as BookInfo objects and not
        // as maps.
        return loadFile(context, fileName, new TypeToken<ArrayList<BookInfo>>(){}.getType());
    }

    //----- Sach da nghe xong -----//
    public static void SaveFinishBooksOnInternalStorage(Context context, String fileName, ArrayList<BookInfo> arrayList) {
        writeFile(context, fileName, getGson().toJson(arrayList));
    }

    public static ArrayList<BookInfo> LoadFinishBooksOnInternalStorage(Context context, String fileName) {
        return loadFile(context, fileName, new TypeToken<ArrayList<BookInfo>>(){}.getType());
    }

    //----- Danh sach dang nghe -----//
    public static void SaveContinueRmsOnInternalStorage(Context context, String fileName, ArrayList<Rms> arrayList) {
        writeFile(context, fileName, getGson().toJson(arrayList));
    }

    public static ArrayList<Rms> LoadContinueRmsOnInternalStorage(Context context, String fileName) {
        return loadFile(context, fileName, new TypeToken<ArrayList<Rms>>(){}.getType());
    }

    //----- Vi tri dang nghe -----//
    public static void SaveRmsOnInternalStorage(Context context, String fileName, Rms rms) {
        // Saved as a single object, not a list, so load it with Rms.class.
        writeFile(context, fileName, getGson().toJson(rms));
    }

    public static Rms LoadRmsOnInternalStorage(Context context, String fileName) {
        return loadFile(context, fileName, Rms.class);
    }

    private static Gson getGson() {
        // Saving and loading share one Gson, so both use the same settings for the key names.
        return MyApplication.getInstance().getGSon();
    }

    private static void writeFile(Context context, String fileName, String text) {
        try {
            // MODE_PRIVATE replaces any earlier file of that name and keeps it to this app.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // UTF-8 on both sides, matching readAll, so titles outside ASCII come back unchanged.
            fos.write(text.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            // A failure is only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    // null when the file is missing, unreadable or not the saved JSON
    private static <T> T loadFile(Context context, String fileName, Type type) {
        try {
            // An empty file also gives null, because Gson returns null for empty input.
            return getGson().fromJson(readAll(context.openFileInput(fileName)), type);
        } catch (Exception e) {
            LOG("loadFile " + fileName + ": " + e);
            return null;
        }
    }

    private static String readAll(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads 4096-byte chunks until read returns -1, so the whole stream is taken whatever its
        // length.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        is.close();
        // Decoded only at the end, so a multi-byte character split across two chunks stays whole.
        return bos.toString("UTF-8");
    }
}
