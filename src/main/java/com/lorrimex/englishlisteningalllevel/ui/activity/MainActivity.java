/*
 * Hosts the main screen: it picks a theme from shared prefs, binds the bottom navigation to five
 * top-level destinations, and drives a mini player bar whose buttons send commands through
 * Controls to SongService. A Handler runnable polls the shared MyApplication state every 500 ms.
 * That state includes the playback state, song number, pause flag and the progress array sent
 * through the progressbar handler. Each poll refreshes the bar, records the listening position in
 * the saved Rms record and the continue list, and shows an error dialog when needed. onDestroy
 * stops the polling, writes rmsApp.txt and continue.txt, and stops the service unless a theme
 * change is under way. Two AsyncTask classes load book lists from the web or from assets into
 * static AppConfig fields, move them into MyApplication, reload the stored lists and rebuild the
 * current tab.
 */
package com.lorrimex.englishlisteningalllevel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.config.IDefines;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.fragment.favourite.FavouriteFragment;
import com.lorrimex.englishlisteningalllevel.ui.fragment.home.HomeFragment;
import com.lorrimex.englishlisteningalllevel.ultis.AdsManager;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private ImageButton imgPlay;
    private ImageButton imgNext;
    private ImageButton imgPrev;
    private TextView txtName;
    private TextView txtEpisode;
    private ImageView thumb_image;
    private ProgressBar pProgressBar;
    private LinearLayout playerLayout;
    private RelativeLayout playerNameLayout;
    private MyApplication globalVariable;
    /**
     * Created in CreateHandle and used to repost the polling runnable; onDestroy removes the
     * runnable so the loop stops with the activity.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Last Integer[] delivered by the service through the progressbar handler. Only element 0 is
     * read, as the song position stored in the Rms record, and while it is null no position is
     * saved.
     */
    private Integer[] mes;
    /**
     * Set in onResume and cleared in onPause; the polling runnable checks it so the playback error
     * dialog only opens while this screen is visible.
     */
    private boolean isActivityInForeground = true;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
     * the first press shows the toast.
     */
    private long mBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // next use it.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        globalVariable = (MyApplication) getApplicationContext();
        setContentView(R.layout.activity_main);
        // setContentView must run first because every step below looks up views. mapping must come
        // before PlayerFunction, which attaches listeners to the mapped buttons.
        initBottombar();
        MobileAds.initialize(this, AppConfig.admob_app_id);
        mapping();
        PlayerFunction();
        // The service may be started here for a saved book before the polling loop begins, and the
        // loop later applies the saved seek position.
        ResumePlayBook();
        CreateHandle();
        AdsManager.showInterstitial(this);
    }

    /**
     * Ties the bottom bar to the NavController of nav_host_fragment. Selecting an item navigates,
     * the selected item follows the current destination, and the action bar title follows the
     * destination too.
     */
    private void initBottombar() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_favourite, R.id.navigation_continue,
                R.id.navigation_search, R.id.navigation_setting)
                .build();

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
    }

    private void mapping() {
        playerLayout = findViewById(R.id.playerLayout);
        // The player bar stays hidden until onResume finds SongService running.
        playerLayout.setVisibility(View.GONE);
        playerNameLayout = findViewById(R.id.playerNameLayout);
        txtName = findViewById(R.id.txtName);
        // The view with id txtAuthor is kept as txtEpisode and shows the book's getBookChude value
        // in updateUI.
        txtEpisode = findViewById(R.id.txtAuthor);
        imgPrev = findViewById(R.id.imbPrev);
        imgPlay = findViewById(R.id.imbPlay);
        imgNext = findViewById(R.id.imbNext);
        pProgressBar = findViewById(R.id.progressBar);
        thumb_image = findViewById(R.id.imageViewAlbumArt);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close the activity. For example, a press at t=10000 shows the
        // toast and stores 10000; a press at 11500 passes 12000 > 11500 and finishes; a press at
        // 12500 instead shows the toast again and stores 12500.
        if (mBackPressed + 2000 > System.currentTimeMillis()) {
            finish();
        } else {
            Toast.makeText(this, R.string.exit_press_back_twice_message, Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When MyApplication flags its data as invalid, the package's launch activity is started
        // with CLEAR_TOP and NEW_TASK; the rest of this method still runs afterwards.
        if (globalVariable.isInvalidData()) {
            Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }
        isActivityInForeground = true;
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        // The bar's visibility is re-checked on each resume, because the service may have started
        // or stopped while this screen was hidden.
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
            playerLayout.setVisibility(View.VISIBLE);
        } else {
            playerLayout.setVisibility(View.GONE);
        }

        // Receive data from service, to update the UI
        globalVariable.setProgressbarHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mes = (Integer[]) msg.obj;
            }
        });

    }

    @Override
    protected void onPause() {
        isActivityInForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MyUtils.LOG("onDestroy MM");
        // Stops the 500 ms loop so the runnable does not run again after the activity is gone.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // A destroy caused by a theme change saves the position but leaves the service playing.
        // The flag is reset so the next ordinary destroy stops the service.
        if (IDefines.isChangeTheme) {
            SaveRms();
            IDefines.isChangeTheme = false;
            super.onDestroy();
            return;
        } else {
            SaveRms();
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopService(new Intent(MainActivity.this, SongService.class));
            // A second stopService call targets the service that handles ACTION_MEDIA_BUTTON
            // within this package.
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.setPackage(getPackageName());
            stopService(intent);
            super.onDestroy();
        }
    }

    /**
     * Writes the saved record to rmsApp.txt first, then moves that book to the front of the
     * continue list and writes continue.txt. For example, with a continue list of [A, B, C] and
     * book B saved at position 42, B is removed to give [A, C] and then re-added at index 0 to
     * give [B, A, C].
     */
    private void SaveRms() {
        MyUtils.SaveRmsOnInternalStorage(MainActivity.this, "rmsApp.txt",
                globalVariable.getRmsSaved());

        // Any existing continue entry for the saved book is dropped first so the book appears once
        // in continue.txt.
        // A record with no book (none was on file) matches no entry.
        if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getBookInfo() != null
                && globalVariable.getRmsContinue() != null && globalVariable.getRmsContinue().size() > 0) {
            for (int i = 0; i < globalVariable.getRmsContinue().size(); i++) {
                MyUtils.LOG("globalVariable.getRmsSaved().getBookInfo().getBookTitle() "
                        + globalVariable.getRmsSaved().getBookInfo().getBookTitle());
                MyUtils.LOG("AppConfig.rmsContinue.get(i).getBookInfo().getBookTitle() " +
                        globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle());
                // An entry matches only when both title and chude are equal, so the same title
                // under a different chude stays a separate entry.
                if (globalVariable.getRmsSaved().getBookInfo().getBookTitle().contentEquals(
                        globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle())
                        && globalVariable.getRmsSaved().getBookInfo().getBookChude().contentEquals(
                        globalVariable.getRmsContinue().get(i).getBookInfo().getBookChude())) {
                    MyUtils.LOG("removed Play book");
                    globalVariable.getRmsContinue().remove(i); // timf thaayf thi remove
                    break;
                }
            }
        }
        // A saved position of -1 means nothing is worth resuming, so the book is then only removed
        // from the list and not re-added.
        if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getPosSong()
                != -1) {
            Rms rms = new Rms();
            rms.setBookInfo(globalVariable.getRmsSaved().getBookInfo());
            rms.setPosSong(globalVariable.getRmsSaved().getPosSong());
            rms.setIndexSong(globalVariable.getRmsSaved().getIndexSong());
            globalVariable.getRmsContinue().add(0, rms);
        }

        MyUtils.SaveContinueRmsOnInternalStorage(MainActivity.this, "continue.txt",
                globalVariable.getRmsContinue());
    }

    /**
     * Wires the mini player. Play starts the service or toggles it, prev and next forward straight
     * to Controls, and tapping the bar opens the full player screen.
     */
    private void PlayerFunction() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imgPlay.setOnClickListener ");
                // When the service is not running, the pause flag is cleared before startService,
                // so a tap starts playback instead of a paused state.
                if (!UtilFunctions.isServiceRunning(SongService.class.getName(),
                        getApplicationContext())) {
                    globalVariable.setSongPause(false);
                    Intent playIntent = new Intent(getApplicationContext(), SongService.class);
                    startService(playIntent);
                } else {
                    // STATE_ENDED on the last track of the list restarts playback from position 0
                    // through next and seek instead of toggling play and pause.
                    if (globalVariable.getPlaybackState() == Player.STATE_ENDED
                            && globalVariable.getSongNumber() == globalVariable.getSongList().size() - 1) {
                        globalVariable.setSeekbarPos(0);
                        Controls.nextControl(getApplicationContext());
                        Controls.seekControl(getApplicationContext());
                    } else if (globalVariable.getSongPause()) {
                        Controls.playControl(getApplicationContext());
                    } else {
                        Controls.pauseControl(getApplicationContext());
                    }
                }
            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG(" imgPrev.setOnClickListener ");
                // Prev and next are sent without checking whether the service runs; only the play
                // button starts it.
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
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PlayBookActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The whole body sits in a try block, so a missing book or view only prints a stack trace and
     * the polling loop keeps running.
     */
    private void updateUI() {
        try {
            // STATE_BUFFERING hides the play button behind the progress bar.
            if (globalVariable.getPlaybackState() == Player.STATE_BUFFERING) {
                imgPlay.setVisibility(View.INVISIBLE);
                pProgressBar.setVisibility(View.VISIBLE);
            } else {
                pProgressBar.setVisibility(View.INVISIBLE);
                imgPlay.setVisibility(View.VISIBLE);
            }
            txtName.setText(globalVariable.getBookPlaying().getBookTitle());
            txtEpisode.setText(globalVariable.getBookPlaying().getBookChude());
            // Glide loads the book thumbnail into the album-art view and falls back to
            // default_book_bg when loading fails.
            Glide.with(getBaseContext())
                    .load(globalVariable.getBookPlaying().getBookThumbnail())
                    .error(R.drawable.default_book_bg)
                    .into(thumb_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same conditions as the play button's click handler. A finished last track or a
     * paused state shows the play icon; anything else, including playing or buffering, shows the
     * pause icon.
     */
    private void changeButton() {
        try {
            if (globalVariable.getPlaybackState() == Player.STATE_ENDED
                    && globalVariable.getSongNumber() == globalVariable.getSongList().size() - 1) {
                imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
            } else if (globalVariable.getSongPause()) {
                imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
            } else {
                imgPlay.setImageResource(R.drawable.ic_pause_circle_white_48dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the polling runnable about twice a second whenever a book is loaded.
     */
    private void changeUI() {
        updateUI();
        changeButton();
    }

    /**
     * At launch the service is started only when a saved record exists with a track index other
     * than -1. The record must already be present in MyApplication, since this method does not
     * load it.
     */
    private void ResumePlayBook() {
        if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getIndexSong()
                != -1) {
            MyUtils.LOG("ResumePlayBook");
            try {
                // This blocks the UI thread for 200 ms before the service is started.
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }

            startService(new Intent(getApplicationContext(), SongService.class));
        }
    }

    private void ShowErrorDialog() {
        // Build an alert dialog here
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message joins two string resources with the playing book's title in quotes, so
        // getBookPlaying must be non-null here; Html.fromHtml renders it in red.
        String errorMessage = getResources().getString(R.string.Alert_error_connecttion_message)
                + getResources().getString(R.string.Alert_error_load_media) + " \""
                + globalVariable.getBookPlaying().getBookTitle() + "\" ";
        builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + errorMessage + "</font>"));
        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // setCancelable(false) stops back from cancelling the dialog, so this listener dismisses
        // it when the back key is released. Returning false leaves the key event unconsumed.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The Handler is built on the UI thread in onCreate, so the runnable runs there too and may
     * touch views. The loop keeps running while the activity is paused, because onPause does not
     * remove it.
     */
    private void CreateHandle() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                // A restore runs once: with the resume flag set and a stored seekbar position, the
                // service seeks there and pauses so the book waits at its old place. The flag is
                // cleared even when the service is not running, so no later seek happens.
                if (globalVariable.getCanResumePlaying() && globalVariable.getSeekbarPos() != -1) {
                    if (UtilFunctions.isServiceRunning(SongService.class.getName(),
                            getApplicationContext())) {
                        Controls.seekControl(getApplicationContext());
                        Controls.pauseControl(getApplicationContext());
                    }
                    globalVariable.setCanResumePlaying(false);
                }

                // The saved position is refreshed only while a book is loaded, a track index is
                // set, playback is not paused, state is not idle, and the service has sent at least
                // one progress message.
                if (mes != null && globalVariable.getBookPlaying() != null
                        && globalVariable.getPlaybackState() != Player.STATE_IDLE
                        && !globalVariable.getSongPause()
                        && globalVariable.getSongNumber() != -1) {
                    //udpate vi tri phat audio hien tai->dang nghe den dau(bai thu may) vao rms
                    globalVariable.getRmsSaved().setBookInfo(globalVariable.getBookPlaying());
                    // The track index and mes[0] are written into the same Rms object that SaveRms
                    // later writes to rmsApp.txt.
                    globalVariable.getRmsSaved().setIndexSong(globalVariable.getSongNumber());
                    globalVariable.getRmsSaved().setPosSong(mes[0]);

                    // pos remembers where the old entry sat, so the refreshed entry keeps its
                    // place. For example, with [A, B, C] and B playing, B at index 1 is removed to
                    // give [A, C] and re-added at 1 to give [A, B, C]; a book not yet in the list
                    // goes in at index 0.
                    int pos = 0;
                    if (globalVariable.getRmsContinue() != null && globalVariable.getRmsContinue().size() > 0) {
                        for (int i = 0; i < globalVariable.getRmsContinue().size(); i++) {
                            if (globalVariable.getRmsSaved().getBookInfo().getBookTitle()
                                    .contentEquals(globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle())
                                    && globalVariable.getRmsSaved().getBookInfo().getBookChude()
                                    .contentEquals(globalVariable.getRmsContinue().get(i).getBookInfo().getBookChude())) {
                                MyUtils.LOG("removed Play book");
                                pos = i;
                                globalVariable.getRmsContinue().remove(i); // timf thaayf thi remove
                                break;
                            }
                        }
                    }

                    Rms rms = new Rms();
                    rms.setBookInfo(globalVariable.getRmsSaved().getBookInfo());
                    rms.setPosSong(globalVariable.getRmsSaved().getPosSong());
                    rms.setIndexSong(globalVariable.getRmsSaved().getIndexSong());
                    // Unlike SaveRms, which moves the book to the front on exit, this only
                    // replaces the entry in place while listening.
                    globalVariable.getRmsContinue().add(pos, rms);
                }

                // A null book skips the UI refresh, so the bar keeps its previous contents.
                if (globalVariable.getBookPlaying() != null) {
                    changeUI();
                }

                // STATE_ERROR shows the error dialog only while the activity is in the foreground;
                // resetting the state to -1 keeps the dialog from reopening every 500 ms.
                if (globalVariable.getPlaybackState() == SongService.STATE_ERROR
                        && isActivityInForeground) {
                    ShowErrorDialog();
                    globalVariable.setPlaybackState(-1);
                }
                // Reposting at the end keeps the interval at about 500 ms after each run finishes;
                // only onDestroy's removeCallbacks ends the loop.
                handler.postDelayed(runnable, 500);
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Returns the id of the first checked menu item, or 0 when none is checked; RefreshFragment's
     * switch matches no case for 0 and does nothing.
     */
    private int getSelectedItem(BottomNavigationView bottomNavigationView) {
        Menu menu = bottomNavigationView.getMenu();
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.isChecked()) {
                return menuItem.getItemId();
            }
        }
        return 0;
    }

    /**
     * Only the home and favourite tabs are rebuilt with fresh fragments; other tabs are left as
     * they are. The replace goes straight into nav_host_fragment and onto the back stack, not
     * through the NavController.
     */
    private void RefreshFragment() {
        int selectedItem = getSelectedItem(findViewById(R.id.nav_view));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MyUtils.LOG("TAG", "current tab: " + selectedItem);
        switch (selectedItem) {
            case R.id.navigation_home:
                fragmentTransaction.replace(R.id.nav_host_fragment, new HomeFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.navigation_favourite:
                fragmentTransaction.replace(R.id.nav_host_fragment, new FavouriteFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Each store is loaded from its file only when the copy in MyApplication is null or empty, so
     * in-memory data wins over the file. A static AppConfig field carries each loaded value and is
     * nulled right after the handoff.
     */
    public void ReloadRMS() {
        if (globalVariable.getArrayFavouristBooks() == null
                || globalVariable.getArrayFavouristBooks().size() == 0) {
            AppConfig.arrayListYeuthich =
                    MyUtils.LoadFavouristOnInternalStorage(MainActivity.this,
                            "favourist.txt");
            // A missing or unreadable favourites file becomes an empty list, so later size checks
            // and adds work on a real list.
            if (AppConfig.arrayListYeuthich == null) {
                AppConfig.arrayListYeuthich = new ArrayList<>();
            }
            globalVariable.setArrayFavouristBooks(AppConfig.arrayListYeuthich);
            AppConfig.arrayListYeuthich = null;
        }

        if (globalVariable.getArrayFinishBooks() == null
                || globalVariable.getArrayFinishBooks().size() == 0) {
            AppConfig.arrayFinishBooks =
                    MyUtils.LoadFinishBooksOnInternalStorage(MainActivity.this,
                            "finish.txt");
            if (AppConfig.arrayFinishBooks == null) {
                AppConfig.arrayFinishBooks = new ArrayList<>();
            }
            globalVariable.setArrayFinishBooks(AppConfig.arrayFinishBooks);
            AppConfig.arrayFinishBooks = null;
        }

        if (globalVariable.getRmsContinue() == null
                || globalVariable.getRmsContinue().size() == 0) {
            AppConfig.rmsContinue =
                    MyUtils.LoadContinueRmsOnInternalStorage(MainActivity.this,
                            "continue.txt");
            if (AppConfig.rmsContinue == null) {
                AppConfig.rmsContinue = new ArrayList<>();
            }
            globalVariable.setRmsContinue(AppConfig.rmsContinue);
            AppConfig.rmsContinue = null;
        }

        // The saved record has no empty fallback and can stay null; SaveRms and ResumePlayBook
        // check for null before using it.
        if (globalVariable.getRmsSaved() == null) {
            AppConfig.RmsSaved =
                    MyUtils.LoadRmsOnInternalStorage(MainActivity.this,
                            "rmsApp.txt");
            globalVariable.setRmsSaved(AppConfig.RmsSaved);
            AppConfig.RmsSaved = null;
        }
    }

    /**
     * Fetches updated book data from two remote addresses on a background thread into the
     * AppConfig *Update static fields. On the UI thread it either installs the new data or shows a
     * blocking error dialog that closes the activity.
     */
    private class LoadAllDataUpdate extends AsyncTask<String, Void, String> {

        public LoadAllDataUpdate(MainActivity mainActivity) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Two addresses are passed to GetDataServer; whatever it manages to fetch is left in
            // the AppConfig static fields that onPostExecute checks.
            GetDataServer.getAllDataUpdateFromWeb(
                    "https://files.example"
                            + "/data/EnglishConverstation/EnglishConversationUpdate.txt",
                    "https://mirror.example/data/EnglishConversationUpdate.txt?dl=1");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // All three update lists must be non-null. UpdateAllData is then called, the
                    // resulting arrayAllBook, arrayNoibat and arrayTheloai are handed to
                    // MyApplication, and every static field involved is nulled.
                    if (AppConfig.arrayAllBookUpdate != null
                            && AppConfig.arrayNoibatUpdate != null
                            && AppConfig.arrayTheloaiUpdate != null) {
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
                        // ReloadRMS runs before RefreshFragment, so the rebuilt tab reads both the
                        // new book lists and the stored favourites and continue data.
                        ReloadRMS();
                        RefreshFragment();
                    } else {
                        // On failure the only way out of this non-cancelable dialog is OK or
                        // releasing back, and both finish the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MainActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "
                                + getResources().getString(
                                R.string.Alert_error_connecttion_message)
                                + "</font>"));
                        builder.setPositiveButton(R.string.OK_button_text,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // THoat man hinh chinh.
                                        MainActivity.this.finish();
                                    }
                                });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if ((keyCode == KeyEvent.KEYCODE_BACK)
                                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                                    MainActivity.this.finish();
                                }
                                return false;
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
            });
        }
    }

    /**
     * Reads the book lists from bundled assets on a background thread, then hands them to
     * MyApplication on the UI thread, or shows an error dialog that closes the activity.
     */
    private class LoadAllDataAsset extends AsyncTask<String, Void, String> {
        public LoadAllDataAsset() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            GetDataServer.getAllDataFromAsset(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Only arrayAllBook and arrayTheloai are required; arrayNoibat is handed over
                    // even when null.
                    if (AppConfig.arrayAllBook != null
                            && AppConfig.arrayTheloai != null) {
                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;
                        // Stored lists are reloaded before the visible tab is rebuilt, matching
                        // the order used after a web update.
                        ReloadRMS();
                        RefreshFragment();
                    } else {
                        // When assets yield no data, the same red connection-error dialog appears,
                        // and OK or back finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MainActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "
                                + getResources().getString(
                                R.string.Alert_error_connecttion_message)
                                + "</font>"));
                        builder.setPositiveButton(R.string.OK_button_text,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // THoat man hinh chinh.
                                        MainActivity.this.finish();
                                    }
                                });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if ((keyCode == KeyEvent.KEYCODE_BACK)
                                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                                    MainActivity.this.finish();
                                }
                                return false;
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
            });
        }
    }
}
