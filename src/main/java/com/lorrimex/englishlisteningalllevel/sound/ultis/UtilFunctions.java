/*
 * Static helpers for the audio player. A comma-separated string of audio links is split into a
 * list and stored on the application object. When the first entry is a YouTube link, each entry
 * goes to a background extractor whose callback later overwrites that entry with a stream url. The
 * other helpers query the device media store for music, decode album art, load and scale images
 * through Glide, format millisecond durations, turn seekbar percentages into positions and check
 * SDK levels.
 */
package com.lorrimex.englishlisteningalllevel.sound.ultis;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public class UtilFunctions {

    static String LOG_CLASS = "UtilFunctions";

    /*
     *  Check whether service is currently running or not.
     *  Takes @param service name and application context
     */
    public static boolean isServiceRunning(String service, Context context) {
        // Compares the full class name of each running service with the given name and stops at
        // the first match. On newer Android versions getRunningServices reports only the caller's
        // own services.
        boolean isRunning = false;
        ActivityManager manager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            if (service.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * The parsed list is stored before extraction starts, because extraction reads it back from
     * the application object. Only the first entry decides whether every entry is extracted. Null
     * or empty input stores null and skips extraction.
     */
    public static void parseStringToSonglist(Context context, String listAudios) {
        MyUtils.LOG("parseStringToSonglist");
        MyApplication app = (MyApplication) context.getApplicationContext();
        app.setSongList(parseStringToArrayLink(listAudios));
        if (app.getSongList() != null && app.getSongList().size() > 0 && app.getSongList().get(0).indexOf("youtube.com") != -1) {
            extractYoutubeUrl(context);
        }
    }

    /**
     * Null or empty input returns null, not an empty list.
     */
    public static ArrayList<String> parseStringToArrayLink(String listAudios) {
        MyUtils.LOG("parseStringToArrayLink");
        if (listAudios == null || listAudios.length() == 0) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // If youtube.com appears anywhere, every comma splits. For example "youtube.com/a,
        // youtube.com/b" gives two trimmed entries, and "a,,b" gives "a", "" and "b".
        if (listAudios.length() > 0 && listAudios.indexOf("youtube.com") != -1) {
            try {
                while (listAudios.length() > 0 && listAudios.indexOf(",") != -1) {
                    if (listAudios.indexOf(",") != -1) {
                        arrayList.add(listAudios.substring(0, listAudios.indexOf(",")).trim());
                        listAudios = listAudios.substring(listAudios.indexOf(",") + 1);
                    }
                }
                // A trailing comma leaves nothing here, so it adds no empty last entry.
                if (listAudios.length() > 0) {
                    arrayList.add(listAudios.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Only ".mp3," or ".mp3?dl=1," ends an entry, so other commas inside a link are
                // kept. For example "x/a.mp3, y/b.mp3?dl=1,z/c.mp3" gives "x/a.mp3",
                // "y/b.mp3?dl=1" and "z/c.mp3".
                while (listAudios.length() > 0 && (listAudios.indexOf(".mp3,") != -1 || listAudios.indexOf(".mp3?dl=1,") != -1)) {
                    // Whichever marker comes first is cut at.
                    if (listAudios.indexOf(".mp3,") != -1 && (listAudios.indexOf(".mp3?dl=1,") == -1
                            || listAudios.indexOf(".mp3,") < listAudios.indexOf(".mp3?dl=1,"))) {
                        // The cut drops the marker, so the suffix is added back. The skip of 5 is
                        // the length of ".mp3,".
                        arrayList.add(listAudios.substring(0, listAudios.indexOf(".mp3,")).trim() + ".mp3");
                        listAudios = listAudios.substring(listAudios.indexOf(".mp3,") + 5);
                    } else {
                        arrayList.add(listAudios.substring(0, listAudios.indexOf(".mp3?dl=1,")).trim() + ".mp3?dl=1");
                        // The skip of 10 is the length of ".mp3?dl=1,".
                        listAudios = listAudios.substring(listAudios.indexOf(".mp3?dl=1,") + 10);
                    }
                }
                // Text after the last marker, or a whole string with no marker, becomes the final
                // entry.
                if (listAudios.length() > 0) {
                    arrayList.add(listAudios.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Each call returns at once and its entry is replaced later, in any order, so for a while the
     * list can hold a mix of links and stream urls. The list must not be null;
     * parseStringToSonglist checks that before calling.
     */
    public static void extractYoutubeUrl(Context context) {
        MyUtils.LOG("extractYoutubeUrl");
        MyApplication app = (MyApplication) context.getApplicationContext();
        for (int i = 0; i < app.getSongList().size(); i++) {
            extractYoutubeUrl(context, i);
        }
    }

    /**
     * The link at pos is read now, so pos must be a valid index at call time.
     */
    public static void extractYoutubeUrl(Context context, int pos) {
        MyUtils.LOG("extractYoutubeUrl");
        MyApplication globalVariable = (MyApplication) context.getApplicationContext();
        final ArrayList<String> songList = globalVariable.getSongList();
        String youtubeLink = songList.get(pos);
        try {
            // The extraction runs in the background and reports a map from itag to stream.
            YouTubeExtractor ytEx = new YouTubeExtractor(context) {
                @Override
                protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                    // A null map leaves the entry as its original link.
                    if (ytFiles != null) {
                        MyUtils.LOG(pos + " globalVariable.getSongList() before: " + youtubeLink);
                        int itag = 22; // itag of the stream whose url replaces the link
                        YtFile file = ytFiles.get(itag);
                        if (file != null) {
                            String downloadUrl = file.getUrl();
                            if (downloadUrl != null && !downloadUrl.isEmpty()) {
                                // The entry is replaced at pos of the list the link was read
                                // from, so a list loaded since then keeps its own entries.
                                songList.set(pos, downloadUrl);
                                MyUtils.LOG("globalVariable.getSongList() later: " + songList.get(pos));
                            }
                        } else {
                            // Without that stream the entry keeps its link, and only this log line
                            // records it.
                            MyUtils.LOG(pos + " globalVariable.getSongList() later ERROR ERROR ERROR");
                        }
                    }
                }
            };
            ytEx.extract(youtubeLink, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Get all Songs list from device
     */
    public static ArrayList<MediaItem> listOfSongs(Context context) {
        // Asks for every column of external audio rows whose IS_MUSIC flag is nonzero, in the
        // default order.
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver musicResolver = context.getContentResolver();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor musicCursor = musicResolver.query(musicUri, null, selection, null, null);
        ArrayList<MediaItem> songsList = new ArrayList<>();

        // The cursor starts before the first row, so each row is read once; no rows gives an empty
        // list.
        while (musicCursor.moveToNext()) {
            MediaItem song = new MediaItem();

            String name = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            long duration = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            String path = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long albumId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String composer = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

            song.setTitle(name);
            song.setAlbum(album);
            song.setArtist(artist);
            song.setDuration(duration);
            song.setPath(path);
            song.setAlbumId(albumId);
            song.setComposer(composer);

            songsList.add(song);
        }
        musicCursor.close();

        Log.d("SIZE", "SIZE: " + songsList.size());

        return songsList;
    }

    /*
     *  Get album art of particular song
     *  Takes @param albumId and application context
     *  Returns bitmap image of album art
     */
    public static Bitmap getAlbumart(Context context, Long albumId) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(albumArtUri, "r");
            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Loads with rounded corners, then scales to exactly height by width. A failed load gives
     * null.
     */
    public static Bitmap getBitmap(Context context, String imageUrl, int height, int width) {
        return getResizedBitmap(getBitmap(context, imageUrl), height, width);
    }

    public static Bitmap getBitmap(Context context, String imageUrl) {
        Bitmap bitmap = null;
        try {
            // get() blocks until Glide finishes. On the main thread Glide refuses the blocking
            // call, and the catch turns that into null.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(25)))
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 50x50 uses 0.25
     * across and 0.5 down. A null input gives null, and false turns off filtering.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap = null;
        if (bm == null) {
            return resizedBitmap;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * For example, 3,725,000 ms gives hour 1, minute 62 % 60 = 2 and second 3725 % 60 = 5, so
     * "1:02:05". 59,000 ms gives "00:59". Hours are never padded.
     */
    public static String getDuration(long millisec) {
        long second = (millisec / 1000) % 60;
        long minute = (millisec / (1000 * 60)) % 60;
        long hour = millisec / (1000 * 60 * 60);

        String sec =(second < 10)? "0" + second : "" + second;
        String min =(minute < 10)? "0" + minute : "" + minute;

        String duration = "" + hour;
        if (hour > 0) {
            duration = "" + hour + ":" + min + ":" + sec;
        } else {
            duration = "" + min + ":" + sec;
        }
        return duration;
    }

    /**
     * progress is a percentage. Because the total is truncated to whole seconds first, the result
     * is always a whole second: progress 50 of 125,500 ms gives 125 s, then 62.5, cast to 62, so
     * 62000. A total of 0 gives 0.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * True on Jelly Bean, API level 16, or later.
     */
    public static boolean currentVersionSupportBigNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * True on Ice Cream Sandwich, API level 14, or later.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
