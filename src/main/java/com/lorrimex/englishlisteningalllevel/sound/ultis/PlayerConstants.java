/*
 * Static, reassignable state for audio playback that any class can read or write: a list of song
 * strings with the current index, four handlers, pause and change flags, a seek position, the
 * current book, a playback state and a resume flag.
 */
package com.lorrimex.englishlisteningalllevel.sound.ultis;

import android.os.Handler;

import com.lorrimex.englishlisteningalllevel.models.BookInfo;

import java.util.ArrayList;

public class PlayerConstants {
    // Songs list
    public static ArrayList<String> SONGS_LIST = new ArrayList<>();
    public static int SONG_NUMBER;

    // Handler to send message from UI to service and vice versa
    public static Handler SEEKBAR_HANDLER;
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;
    public static Handler SONG_CHANGE_HANDLER;

    // Variable holding song playing status
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;
    public static int SEEKBAR_POS = -1;

    public static BookInfo bookInfo;
    public static int PLAYBACK_STATE = -1;
    public static boolean canResumePlayBook = false;

    /**
     * These two message strings are the only fixed values here; every other field can be
     * reassigned from anywhere.
     */
    public static final String PLAY_MESSAGE = "play";
    public static final String PAUSE_MESSAGE = "pause";
}
