/*
 * Serves as a process-wide store reached through the static getInstance(), holding one Gson,
 * wrapping the Google Analytics tracker in screen, exception and event helpers, and caching book
 * lists and audio player state shared between screens. onCreate sets the instance, so
 * getInstance() returns null until the framework has created the application. List setters copy
 * the caller's list into a fresh one, while getters hand back the stored list itself, so changes
 * made through a getter reach every other reader. ResetVaulues clears the cache and player state,
 * and isInvalidData reports whether the core lists need loading again.
 */
package com.lorrimex.englishlisteningalllevel.ultis;

import android.app.Application;
import android.os.Handler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.models.Theloai;

import java.util.ArrayList;

public class MyApplication extends Application {

    /**
     * It is set once in onCreate and never cleared.
     */
    private static MyApplication mInstance;
    // for app common
    private Gson mGSon;

    //for cache some data
    private ArrayList<BookInfo> arrayAllBook = new ArrayList<BookInfo>();
    private ArrayList<BookInfo> arrayNoibat = new ArrayList<BookInfo>();
    private ArrayList<Theloai> arrayTheloai = new ArrayList<Theloai>();
    private ArrayList<BookInfo> arrayFinishBooks = new ArrayList<BookInfo>();
    private ArrayList<BookInfo> arrayFavouristBooks = new ArrayList<BookInfo>();
    private ArrayList<Rms> rmsContinue = new ArrayList<Rms>();
    /**
     * Starts as an empty Rms; setRmsSaved never leaves it null, only ResetVaulues does.
     */
    private Rms RmsSaved = new Rms();


    //for player book
    private BookInfo bookPlaying;
    /**
     * The setters store these values as given, and nothing here keeps SONG_NUMBER within the
     * bounds of SONGS_LIST.
     */
    private ArrayList<String> SONGS_LIST = new ArrayList<String>();
    private int SONG_NUMBER = 0;
    private boolean SONG_PAUSED = true;
    /**
     * SEEKBAR_POS and PLAYBACK_STATE start at -1, the same value ResetVaulues restores, so readers
     * see -1 until a setter runs.
     */
    private int SEEKBAR_POS = -1;
    private int PLAYBACK_STATE = -1;
    private float PLAYER_SPEED = 1f;
    private boolean PLAYER_REPEAT = false;
    private boolean PLAYER_IS_CHANGE_PARAM = false;
    private boolean canResumePlayBook = false;

    /**
     * Other components register these handlers so messages can be posted to them; each stays null
     * until its setter runs, and becomes null again after ResetVaulues.
     */
    private Handler SONG_CHANGE_HANDLER;
    private Handler PLAY_PAUSE_HANDLER;
    private Handler PROGRESSBAR_HANDLER;
    private Handler SEEKBAR_HANDLER;


    public static MyApplication getInstance(){
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MyUtils.LOG("AppConfig.arrayListYeuthich onCreate");

        mInstance = this;

        mGSon = new Gson();

        // init google analytics
        AnalyticsTrackers.initialize(this);
        // initialize is called before getInstance() is used, and this get obtains the APP tracker
        // once at startup and discards the result.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    public Gson getGSon(){
        return this.mGSon;
    }

    // for google analytics
    synchronized public Tracker getGoogleAnalyticsTracker() {
        // The method is synchronized on this application object, so concurrent callers fetch the
        // tracker one at a time, and every tracking helper below goes through it.
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /***
     * Tracking screen view
     *
     * @param screenName
     *            screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // dispatchLocalHits sends queued hits now instead of waiting for the periodic dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /***
     * Tracking exception
     *
     * @param e
     *            exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception is ignored; otherwise the description is built from the current
        // thread's name and the exception, and the hit is always marked non-fatal.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();
            t.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(this, null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /***
     * Tracking event
     *
     * @param category
     *            event category
     * @param action
     *            action of the event
     * @param label
     *            label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * The lists, RmsSaved and bookPlaying become null rather than empty, so their getters return
     * null until the matching setter runs. SONGS_LIST and the Gson are left as they are, and the
     * player fields go back to their starting values.
     */
    public void ResetVaulues(){
        this.arrayAllBook = null;
        this.arrayNoibat = null;
        this.arrayTheloai = null;
        this.arrayFinishBooks = null;
        this.arrayFavouristBooks = null;
        this.rmsContinue = null;
        this.RmsSaved = null;
        this.bookPlaying = null;

        this.SONG_NUMBER = 0;
        this.SONG_PAUSED = true;
        this.SEEKBAR_POS = -1;
        this.PLAYBACK_STATE = -1;
        this.PLAYER_SPEED = 1f;
        this.PLAYER_REPEAT = false;
        this.PLAYER_IS_CHANGE_PARAM = false;
        this.canResumePlayBook = false;

        this.SONG_CHANGE_HANDLER = null;
        this.PLAY_PAUSE_HANDLER = null;
        this.PROGRESSBAR_HANDLER = null;
        this.SEEKBAR_HANDLER = null;
    }


    public boolean isInvalidData(){
        // Returns true when arrayNoibat, arrayTheloai or arrayAllBook is null or empty, as after
        // ResetVaulues; the finished, favourite and continue lists are not checked. For example,
        // after setArrayAllBook(null) that list is empty, so this returns true.
        if (     this.getArrayNoibat() == null || this.getArrayNoibat().size() == 0
                || this.getArrayTheloai() == null || this.getArrayTheloai().size() == 0
                || this.getArrayAllBook() == null || this.getArrayAllBook().size() == 0
           ){
            MyUtils.LOG("isInvalidData() true");
            return true;
        }else {
            MyUtils.LOG("isInvalidData() false");
            return false;
        }
    }

    /**
     * SET/GET GLOBAL VARIABLE
     */
    public ArrayList<BookInfo> getArrayAllBook(){
        // Returns the stored list itself, so adding to it or removing from it changes the cache
        // for every caller.
        return arrayAllBook;
    }

    public void setArrayAllBook(ArrayList<BookInfo> value) {
        // A new list is made first so the cache never shares a list object with the caller, though
        // elements are copied by reference. A null value leaves an empty list, not null, and the
        // other list setters below follow the same pattern.
        this.arrayAllBook = new ArrayList<BookInfo>();
        if (value == null) return;

        for (int i =0;i< value.size();i++){
            this.arrayAllBook.add(value.get(i));
        }
    }

    public ArrayList<BookInfo> getArrayNoibat(){
        return arrayNoibat;
    }

    public void setArrayNoibat(ArrayList<BookInfo> value) {
        this.arrayNoibat = new ArrayList<BookInfo>();
        if (value == null) return;

        for (int i =0;i< value.size();i++){
            this.arrayNoibat.add(value.get(i));
        }
    }

    public ArrayList<Theloai> getArrayTheloai(){
        return arrayTheloai;
    }

    public void setArrayTheloai(ArrayList<Theloai> value) {
        this.arrayTheloai = new ArrayList<Theloai>();
        if (value == null) return;

        for (int i =0;i< value.size();i++){
            this.arrayTheloai.add(value.get(i));
        }
    }

    public ArrayList<BookInfo> getArrayFinishBooks(){
        return arrayFinishBooks;
    }

    public void setArrayFinishBooks(ArrayList<BookInfo> value){
        this.arrayFinishBooks = new ArrayList<BookInfo>();
        if (value == null) return;

        for(int i=0;i<value.size();i++){
            this.arrayFinishBooks.add(value.get(i));
        }
    }

    public ArrayList<BookInfo> getArrayFavouristBooks(){
        return arrayFavouristBooks;
    }

    public void setArrayFavouristBooks(ArrayList<BookInfo> value){
        this.arrayFavouristBooks = new ArrayList<BookInfo>();
        if (value == null) return;
        for(int i=0;i<value.size();i++){
            this.arrayFavouristBooks.add(value.get(i));
        }

    }

    public ArrayList<Rms> getRmsContinue(){
        return rmsContinue;
    }

    public void setRmsContinue(ArrayList<Rms> value){
        this.rmsContinue = new ArrayList<Rms>();
        if (value == null) return;
        for(int i=0;i<value.size();i++){
            this.rmsContinue.add(value.get(i));
        }
    }

    public Rms getRmsSaved(){
        return RmsSaved;
    }

    public void setRmsSaved(Rms rms){
        // A null argument stores a fresh empty Rms; otherwise the given object itself is kept, not
        // a copy.
        this.RmsSaved = new Rms();
        if (rms == null) return;
        this.RmsSaved = rms;
    }

    public BookInfo getBookPlaying(){
        return this.bookPlaying;
    }

    public void setBookPlaying(BookInfo bookinfo){
        // Follows the same rule as setRmsSaved, so getBookPlaying returns null only before the
        // first call or after ResetVaulues.
        this.bookPlaying = new BookInfo();
        if (bookinfo == null) return;
        this.bookPlaying = bookinfo;
    }

    public ArrayList<String> getSongList(){
        return this.SONGS_LIST;
    }

    public void setSongList(ArrayList<String> songList){
        // ResetVaulues does not touch this list, so the last list set here survives a reset.
        this.SONGS_LIST = new ArrayList<String>();
        if (songList == null) return;
        for(int i=0;i<songList.size();i++){
            this.SONGS_LIST.add(songList.get(i));
        }
    }

    public int getSongNumber(){
        return this.SONG_NUMBER;
    }

    public void setSongNumber(int songNumber){
        this.SONG_NUMBER = songNumber;
    }

    public boolean getSongPause(){
        return this.SONG_PAUSED;
    }

    public void setSongPause(boolean SongPaused){
        this.SONG_PAUSED = SongPaused;
    }

    public int getSeekbarPos(){
        return this.SEEKBAR_POS;
    }

    public void setSeekbarPos(int SeekbarPos){
        this.SEEKBAR_POS = SeekbarPos;
    }

    public int getPlaybackState(){
        return this.PLAYBACK_STATE;
    }

    public void setPlayerSpeed(float Speed){
        this.PLAYER_SPEED = Speed;
    }

    public float getPlayerSpeed(){
        return this.PLAYER_SPEED;
    }

    public void setPlayerIsRepeat(boolean IsRepeat){
        this.PLAYER_REPEAT = IsRepeat;
    }

    public boolean getPlayerIsRepeat(){
        return this.PLAYER_REPEAT;
    }

    public void setPlayerIsChangedParam(boolean isChanged){
        this.PLAYER_IS_CHANGE_PARAM = isChanged;
    }

    public boolean GetPlayerIsChangedParam(){
        return this.PLAYER_IS_CHANGE_PARAM;
    }

    public void setPlaybackState(int PlaybackState){
        this.PLAYBACK_STATE = PlaybackState;
    }


    public boolean getCanResumePlaying(){
        return this.canResumePlayBook;
    }

    public void setCanResumePlaying(boolean canResume){
        this.canResumePlayBook = canResume;
    }

    public Handler getSongChangeHandler(){
        return this.SONG_CHANGE_HANDLER;
    }
    public void setSongChangeHandler(Handler handler){
        this.SONG_CHANGE_HANDLER = handler;
    }

    public Handler getPlayPauseHandler(){
        return this.PLAY_PAUSE_HANDLER;
    }
    public void setPlayPauseHandler(Handler handler){
        this.PLAY_PAUSE_HANDLER = handler;
    }

    public Handler getProgressbarHandler(){
        return this.PROGRESSBAR_HANDLER;
    }
    public void setProgressbarHandler(Handler handler){
        this.PROGRESSBAR_HANDLER = handler;
    }

    public Handler getSeekbarHandler(){
        return this.SEEKBAR_HANDLER;
    }
    public void setSeekbarHandler(Handler handler){
        this.SEEKBAR_HANDLER = handler;
    }


}
