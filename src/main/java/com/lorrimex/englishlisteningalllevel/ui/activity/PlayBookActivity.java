/*
 * Shows the player screen for the book currently held in the shared MyApplication object and
 * relays the user's playback commands through Controls to SongService. onCreate picks the theme
 * from the DARK_MODE preference, binds the views, copies the playing book's fields and wires the
 * buttons and seek bar. onResume installs a Handler that keeps the latest progress array in mes,
 * and starts a 200 ms loop that redraws the times, seek bar, buffering spinner and play/pause icon
 * from that array and the shared state. Two AsyncTask subclasses load book lists from the web or
 * from assets into AppConfig, move them into the shared object, restore saved playback through
 * ReloadRMS and then rebuild the view or close.
 */
package com.lorrimex.englishlisteningalllevel.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.ViewpagerBook;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.fragment.Fragment_Play_DS_Tap;
import com.lorrimex.englishlisteningalllevel.ui.fragment.Fragment_book_cycle;
import com.lorrimex.englishlisteningalllevel.ultis.AdsManager;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class PlayBookActivity extends AppCompatActivity {

    /**
     * Application-wide state shared with the player service: the playing book, track list and
     * number, playback state, pause, repeat and speed flags, pending seek position and the
     * progress Handler.
     */
    private MyApplication globalVariable;

    private ViewPager viewPager;
    private ImageButton imgPrev, imgNext, imgPlay, imbRepeat;
    private ProgressBar pProgressBar;
    private SeekBar seekBar;
    private TextView txttime, txtTotaltime, txtSpeed;

    /**
     * Duration of the current track, copied from mes[1] on each tick; onStopTrackingTouch turns
     * seek bar progress into a position with it.
     */
    private int  totaltime = 0;

    private String bookthumb, booktitle, bookauthor, booktheloai, bookShorDes,bookaudio;

    private RelativeLayout adViewContainer;
    private LinearLayout seekbarLinearLayout;

    private Runnable runnable;
    private Handler handler;
    private ViewpagerBook adapterbook;
    private Fragment_book_cycle fragmentBookCycle;
    private Fragment_Play_DS_Tap fragment_play_ds_tap;

    /**
     * Latest progress values from the Handler: index 0 is shown as the elapsed time, index 1 as
     * the total time, and index 2 is the seek bar progress on its 0 to 100 scale.
     */
    private Integer[] mes;
    /**
     * Song number the track list fragment was last refreshed for; -1 means none yet, so the first
     * updateUI always refreshes it.
     */
    private int currentSoundID = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the layout would
        // inflate with the default theme.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)){
            this.setTheme(R.style.DarkTheme);
        }else {
            this.setTheme(R.style.AppTheme);
        }
        currentSoundID = -1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_book);

        globalVariable = (MyApplication) getApplicationContext();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Order matters: mapping binds the views that setupView fills, and setupView sets
        // booktitle, which setupToolbar uses as the title.
        mapping();
        setupView();
        setupToolbar();
        Function();

        // Saves the shared playback state to rmsApp.txt; the same save runs after every
        // play-button press and in onDestroy.
        MyUtils.SaveRmsOnInternalStorage(getApplicationContext(), "rmsApp.txt", globalVariable.getRmsSaved());
        AdsManager.showInterstitial(this);
        // adViewContainer is looked up at the end of setupView, so the banner call has to come
        // after it.
        AdsManager.showBanner(this, adViewContainer);

    }

    private void setupToolbar() {
        // Shows an up arrow tinted white in dark mode and black otherwise; SRC_ATOP recolors only
        // the arrow's opaque pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)){
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            }else {
                drawable.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            getSupportActionBar().setTitle(booktitle);
        }
    }

    /**
     * Wires every control on the screen. Each one sends its command through Controls or changes
     * flags in the shared object, and the polling loop redraws the icons and times from that state
     * afterwards.
     */
    private void Function() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyUtils.LOG(" imgPlay.setOnClickListener ");
                // A song number of -1 means no track is chosen, so play starts from the first
                // track.
                if (globalVariable.getSongNumber()==-1){
                    globalVariable.setSongNumber(0);
                }
                // With no service running, the pause flag is cleared before the service starts.
                // Otherwise the tap either restarts after the last track has ended, resumes when
                // paused, or pauses. The ended-on-last-track test is the same one changeButton
                // uses to show the play icon.
                if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())){
                    globalVariable.setSongPause(false);
                    Intent playIntent = new Intent(getApplicationContext(), SongService.class);
                    startService(playIntent);
                }else if(globalVariable.getPlaybackState()== Player.STATE_ENDED && globalVariable.getSongNumber()== globalVariable.getSongList().size() - 1){
                    // last track has ended: start over from the beginning
                    globalVariable.setSeekbarPos(0);
                    // seekControl reads the position from the shared object, so the position is
                    // reset to 0 before the call.
                    Controls.nextControl(getApplicationContext());
                    Controls.seekControl(getApplicationContext());
                }else if(globalVariable.getSongPause()){
                    Controls.playControl(getApplicationContext());
                }else {
                    Controls.pauseControl(getApplicationContext());
                }

                MyUtils.SaveRmsOnInternalStorage(getApplicationContext(), "rmsApp.txt", globalVariable.getRmsSaved());

            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imgPrev.setOnClickListener ");
                Controls.previousControl(getApplicationContext());

            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imgNext.setOnClickListener ");
                Controls.nextControl(getApplicationContext());

            }
        });

        imbRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imbRepeat.setOnClickListener ");
                // Turning repeat on or off also sets the changed-parameter flag, the same flag the
                // speed control sets.
                globalVariable.setPlayerIsRepeat(!globalVariable.getPlayerIsRepeat());
                // Keeps speed within 0.5 to 2.0, the range the speed button cycles through.
                if (globalVariable.getPlayerSpeed()>2.0f){
                    globalVariable.setPlayerSpeed(0.5f);
                }
                globalVariable.setPlayerIsChangedParam(true);
                if(globalVariable.getPlayerIsRepeat()){
                    imbRepeat.setImageResource(R.drawable.ic_repeat_red_40dp);
                    Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
                }else{

                    imbRepeat.setImageResource(R.drawable.ic_repeat_white_36dp);
                    Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
                }
            }

        });

        txtSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imbSpeed.setOnClickListener ");
                // Each tap adds 0.25 and wraps past 2.0 back to 0.5. For example, 1.75 goes to
                // 2.0, then 2.25 exceeds 2.0 and becomes 0.5, so the cycle has seven values.
                globalVariable.setPlayerSpeed(globalVariable.getPlayerSpeed() + 0.25f);
                if (globalVariable.getPlayerSpeed()>2.0f){
                    globalVariable.setPlayerSpeed(0.5f);
                }
                globalVariable.setPlayerIsChangedParam(true);
                txtSpeed.setText(globalVariable.getPlayerSpeed()+"x");
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar's 0 to 100 progress and totaltime into a playback position. If
                // no progress has arrived yet, totaltime is still 0.
                int currentPosition = UtilFunctions.progressToTimer(seekBar.getProgress(),
                        totaltime);

                // forward or backward to certain seconds
                globalVariable.setSeekbarPos(currentPosition);
                // The position goes into the shared object before seekControl is called, because
                // the call passes only a context. Playback then resumes, after the pause from
                // onStartTrackingTouch.
                Controls.seekControl(getApplicationContext());
                Controls.playControl(getApplicationContext());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while the thumb is being dragged, so playback does not move under the
                // user's finger.
                Controls.pauseControl(getApplicationContext());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * Copies the playing book's fields and builds the track list from its media string. It then
     * sets up the seek bar, speed label, repeat icon, pager and backgrounds. The two data-loading
     * tasks call it again after they restore a book.
     */
    private void setupView() {
        // With no book playing, the book fields stay null, so the toolbar title is null too.
        if (globalVariable.getBookPlaying()!=null) {
            bookaudio = globalVariable.getBookPlaying().getBookUrlmedia();
            bookthumb = globalVariable.getBookPlaying().getBookThumbnail();
            booktitle = globalVariable.getBookPlaying().getBookTitle();
            bookauthor = globalVariable.getBookPlaying().getBookAuthor();
            booktheloai = globalVariable.getBookPlaying().getBookChude();
            bookShorDes = globalVariable.getBookPlaying().getBookShortDesciption();
            UtilFunctions.parseStringToSonglist(this,globalVariable.getBookPlaying().getBookUrlmedia());
        }


        // A maximum of 100 makes progress a percentage. The bar stays disabled until updateUI sees
        // a state other than buffering.
        seekBar.setMax(100);
        seekBar.setEnabled(false);

        // Shows the speed from the shared object, which may have been set on an earlier visit, for
        // example 1.25x.
        txtSpeed.setText(globalVariable.getPlayerSpeed()+"x");

        if(globalVariable.getPlayerIsRepeat()){
            imbRepeat.setImageResource(R.drawable.ic_repeat_red_40dp);
        }else{
            imbRepeat.setImageResource(R.drawable.ic_repeat_white_36dp);
        }

        // Kept as a field so that updateUI can refresh the track list when the song number
        // changes.
        fragment_play_ds_tap = new Fragment_Play_DS_Tap();
        fragmentBookCycle = new Fragment_book_cycle();

        adapterbook = new ViewpagerBook(getSupportFragmentManager());
        // The pager adapter holds the track list fragment only.
        adapterbook.addFragment(fragment_play_ds_tap);


        viewPager.setAdapter(adapterbook);

        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)){
            viewPager.setBackground(getDrawable(R.drawable.background_gradient_dark));
        }else {
            viewPager.setBackground(getDrawable(R.color.white));
        }
        adViewContainer = findViewById(R.id.banner_container);
        seekbarLinearLayout = findViewById(R.id.llseekbar);
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)){
            seekbarLinearLayout.setBackground(getDrawable(R.drawable.background_gradient_dark));
        }else {
            seekbarLinearLayout.setBackground(getDrawable(R.color.background_overlay_1_light));
        }
    }

    private void mapping() {
        txttime = findViewById(R.id.tvTime);
        txtTotaltime = findViewById(R.id.tvTotalTimebook);
        txtSpeed = findViewById(R.id.txtSpeed);
        seekBar = findViewById(R.id.seebakplay);
        imgPrev = findViewById(R.id.imbPrev);
        imgPlay = findViewById(R.id.imbPlay);
        imgNext = findViewById(R.id.imbNext);
        imbRepeat = findViewById(R.id.imbRepeat);
        viewPager = findViewById(R.id.viewpaperPlaybook);
        pProgressBar = findViewById(R.id.progressBar);
    }


    /**
     * The toolbar's up arrow closes the screen; the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // onResume both installs the progress Handler and starts the polling loop; onPause stops
        // the loop.
        super.onResume();
        // The Handler is created here on the main thread, so progress messages arrive on the UI
        // thread. The global object holds the only reference.
        globalVariable.setProgressbarHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only stores the newest array; the polling runnable reads it on its next tick.
                mes = (Integer[]) msg.obj;
            }
        });


        // A new Handler and runnable are created on each resume. The previous callbacks were
        // removed in onPause, so only one loop runs at a time.
        CreateHandle();
        // When the shared data is marked invalid, the app's launch activity is started with
        // CLEAR_TOP and NEW_TASK, so it loads again from its entry point.
        if (globalVariable.isInvalidData()){
            Context context = getBaseContext();
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the loop here keeps it from updating views while the screen is not in the
        // foreground.
        if (handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);

        }
    }

    @Override
    public void onDestroy(){
        MyUtils.LOG("onDestroy PlayBookActivity");
        if (handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);
        }
        // Saves the playback state once more before the screen goes away.
        MyUtils.SaveRmsOnInternalStorage(getApplicationContext(), "rmsApp.txt", globalVariable.getRmsSaved());
        super.onDestroy();

    }

    /**
     * The progress spinner replaces the play button while buffering. The track list fragment
     * refreshes only when the song number differs from the last one shown.
     */
    private void updateUI() {
        try {
            MyUtils.LOG(" ============ updateUI PlayBookActivity SONG_NUMBER"+globalVariable.getSongNumber());
            MyUtils.LOG(" ============ updateUI PlayBookActivity currentSoundID"+currentSoundID);
            // STATE_BUFFERING: media is still loading
            if(globalVariable.getPlaybackState()== Player.STATE_BUFFERING){
                imgPlay.setVisibility(View.INVISIBLE);
                pProgressBar.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
            }else {
                imgPlay.setVisibility(View.VISIBLE);
                pProgressBar.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(true);
            }

            // The fragment refresh runs only when the track number changes. Setting currentSoundID
            // afterwards stops it repeating on every 200 ms tick.
            if(currentSoundID!=globalVariable.getSongNumber() && fragment_play_ds_tap!=null){
                fragment_play_ds_tap.updateUI();
                currentSoundID =globalVariable.getSongNumber();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeButton() {
        try {
            // Shows the play icon in two cases: the last track has finished, or playback is
            // paused. Otherwise it shows the pause icon. This matches the branches of the
            // play-button handler.
            if(globalVariable.getPlaybackState()== Player.STATE_ENDED && globalVariable.getSongNumber()== globalVariable.getSongList().size() - 1){
                imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
            }else if (globalVariable.getSongPause()){
                imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
            }else {
                imgPlay.setImageResource(R.drawable.ic_pause_circle_white_48dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs on every polling tick, first the buffering and track list refresh, then the play/pause
     * icon.
     */
    private void changeUI() {
        updateUI();
        changeButton();
    }
    private void ShowErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is two string resources followed by the book title in quotes, all wrapped in
        // a red font tag for Html.fromHtml.
        String errorLoad = getResources().getString(R.string.Alert_error_connecttion_message)+getResources().getString(R.string.Alert_error_load_media) +" \"" + globalVariable.getBookPlaying().getBookTitle()+"\" ";
        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "+errorLoad+"</font>"));
        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog cannot be cancelled, so it closes only on OK or on release of the
                // back key. Returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();

                }

                return false;
            }
        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts the UI polling loop. The runnable reposts itself every 200 ms until onPause or
     * onDestroy removes it.
     */
    private void CreateHandle(){
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {

                // The views change only after a progress array has arrived and a track is chosen.
                if (mes!=null && globalVariable.getSongNumber()!=-1) {

                    totaltime = mes[1];
                    txttime.setText(UtilFunctions.getDuration(mes[0]));
                    txtTotaltime.setText(UtilFunctions.getDuration(mes[1]));
                    seekBar.setProgress(mes[2]);
                }
                // While a seek position other than -1 is pending and the service runs, each tick
                // sends a seek and then a pause.
                if (globalVariable.getSeekbarPos()!=-1&&UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())){
                    Controls.seekControl(PlayBookActivity.this);
                    Controls.pauseControl(PlayBookActivity.this);
                }
                changeUI();
                // STATE_ERROR: the media could not be loaded
                if(globalVariable.getPlaybackState()== SongService.STATE_ERROR ){
                    ShowErrorDialog();
                    // Resetting the state to -1 makes the error dialog appear once per error
                    // instead of on every tick.
                    globalVariable.setPlaybackState(-1);

                }
                handler.postDelayed(runnable, 200);
            }
        };
        handler.postDelayed(runnable, 200);
    }

    /**
     * Fills in saved data that the shared object lacks. The favourites, finished books and
     * continue lists are each read from a file only when the shared list is null or empty, and an
     * empty list replaces a failed load. Each AppConfig static only carries the value across and
     * is set back to null afterwards.
     */
    public void ReloadRMS() {
        if (globalVariable.getArrayFavouristBooks()==null||globalVariable.getArrayFavouristBooks().size()==0){
            AppConfig.arrayListYeuthich = MyUtils.LoadFavouristOnInternalStorage(this, "favourist.txt");
            if (AppConfig.arrayListYeuthich ==null){
                AppConfig.arrayListYeuthich = new ArrayList<>();
            }
            globalVariable.setArrayFavouristBooks(AppConfig.arrayListYeuthich);
            AppConfig.arrayListYeuthich = null;

        }
        if (globalVariable.getArrayFinishBooks()==null||globalVariable.getArrayFinishBooks().size()==0){
            AppConfig.arrayFinishBooks = MyUtils.LoadFinishBooksOnInternalStorage(this, "finish.txt");
            if (AppConfig.arrayFinishBooks ==null){
                AppConfig.arrayFinishBooks = new ArrayList<>();
            }
            globalVariable.setArrayFinishBooks(AppConfig.arrayFinishBooks);
            AppConfig.arrayFinishBooks = null;

        }
        if (globalVariable.getRmsContinue()==null || globalVariable.getRmsContinue().size()==0){
            AppConfig.rmsContinue = MyUtils.LoadContinueRmsOnInternalStorage(this, "continue.txt");
            if (AppConfig.rmsContinue ==null){
                AppConfig.rmsContinue = new ArrayList<>();
            }
            globalVariable.setRmsContinue(AppConfig.rmsContinue);
            AppConfig.rmsContinue = null;

        }

        // Saved playback state is reloaded when none is held or no book is playing. A saved track
        // index of -1 means nothing to resume.
        if (globalVariable.getRmsSaved() ==null || globalVariable.getBookPlaying()==null){
            AppConfig.RmsSaved = MyUtils.LoadRmsOnInternalStorage(this, "rmsApp.txt");

            globalVariable.setRmsSaved(AppConfig.RmsSaved);
            if (AppConfig.RmsSaved!=null && AppConfig.RmsSaved.getIndexSong()!=-1){

                // The book has to be restored first, because the song list, URL extraction and
                // track list parsing that follow all read its media string.
                globalVariable.setBookPlaying(AppConfig.RmsSaved.getBookInfo());
                globalVariable.setSongNumber(AppConfig.RmsSaved.getIndexSong());
                globalVariable.setSeekbarPos(AppConfig.RmsSaved.getPosSong());
                globalVariable.setSongList(UtilFunctions.parseStringToArrayLink(
                        globalVariable.getBookPlaying().getBookUrlmedia()));
                UtilFunctions.extractYoutubeUrl(getApplicationContext(), globalVariable.getSongNumber());
                UtilFunctions.parseStringToSonglist(getApplicationContext(), globalVariable.getBookPlaying().getBookUrlmedia());
            }
            AppConfig.RmsSaved = null;

        }

    }


    /**
     * Loads updated catalogs from the web, with a second address used as a fallback. On success
     * the lists are moved into the shared object, saved state is restored, and the view is rebuilt
     * or the screen closes.
     */
    private class LoadAllDataUpdate extends AsyncTask<String, Void, String> {

        public LoadAllDataUpdate(PlayBookActivity playBookActivity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            GetDataServer.getAllDataUpdateFromWeb("https://data.example/EnglishConversationUpdate.txt", "https://mirror.example/EnglishConversationUpdate.txt?dl=1");

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            PlayBookActivity.this.runOnUiThread((new Runnable() {
                public void run() {
                    // The update counts as successful only when all three update lists are
                    // non-null. In that case GetDataServer.UpdateAllData runs before the main
                    // AppConfig lists are moved into the shared object.
                    if (AppConfig.arrayAllBookUpdate !=null&& AppConfig.arrayNoibatUpdate !=null&& AppConfig.arrayTheloaiUpdate !=null){
                        GetDataServer.UpdateAllData();
                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;
                        AppConfig.arrayAllBookUpdate = null;
                        AppConfig.arrayNoibatUpdate = null;
                        AppConfig.arrayTheloaiUpdate = null;

                        ReloadRMS();
                        // If ReloadRMS could not restore a playing book, there is nothing to show,
                        // so the screen closes.
                        if (globalVariable.getBookPlaying()!=null){
                            setupView();
                        }else {
                            finish();
                        }

                    }else {
                        // On failure, a non-cancellable dialog closes the screen when OK is
                        // pressed or the back key is released.
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayBookActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "+ getResources().getString(R.string.Alert_error_connecttion_message)+"</font>"))

                                .setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    finish();

                                }

                                return false;
                            }
                        });
                        builder.setCancelable(false);

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }


                }
            }));

        }
    }

    /**
     * Loads the catalogs bundled as assets instead of the web, then follows the same steps as the
     * update task.
     */
    private class LoadAllDataAsset extends AsyncTask<String, Void, String> {


        public LoadAllDataAsset() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            GetDataServer.getAllDataFromAsset(PlayBookActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            PlayBookActivity.this.runOnUiThread((new Runnable() {
                public void run() {
                    // Only the all-books and category lists have to be non-null. The highlighted
                    // list is moved across even if it is null.
                    if (AppConfig.arrayAllBook !=null&& AppConfig.arrayTheloai !=null){

                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;

                        ReloadRMS();

                        if (globalVariable.getBookPlaying()!=null){
                            setupView();
                        }else {
                            finish();
                        }

                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayBookActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "+ getResources().getString(R.string.Alert_error_connecttion_message)+"</font>"))

                                .setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    finish();

                                }

                                return false;
                            }
                        });
                        builder.setCancelable(false);

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }));


        }
    }

}
