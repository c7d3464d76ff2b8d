/*
 * Plays a list of audio tracks through one ExoPlayer instance inside a foreground service, with
 * all shared playback state (track list, current index, book playing, speed, repeat and pause
 * flags, seek position) kept in the MyApplication object. While no notification has been built
 * yet, onStartCommand registers lock-screen controls, starts the current track, creates the
 * notification channel, posts the notification and installs three Handlers into the application
 * object. Later start intents carry notification button actions, which are routed to Controls. A
 * Timer posts ticks to a main-thread Handler that pushes progress to the application's progress
 * handler and applies flagged speed or repeat changes. Player state changes are mirrored into the
 * application object, and onDestroy releases the player, timer and lock-screen registrations.
 */
package com.lorrimex.englishlisteningalllevel.sound.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.receiver.NotificationBroadcast;
import com.lorrimex.englishlisteningalllevel.sound.ultis.PlayerConstants;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.MainActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A started service only, since onBind returns null. It implements the focus listener so it can be
 * passed to requestAudioFocus and abandonAudioFocus.
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener{

    private String LOG_CLASS = SongService.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this service; each onCreate replaces it and
     * onDestroy cancels it.
     */
    private static Timer timer;
    /**
     * The application object cast from getApplicationContext; all playback state other components
     * read or write lives there.
     */
    private MyApplication globalVariable;

    private final int defaultDrawable = R.drawable.default_book_bg;

    //media player
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer exoPlayer;
    /**
     * Set by onPlayerError and consumed in onPlayerStateChanged, where the next STATE_IDLE report
     * turns into STATE_ERROR.
     */
    private boolean isPlayerError = false;

    private static final boolean useCheckLinkDebug = false;
    /**
     * Stored in the application's playback state next to ExoPlayer's Player.STATE_* codes, which
     * run from 1 (STATE_IDLE) to 4 (STATE_ENDED), so 5 cannot be mistaken for one of them.
     */
    public static final int STATE_ERROR = 5;

    private final boolean useExoplayer = true;

    //AudioManager
    private AudioManager audioManager;

    //Notification
    private static boolean currentVersionSupportLockScreenControls = false;
    /**
     * Both flags are set once in onCreate; they decide whether the RemoteControlClient is used and
     * whether bigContentView is filled in.
     */
    private static boolean currentVersionSupportBigNotification = false;

    /**
     * Actions of the intents that notification buttons send back to this service; onStartCommand
     * compares the incoming action against each of them.
     */
    public static final String NOTIFY_PREVIOUS = "com.lorrimex.englishlisteningalllevel.previous";
    public static final String NOTIFY_DELETE = "com.lorrimex.englishlisteningalllevel.delete";
    public static final String NOTIFY_PAUSE = "com.lorrimex.englishlisteningalllevel.pause";
    public static final String NOTIFY_PLAY = "com.lorrimex.englishlisteningalllevel.play";
    public static final String NOTIFY_NEXT = "com.lorrimex.englishlisteningalllevel.next";
    public static final String NOTIFY_RESUME_APP = "com.lorrimex.englishlisteningalllevel.resumeapp";

    /**
     * Every startForeground call uses this ID, so each rebuilt notification replaces the one shown
     * before.
     */
    private int NOTIFICATION_ID = 1111;
    /**
     * Null until UpdateMetadata first runs; onDestroy checks it before clearing the lock-screen
     * metadata.
     */
    private RemoteControlClient.MetadataEditor metadataEditor;
    private RemoteControlClient remoteControlClient;
    private ComponentName remoteComponentName;
    /**
     * Stays null until the first newNotification thread builds one, and onStartCommand treats null
     * as meaning setup has not happened yet.
     */
    private Notification notification;

    /**
     * Builds the single player used for the service's whole life; playMedia re-prepares it for
     * each track instead of creating a new one.
     */
    @Override
    public void onCreate() {
        MyUtils.LOG(" ============ onCreate ");
        globalVariable = (MyApplication) getApplicationContext();
        // 1. Create a default TrackSelector
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The track selector picks tracks adaptively using the bandwidth meter's estimates.
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //set Notification bar
        currentVersionSupportBigNotification = UtilFunctions.currentVersionSupportBigNotification();
        currentVersionSupportLockScreenControls = UtilFunctions.currentVersionSupportLockScreenControls();

        // A fresh Timer is needed because a cancelled Timer throws IllegalStateException when
        // asked to schedule again.
        timer = new Timer();

        // Only the state-change and error callbacks act; the rest are empty.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                MyUtils.LOG(" +++++ playbackState: " + playbackState);
                // Every state is stored first, so the error branch below can overwrite it with
                // STATE_ERROR afterwards.
                globalVariable.setPlaybackState(playbackState);
                //STATE_IDLE, STATE_BUFFERING, STATE_READY, or STATE_ENDED.
                if(globalVariable.getPlaybackState() == Player.STATE_ENDED){
                    // Auto-advance stops at the last track. With 5 tracks (indexes 0 to 4), ending
                    // at index 3 gives 3 < 4 and moves on, while ending at index 4 leaves the
                    // player ended.
                    if (globalVariable.getSongNumber() < globalVariable.getSongList().size() - 1) {
                        Controls.nextControl(getApplicationContext());
                    }
                }else if(isPlayerError){
                    // Only the combination of an earlier onPlayerError and an idle report becomes
                    // STATE_ERROR. The flag is then cleared, so later idle states are stored as
                    // plain STATE_IDLE.
                    if(playbackState == Player.STATE_IDLE){
                        globalVariable.setPlaybackState(STATE_ERROR);
                        isPlayerError = false;
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only the flag is recorded; the exception itself is neither logged nor kept.
                isPlayerError = true;
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        super.onCreate();
    }

    /**
     * The Handler(Callback) constructor binds to the calling thread's Looper, so when this is
     * called from onStartCommand all three callbacks run on the main thread. The song-change
     * handler reads the index and book at handling time, so senders must update those in the
     * application object before sending.
     */
    public void createSongHandler() {
        try {
            // Each handler is built while this service is running and stored in the application
            // object, which holds the only reference.
            globalVariable.setSongChangeHandler(new Handler(new Handler.Callback() {
                public boolean handleMessage(android.os.Message msg) {
                    BookInfo bookPlaying = globalVariable.getBookPlaying();
                    String songPath = globalVariable.getSongList().get(globalVariable.getSongNumber());
                    // The notification is rebuilt on its own thread, so it runs alongside playSong
                    // rather than before it.
                    newNotification();
                    try {
                        playSong(songPath, bookPlaying);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Handler fall through to its own handleMessage, which
                    // does nothing for a plain Handler.
                    return false;
                }
            }));

            globalVariable.setPlayPauseHandler(new Handler(new Handler.Callback() {
                public boolean handleMessage(android.os.Message msg) {
                    // msg.obj is cast to String, so senders must put a PlayerConstants message
                    // there. Any other string leaves the player as it is but still rebuilds the
                    // notification.
                    String msgState = (String) msg.obj;
                    if (exoPlayer != null) {
                        if (msgState.equalsIgnoreCase(PlayerConstants.PLAY_MESSAGE)) {
                            globalVariable.setSongPause(false);
                            if (currentVersionSupportLockScreenControls) {
                                // remoteControlClient exists only if RegisterRemoteClient ran,
                                // which happens under this same flag.
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                            }
                            // setPlayWhenReady pauses or resumes without losing the current
                            // position or the prepared source.
                            exoPlayer.setPlayWhenReady(true);
                        } else if (msgState.equalsIgnoreCase(PlayerConstants.PAUSE_MESSAGE)) {
                            globalVariable.setSongPause(true);
                            if (currentVersionSupportLockScreenControls) {
                                remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                            }
                            exoPlayer.setPlayWhenReady(false);
                        }
                        // The notification is rebuilt so its play and pause buttons match the
                        // pause flag just set.
                        newNotification();
                        Log.d("TAG", "TAG Pressed: " + msgState);
                    }
                    return false;
                }
            }));

            globalVariable.setSeekbarHandler(new Handler(new Handler.Callback() {
                public boolean handleMessage(android.os.Message msg) {
                    // -1 means no seek is pending. It is reset after seeking so a repeated message
                    // does not seek again; while the player is null the request stays pending.
                    if (globalVariable.getSeekbarPos() != -1) {
                        if (exoPlayer != null) {
                            MyUtils.LOG(" globalVariable.getSeekbarPos " + globalVariable.getSeekbarPos());
                            // The position is passed to seekTo, which takes milliseconds.
                            exoPlayer.seekTo(globalVariable.getSeekbarPos());
                            globalVariable.setSeekbarPos(-1);
                        }
                    }

                    return false;
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * START_STICKY asks the system to restart the service after killing it. On such a restart the
     * intent is null and notification is null again, so the setup branch runs.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        MyUtils.LOG(" onStartCommand  ");
        if(notification != null) {
            MyUtils.LOG(" intent.getAction()  " + intent.getAction());
        }
        try {
            // The order matters: RegisterRemoteClient must run before playSong, which calls
            // remoteControlClient.setPlaybackState. The channel must exist before newNotification
            // sets CHANNEL_ID on API 26+. The handlers are installed last.
            if (notification == null) {

                MyUtils.LOG(" onStartCommand  create notification");
                if (currentVersionSupportLockScreenControls) {
                    RegisterRemoteClient();
                }
                // An index outside the song list makes get throw, and the catch below then skips
                // every remaining setup step.
                String songPath = globalVariable.getSongList().get(globalVariable.getSongNumber());

                playSong(songPath, globalVariable.getBookPlaying());

                createNotificationChannel();

               newNotification();

               createSongHandler();

            } else if (intent.getAction() != null) {
                if (intent.getAction().equals(SongService.NOTIFY_PREVIOUS)) {
                    MyUtils.LOG(" SongService.NOTIFY_PREVIOUS ");
                    Controls.previousControl(getApplicationContext());
                } else if (intent.getAction().equals(SongService.NOTIFY_DELETE)) {
                    MyUtils.LOG(" SongService.NOTIFY_DELETE ");
                    // Delete is handled by calling the receiver's onReceive directly with this
                    // intent rather than by broadcasting it.
                    new NotificationBroadcast().onReceive(getApplicationContext(), intent);
                } else if (intent.getAction().equals(SongService.NOTIFY_PAUSE)) {
                    MyUtils.LOG(" SongService.NOTIFY_PAUSE ");
                    Controls.pauseControl(getApplicationContext());
                } else if (intent.getAction().equals(SongService.NOTIFY_PLAY)) {
                    MyUtils.LOG(" SongService.NOTIFY_PLAY ");
                    Controls.playControl(getApplicationContext());
                } else if (intent.getAction().equals(SongService.NOTIFY_NEXT)) {
                    MyUtils.LOG(" SongService.NOTIFY_NEXT ");
                    Controls.nextControl(getApplicationContext());
                } else if (intent.getAction().equals(SongService.NOTIFY_RESUME_APP)) {
                    // This action is logged and nothing else is done.
                    MyUtils.LOG(" SongService.NOTIFY_RESUME_APP ");

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Each call starts its own thread, and whichever thread finishes last decides the notification
     * that is shown. An exception anywhere inside, such as a null book playing, is caught and no
     * notification is posted.
     */
    private void newNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    MyUtils.LOG(" newNotification ");
                    String songName = globalVariable.getBookPlaying().getBookTitle();
                    String chude = globalVariable.getBookPlaying().getBookChude();

                    RemoteViews simpleContentView = new RemoteViews(getApplicationContext().getPackageName(),
                            R.layout.custom_notification);
                    RemoteViews expandedView = new RemoteViews(getApplicationContext().getPackageName(),
                            R.layout.big_notification);

                    Notification.Builder builder = new Notification.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.ic_music)
                            .setPriority(Notification.PRIORITY_LOW)
                            .setContentTitle(songName);
                    // On API 26 and later a notification without a channel is not shown, so this
                    // ID must match the one passed to createNotificationChannel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId(CHANNEL_ID);
                    }
                    // The notification is built first and its contentView and bigContentView
                    // fields are then assigned directly, replacing the builder's default layout.
                    notification = builder.build();

                    // Both layouts get the same pending intents, so the buttons behave alike
                    // whether the notification is collapsed or expanded.
                    setListeners(simpleContentView);
                    setListeners(expandedView);

                    notification.contentView = simpleContentView;
                    if (currentVersionSupportBigNotification) {
                        notification.bigContentView = expandedView;
                    }

                    String thumbnailUrl = globalVariable.getBookPlaying().getBookThumbnail();
                    // When no bitmap comes back, both layouts fall back to the default book
                    // drawable below.
                    Bitmap bitmapCover = UtilFunctions.getBitmap(getApplicationContext(), thumbnailUrl, 384, 512);

                    if(bitmapCover != null) {
                        notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmapCover);
                        if (currentVersionSupportBigNotification) {
                            notification.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, bitmapCover);
                        }
                    } else {
                        notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_book_bg);
                        if (currentVersionSupportBigNotification) {
                            notification.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_book_bg);
                        }
                    }


                    // A paused player shows only the play button and a playing one only the pause
                    // button, so exactly one of the two is visible.
                    if (globalVariable.getSongPause()) {
                        notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
                        notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

                        if (currentVersionSupportBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                        }
                    } else {
                        notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                        notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

                        if (currentVersionSupportBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                            notification.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                        }
                    }

                    notification.contentView.setTextViewText(R.id.textSongName, songName);
                    notification.contentView.setTextViewText(R.id.textAlbumName, chude);

                    if (currentVersionSupportBigNotification) {
                        notification.bigContentView.setTextViewText(R.id.textSongName, songName);
                        notification.bigContentView.setTextViewText(R.id.textAlbumName, chude);
                    }


                    // An ongoing notification cannot be swiped away by the user.
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;

                    // Called from the worker thread on every rebuild; it keeps the service in the
                    // foreground and replaces the notification shown under the same ID.
                    startForeground(NOTIFICATION_ID, notification);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Used both to create the channel and to tag each notification built in newNotification.
     */
    private String CHANNEL_ID = "com.lorrimex.englishlisteningalllevel";
    private String CHANNEL_NAME = "Listen English Conversation";
    /**
     * Calling createNotificationChannel again with an existing ID does not create a second
     * channel, so running setup more than once adds no duplicates.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * All five service intents use request code 0 and flags 0 and differ only in action. Because
     * PendingIntent matching compares actions, they remain five separate pending intents.
     */
    public void setListeners(RemoteViews view) {

        Intent previous = new Intent(this, SongService.class);
        previous.setAction(SongService.NOTIFY_PREVIOUS);

        PendingIntent pendingPrevious = PendingIntent.getService(this,
                0, previous, 0);
        view.setOnClickPendingIntent(R.id.btnPrevious, pendingPrevious);

        Intent play = new Intent(this, SongService.class);
        play.setAction(SongService.NOTIFY_PLAY);

        PendingIntent pendingPlay = PendingIntent.getService(this,
                0, play, 0);
        view.setOnClickPendingIntent(R.id.btnPlay, pendingPlay);

        Intent pause = new Intent(this, SongService.class);
        pause.setAction(SongService.NOTIFY_PAUSE);

        PendingIntent pendingPause = PendingIntent.getService(this,
                0, pause, 0);
        view.setOnClickPendingIntent(R.id.btnPause, pendingPause);

        Intent next = new Intent(this, SongService.class);
        next.setAction(SongService.NOTIFY_NEXT);

        PendingIntent pendingNext = PendingIntent.getService(this,
                0, next, 0);
        view.setOnClickPendingIntent(R.id.btnNext, pendingNext);

        Intent delete = new Intent(this, SongService.class);
        delete.setAction(SongService.NOTIFY_DELETE);

        PendingIntent pendingDelete = PendingIntent.getService(this,
                0, delete, 0);
        view.setOnClickPendingIntent(R.id.btnDelete, pendingDelete);


        // Tapping the info area or the artwork opens MainActivity; SINGLE_TOP reuses it if it is
        // already on top of the stack.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time truncated from long to int, and FLAG_UPDATE_CURRENT
        // refreshes the extras of any matching pending intent.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(),
                (int) System.currentTimeMillis(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.layoutInfo, intent);
        view.setOnClickPendingIntent(R.id.imageViewAlbumArt, intent);

    }

    @Override
    public void onDestroy() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }

        if(exoPlayer != null) {
            exoPlayer.stop();
            // After release the player cannot be used again; setting it to null makes the tick
            // handler and play/pause handler skip their work.
            exoPlayer.release();
            exoPlayer = null;
        }
        // The progress ticks end with the service; the next onCreate makes a new timer.
        timer.cancel();


        // The metadata is cleared and applied so the lock screen drops this book's details, and
        // the client, the media button receiver and audio focus are given back.
        // metadataEditor stays null until the first UpdateMetadata call.
        if (currentVersionSupportLockScreenControls && metadataEditor != null) {
            audioManager.abandonAudioFocus(this);
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(remoteComponentName);
            remoteComponentName = null;
            remoteControlClient = null;
            audioManager = null;
            metadataEditor.clear();
            metadataEditor.apply();
            metadataEditor = null;

        }
        // The base class is called last, after every resource has been released.
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service, the
     * main thread, so timer ticks reach the player there instead of on the Timer thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //exoplayer
            if(exoPlayer != null){
                // Speed and repeat changes take effect only when the application flags them, and
                // the flag is then cleared. A change is applied within one tick, about 100 ms.
                if(globalVariable.GetPlayerIsChangedParam()){
                    // The second argument keeps the pitch at 1, so only the playback speed
                    // changes.
                    PlaybackParameters param = new PlaybackParameters(globalVariable.getPlayerSpeed(), 1f);
                    exoPlayer.setPlaybackParameters(param);

                    if(globalVariable.getPlayerIsRepeat()) {
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                    } else {
                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                    }
                    globalVariable.setPlayerIsChangedParam(false);
                }

                // The multiplication is done in long before the cast. At position 30000 ms with
                // duration 120000 ms this gives 30000 * 100 / 120000 = 25.
                int progress = (int) (exoPlayer.getContentPosition() * 100 / exoPlayer.getDuration());

                // The receiver must read the array as [position ms, duration ms, percent].
                Integer[] data = new Integer[] {
                        (int) (exoPlayer.getCurrentPosition()),
                        (int) (exoPlayer.getDuration()),
                        progress
                };

                try {
                    // Any exception here, such as no progress handler having been set, is
                    // swallowed so the ticks continue.
                    globalVariable.getProgressbarHandler().sendMessage(globalVariable.getProgressbarHandler().obtainMessage(0, data));
                } catch (Exception ex) {
                }
            }

        }
    };

    /**
     * Runs on the Timer's own thread and only posts an empty message to the main-thread handler.
     */
    private class MainTask extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Lock-screen metadata and the playing state are updated first, then the track is prepared,
     * then the application's current speed and repeat settings are applied to it.
     */
    private void playSong(String songPath, BookInfo bookInfo) {
        MyUtils.LOG("playSong "+globalVariable.getSongNumber()+" :" + songPath);

        if (currentVersionSupportLockScreenControls) {
            // UpdateMetadata runs on its own thread, so starting playback does not wait for its
            // bitmap load or focus request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UpdateMetadata(bookInfo);
                }
            }).start();

            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }

        playMedia(songPath, bookInfo);

        // The settings are applied again for every track, so they match the application's values
        // even when no change flag was raised.
        PlaybackParameters param = new PlaybackParameters(globalVariable.getPlayerSpeed(), 1f);
        exoPlayer.setPlaybackParameters(param);
        if(globalVariable.getPlayerIsRepeat()) {
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        } else {
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * The data source factory is HTTP-only, so songPath must be an http or https URL. The string
     * passed to it is the user agent sent with each request.
     */
    public void playMedia(String songPath, BookInfo bookInfo){
        try {
            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            Uri mediaUri = Uri.parse(songPath);

            // This is the MediaSource representing the media to be played.
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // With no event handler or listener passed here, load errors reach this service only
            // through the player's onPlayerError callback.
            MediaSource videoSource = new ExtractorMediaSource(mediaUri, dataSourceFactory,
                    extractorsFactory, null, null);
            // Prepare the player with the source.
            exoPlayer.prepare(videoSource);
            // Playback starts on its own once enough data is buffered.
            exoPlayer.setPlayWhenReady(true);
            // Each call to playMedia schedules another 100 ms task on the same static timer. The
            // timer is cancelled only in onDestroy, so the tick rate grows with every song
            // played.
            timer.scheduleAtFixedRate(new MainTask(), 100, 100);
        } catch (Exception ex) {
            // Failures are logged with the track index and path, and the timer is not scheduled
            // for that track.
            MyUtils.LOG("exoplayer error playSong "+globalVariable.getSongNumber()+" :" + songPath);
            MyUtils.LOG("exoplayer error "+ex.toString());
        }
    }

    /**
     * The media button receiver and client are registered only once, while remoteControlClient is
     * null, but the transport flags are set on every call. Any exception is ignored, which can
     * leave remoteControlClient null.
     */
    private void RegisterRemoteClient() {
        remoteComponentName = new ComponentName(getApplicationContext(), new NotificationBroadcast().ComponentName());
        try {
            if(remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns at once when no client is registered. Otherwise it replaces the lock-screen metadata
     * and then requests audio focus for the music stream each time it runs.
     */
    private void UpdateMetadata(BookInfo bookInfo) {
        if (remoteControlClient== null)
            return;
        MyUtils.LOG("UpdateMetadata");
        try {
            // Passing true starts from empty metadata, so nothing is carried over from the
            // previous track. The editor is kept in a field so onDestroy can clear it.
            metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, bookInfo.getBookChude());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, bookInfo.getBookAuthor());
            metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, bookInfo.getBookTitle());

            // The artwork is taken from the application's current book, not from the bookInfo
            // argument used for the text fields above.
            String thumbnailUrl = globalVariable.getBookPlaying().getBookThumbnail();
            Bitmap bitmapCover = UtilFunctions.getBitmap(getApplicationContext(), thumbnailUrl, 384, 512);

            if (bitmapCover == null)
                bitmapCover = BitmapFactory.decodeResource(getResources(), R.drawable.default_book_bg);

            metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmapCover);
            // apply pushes the album, artist, title and artwork to the client in one step.
            metadataEditor.apply();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Focus changes are received but nothing is done with them, so playback carries on regardless.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }
}
