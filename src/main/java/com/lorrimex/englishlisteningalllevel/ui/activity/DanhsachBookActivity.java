/*
 * Shows a two-column grid of books for the category whose title and type key arrive in the
 * launching intent, together with a mini player bar that drives the shared song service. onCreate
 * picks the theme from the stored dark-mode flag, binds the views, builds the list and wires the
 * player buttons. onResume shows the bar only while the song service runs and starts a 200 ms loop
 * that redraws it from playback state held in the application object; onPause and onDestroy stop
 * that loop. onDestroy also writes the saved and continue records to internal storage. Two
 * background loaders, when run, hand book data from static config fields to the application object
 * and rebuild the list.
 */
package com.lorrimex.englishlisteningalllevel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.BookInfoAdapter;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.AdsManager;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class DanhsachBookActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Built only in setupView and only for the category type key; it stays null for any other key.
     */
    private BookInfoAdapter mbookAdapter;

    // play bar
    private TextView txtName, txtEpisode;
    private ImageButton imgPrev, imgNext, imgPlay;
    private ProgressBar pProgressBar;
    private ImageView thumb_image;
    private LinearLayout playerLayout;
    private RelativeLayout playerNameLayout;
    private MyApplication globalVariable;
    /**
     * Both come from the intent extras. mTitle is the toolbar title and the category argument used
     * to build the list.
     */
    private String mTitle, mTypeKey;
    /**
     * Both are replaced on every onResume by CreateHandle, and onPause removes the current
     * runnable, so only one polling loop is active at a time.
     */
    private Handler handler;
    private Runnable runnable;
    private RelativeLayout adViewContainer;
    private RelativeLayout rldsbook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        boolean mDarkMode = SharedPrefs.getInstance().get("DARK_MODE", Boolean.class);
        if (mDarkMode) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        // The application object holds the book lists, saved positions and playback state that
        // every method below reads and writes.
        globalVariable = (MyApplication) getApplicationContext();
        setContentView(R.layout.activity_danhsach_book);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTitle = extras.getString(GetDataServer.KEY_TITLE_PUT_TO_DSBOOK);
            mTypeKey = extras.getString(GetDataServer.KEY_TYPE_PUT_TO_DSBOOK);
        }

        // mapping must run first: setupToolbar, setupView, the background colour and
        // PlayerFunction all use the views it binds.
        mapping();

        setupToolbar();
        setupView();
        if (mDarkMode) {
            rldsbook.setBackground(getDrawable(R.color.colorPrimaryDarkMode));
        } else {
            rldsbook.setBackground(getDrawable(R.color.white));
        }
        PlayerFunction();
        // Ads are requested after the views are bound because the banner goes into the container
        // found in mapping.
        AdsManager.showBanner(this, adViewContainer);
        AdsManager.showInterstitial(this);
    }

    private void setupToolbar() {
        // The back arrow is tinted white in dark mode and black otherwise, so it contrasts with
        // the bar of the chosen theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            } else {
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(mTitle);
        }
    }

    private void setupView() {
        // Initialize book list
        ArrayList<BookInfo> arrayList = new ArrayList<>();
        MyUtils.LOG("=========== mTypeKey " + mTypeKey);
        // Only the category key fills the adapter. For any other key mbookAdapter is not set here,
        // and the list gets whatever adapter the field already holds, or none at all.
        switch (mTypeKey) {
            case GetDataServer.KEY_THELOAI_TITLE:
                // The list is built from the category title and the full book list held by the
                // application object, so that list must be loaded before this screen opens.
                arrayList = GetDataServer.getArrayFollowTheloai(mTitle, globalVariable.getArrayAllBook());
                MyUtils.LOG("=========== mTypeKey arrayList" + arrayList.size());
                mbookAdapter = new BookInfoAdapter(this, arrayList);
                break;
        }

        // The linear manager is replaced a few lines below by the two-column staggered grid, so
        // only the grid takes effect. The fall-down layout animation stays attached to the view.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext()); // Creates a vertical Layout Manager
        recyclerView.setLayoutManager(mLayoutManager); // Set the layout manager to your recyclerview
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        // StaggeredGridLayoutManager(span count, Orientation)
        StaggeredGridLayoutManager sgm =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);

        recyclerView.setAdapter(mbookAdapter);
    }


    private void mapping() {
        recyclerView = findViewById(R.id.ryBookDS);
        // playBar
        playerLayout = findViewById(R.id.playerLayout);
        // The bar starts hidden. onResume shows it only when the song service is running.
        playerLayout.setVisibility(View.GONE);
        playerNameLayout = findViewById(R.id.playerNameLayout);
        txtName = findViewById(R.id.txtName);
        // This view is filled with the book's chude in updateUI, not with an author.
        txtEpisode = findViewById(R.id.txtAuthor);
        imgPrev = findViewById(R.id.imbPrev);
        imgPlay = findViewById(R.id.imbPlay);
        imgNext = findViewById(R.id.imbNext);
        pProgressBar = findViewById(R.id.progressBar);
        thumb_image = findViewById(R.id.imageViewAlbumArt);
        rldsbook = findViewById(R.id.rldsbook);
        //admob
        adViewContainer = findViewById(R.id.banner_container);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen. The item is still passed on to super, which
                // returns its result.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the application reports its data as invalid, the app's launch activity is started in
        // a new task with CLEAR_TOP. The rest of onResume still runs.
        if (globalVariable.isInvalidData()) {
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
        }

        MyUtils.LOG("onResume DanhsachBookActivity");

        if (mbookAdapter != null) {
            // Redraws every row so that changes made while the screen was hidden appear.
            mbookAdapter.notifyDataSetChanged();
        }
        //check player
        if (UtilFunctions.isServiceRunning(SongService.class.getName(), this.getApplicationContext())) {
            playerLayout.setVisibility(View.VISIBLE);
        } else {
            playerLayout.setVisibility(View.GONE);
        }

        // The loop starts on resume and stops on pause, so the bar is only polled while the screen
        // is visible.
        CreateHandle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        MyUtils.LOG("onDestroy DanhsachBookActivity");
        // Records are saved before the loop is stopped and before super.onDestroy runs.
        SaveRms();
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void SaveRms() {
        // The saved record is written as it stands, before the continue list below is reordered.
        MyUtils.SaveRmsOnInternalStorage(this, "rmsApp.txt", globalVariable.getRmsSaved());
        // Any older entry with the same title and chude is removed first, and the current one is
        // then put at index 0. The continue list therefore keeps at most one entry per book, and
        // the most recent one comes first.
        // A record with no book (none was on file) matches no entry.
        if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getBookInfo() != null
                && globalVariable.getRmsContinue() != null && globalVariable.getRmsContinue().size() > 0) {
            for (int i = 0; i < globalVariable.getRmsContinue().size(); i++) {
                MyUtils.LOG("globalVariable.getRmsSaved().getBookInfo().getBookTitle() " + globalVariable.getRmsSaved().getBookInfo().getBookTitle());
                MyUtils.LOG("globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle() " + globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle());
                // Entries are matched by text equality of title and chude. The loop stops at the
                // first removal, because the rule above keeps at most one entry per book and
                // removing an entry shifts the later ones down.
                if (globalVariable.getRmsSaved().getBookInfo().getBookTitle().contentEquals(globalVariable.getRmsContinue().get(i).getBookInfo().getBookTitle())
                        && globalVariable.getRmsSaved().getBookInfo().getBookChude().contentEquals(globalVariable.getRmsContinue().get(i).getBookInfo().getBookChude())) {
                    MyUtils.LOG("removed Play book");
                    globalVariable.getRmsContinue().remove(i);
                    break;
                }
            }
        }
        // A posSong of -1 marks a record with no position; such a record removes the matching
        // entry above but is not re-added. Example: continue list [A, B] and saved B at posSong 3
        // gives [A] after the loop and [B, A] after the insert.
        if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getPosSong() != -1) {
            // A new record is built from the saved one's book, position and song index rather than
            // inserting the saved object itself.
            Rms currentRms = new Rms();
            currentRms.setBookInfo(globalVariable.getRmsSaved().getBookInfo());
            currentRms.setPosSong(globalVariable.getRmsSaved().getPosSong());
            currentRms.setIndexSong(globalVariable.getRmsSaved().getIndexSong());
            globalVariable.getRmsContinue().add(0, currentRms);
        }
        // The continue list is written last, so the file holds the reordered list.
        MyUtils.SaveContinueRmsOnInternalStorage(this, "continue.txt", globalVariable.getRmsContinue());
    }

    private void PlayerFunction() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.LOG(" imgPlay.setOnClickListener ");
                // If the service is not running, the pause flag is cleared and the service is
                // started. Otherwise the tap is sent as a control to the running service.
                if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                    globalVariable.setSongPause(false);
                    Intent intent = new Intent(getApplicationContext(), SongService.class);
                    startService(intent);
                } else {
                    // In STATE_ENDED, if the last song of the list is current, playback restarts: the
                    // seek position is zeroed and then the next and seek controls are sent, in
                    // that order. In every other case the tap toggles between play and pause.
                    if (globalVariable.getPlaybackState() == Player.STATE_ENDED) {
                        // if course finish
                        if (globalVariable.getSongNumber() == globalVariable.getSongList().size() - 1) {
                                // play lai tu dau
                                globalVariable.setSeekbarPos(0);
                                Controls.nextControl(getApplicationContext());
                                Controls.seekControl(getApplicationContext());
                        } else {
                            if (globalVariable.getSongPause()) {
                                Controls.playControl(getApplicationContext());
                            } else {
                                Controls.pauseControl(getApplicationContext());
                            }
                        }
                    } else {
                        // pause and start music
                        if (globalVariable.getSongPause()) {
                            Controls.playControl(getApplicationContext());
                        } else {
                            Controls.pauseControl(getApplicationContext());
                        }
                    }
                }
            }

        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.LOG(" imgPrev.setOnClickListener ");
                // Previous and next only send a control. The bar picks up the new song on the next
                // 200 ms tick.
                Controls.previousControl(getApplicationContext());
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.LOG(" imgNext.setOnClickListener ");
                Controls.nextControl(getApplicationContext());
            }
        });
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere else on the bar opens the full player screen.
                Intent intent = new Intent(getApplicationContext(), PlayBookActivity.class);
                startActivity(intent);

            }
        });

    }

    // play bar
    private void updateUI() {
        // Any exception here is printed and swallowed, so a failed read does not escape the
        // runnable and end the 200 ms loop.
        try {


            // In STATE_BUFFERING a spinner replaces the play button. Every other state shows the button.
            if (globalVariable.getPlaybackState() == Player.STATE_BUFFERING) {
                imgPlay.setVisibility(View.INVISIBLE);

                pProgressBar.setVisibility(View.VISIBLE);
            } else {
                pProgressBar.setVisibility(View.INVISIBLE);

                imgPlay.setVisibility(View.VISIBLE);
            }

            // Title and chude come from the book the application object marks as playing.
            txtName.setText(globalVariable.getBookPlaying().getBookTitle());

            txtEpisode.setText(globalVariable.getBookPlaying().getBookChude());

            // Glide loads the thumbnail into the bar and shows default_book_bg if loading fails.
            Glide.with(getBaseContext())
                    .load(globalVariable.getBookPlaying().getBookThumbnail())
                    .error(R.drawable.default_book_bg)
                    .into(thumb_image);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeButton() {
        try {
            // Mirrors the play-tap rules. When playback has ended on the last song the play icon
            // shows, because a tap restarts the list. Otherwise the icon follows the pause flag:
            // play while paused, pause while playing. Example: STATE_ENDED on song 4 of 5 shows
            // play whatever the flag says.
            if (globalVariable.getPlaybackState() == Player.STATE_ENDED) {
                // if course finish
                if (globalVariable.getSongNumber() == globalVariable.getSongList().size() - 1) {
                    imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
                } else {
                    if (globalVariable.getSongPause()) {
                        imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
                    } else {
                        imgPlay.setImageResource(R.drawable.ic_pause_circle_white_48dp);
                    }
                }
            } else {
                if (globalVariable.getSongPause()) {
                    imgPlay.setImageResource(R.drawable.ic_play_circle_white_48dp);
                } else {
                    imgPlay.setImageResource(R.drawable.ic_pause_circle_white_48dp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeUI() {
        // The text and spinner are updated first, then the button icon. Each step catches its own
        // exceptions, so a failure in one does not skip the other.
        updateUI();
        changeButton();
    }

    private void ShowErrorDialog() {
        String mErrorMsg = this.getResources().getString(R.string.Alert_error_connecttion_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
         // The message joins the connection error text, the media load error text and the playing
         // book's title in quotes. The HTML font tag colours it red.
         mErrorMsg = mErrorMsg + this.getResources().getString(R.string.Alert_error_load_media) + " \"" + globalVariable.getBookPlaying().getBookTitle() + "\" " ;
        builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + mErrorMsg + "</font>"));
        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Outside touches cannot cancel the dialog, but releasing the back key dismisses
                // it. Returning false lets the key event continue to other handlers.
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

    private void CreateHandle() {

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The bar is refreshed only when a book is playing. The error check below runs on
                // every tick regardless.
                if (globalVariable.getBookPlaying() != null) {
                    changeUI();
                }
                // playback error
                if (globalVariable.getPlaybackState() == SongService.STATE_ERROR) {
                    ShowErrorDialog();
                    globalVariable.setPlaybackState(-1);
                }

                // The runnable re-posts itself every 200 ms until removeCallbacks in onPause or
                // onDestroy stops it.
                handler.postDelayed(runnable, 200);
            }
        };
        handler.postDelayed(runnable, 200);
    }

    public void ReloadRMS() {
        // Each list is read from its file only when the application object's copy is null or
        // empty. An emptied list is therefore re-read from its file, while a list with entries is
        // never touched. Each value passes through a static AppConfig field, which is set to null
        // afterwards.
        if (globalVariable.getArrayFavouristBooks() == null || globalVariable.getArrayFavouristBooks().size() == 0) { // load array local
            AppConfig.arrayListYeuthich = MyUtils.LoadFavouristOnInternalStorage(this, "favourist.txt");// load local file
            if (AppConfig.arrayListYeuthich == null) {
                // A missing or unreadable file gives an empty list, so later code can add to it
                // without a null check.
                AppConfig.arrayListYeuthich = new ArrayList<>();
            }
            globalVariable.setArrayFavouristBooks(AppConfig.arrayListYeuthich);
            AppConfig.arrayListYeuthich = null;
        }

        if (globalVariable.getArrayFinishBooks() == null || globalVariable.getArrayFinishBooks().size() == 0) {
            AppConfig.arrayFinishBooks = MyUtils.LoadFinishBooksOnInternalStorage(this, "finish.txt");
            if (AppConfig.arrayFinishBooks == null) {
                AppConfig.arrayFinishBooks = new ArrayList<>();
            }
            globalVariable.setArrayFinishBooks(AppConfig.arrayFinishBooks);
            AppConfig.arrayFinishBooks = null;
        }
        // rmsContinue
        if (globalVariable.getRmsContinue() == null || globalVariable.getRmsContinue().size() == 0) {
            AppConfig.rmsContinue = MyUtils.LoadContinueRmsOnInternalStorage(this, "continue.txt");
            if (AppConfig.rmsContinue == null) {
                AppConfig.rmsContinue = new ArrayList<>();
            }
            globalVariable.setRmsContinue(AppConfig.rmsContinue);
            AppConfig.rmsContinue = null;
        }

        // The saved position is loaded only when absent. With no file, setRmsSaved stores a fresh
        // record with no book, which SaveRms leaves out.
        if (globalVariable.getRmsSaved() == null) {
            AppConfig.RmsSaved = MyUtils.LoadRmsOnInternalStorage(this, "rmsApp.txt");
            globalVariable.setRmsSaved(AppConfig.RmsSaved);
            AppConfig.RmsSaved = null;
        }

    }


    /**
     * doInBackground reads the book data from the app assets, which leaves the results in static
     * AppConfig fields. onPostExecute already runs on the main thread, so runOnUiThread runs its
     * body at once.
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

            GetDataServer.getAllDataFromAsset(DanhsachBookActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(String res) {


            DanhsachBookActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Success needs both the all-book list and the category list. The featured
                    // list is passed on without a check. Each static field is set to null after
                    // the hand-off, so the application object holds the only reference.
                    if (AppConfig.arrayAllBook != null && AppConfig.arrayTheloai != null) { // check all book and theloai
                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;

                        // Saved records are reloaded before setupView, so the rebuilt list sees
                        // them.
                        ReloadRMS();
                        setupView();
                    } else {
                        // On failure the dialog cannot be cancelled by touch. Both the OK button
                        // and the back key release close the whole screen, not just the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DanhsachBookActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + DanhsachBookActivity.this.getResources().getString(R.string.Alert_error_connecttion_message) + "</font>"));
                        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DanhsachBookActivity.this.finish();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    DanhsachBookActivity.this.finish();
                                }
                                return false;
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

        }

    }


    private class LoadAllDataUpdate extends AsyncTask<String, Void, String> {


        public LoadAllDataUpdate(DanhsachBookActivity danhsachBookActivity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The update file is requested with two addresses. Results arrive in the update fields
            // of AppConfig checked in onPostExecute.
            GetDataServer.getAllDataUpdateFromWeb("https://data.example/EnglishConverstation/EnglishConversationUpdate.txt",
                    "https://mirror.example/EnglishConversationUpdate.txt?dl=1");
            return null;
        }

        @Override
        protected void onPostExecute(String res) {

            DanhsachBookActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // All three update lists must be present. A partial update shows the error
                    // dialog and leaves the current data unchanged.
                    if (AppConfig.arrayAllBookUpdate != null && AppConfig.arrayNoibatUpdate != null && AppConfig.arrayTheloaiUpdate != null) { // check all book and theloai
                        // Update data
                        GetDataServer.UpdateAllData();

                        // get data to global
                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        // These copies read the non-update AppConfig fields after UpdateAllData
                        // has run, so that call must stay before them.
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;

                        // clear new data
                        AppConfig.arrayAllBookUpdate = null;
                        // The update fields are cleared so a later check does not apply the same
                        // update twice.
                        AppConfig.arrayNoibatUpdate = null;
                        AppConfig.arrayTheloaiUpdate = null;

                        ReloadRMS();
                        setupView();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DanhsachBookActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + DanhsachBookActivity.this.getResources().getString(R.string.Alert_error_connecttion_message) + "</font>"));
                        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DanhsachBookActivity.this.finish();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    DanhsachBookActivity.this.finish();
                                }
                                return false;
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            });

        }

    }
}
