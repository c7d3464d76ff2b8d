/*
 * Shows a splash screen while the app restores saved user state and downloads the book catalogue,
 * then opens MainActivity. onCreate resets the shared MyApplication values, stops SongService and
 * queues two AsyncTasks. LoadAllRMS reads favourites, finished books, the continue list and the
 * saved playback record from internal storage. LoadAllData fetches the catalogue, and its
 * onPostExecute reads the results from static AppConfig fields, copies them into MyApplication and
 * sets those fields back to null. A failed download shows an error dialog whose button or back key
 * closes the screen.
 */
package com.lorrimex.englishlisteningalllevel.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Set just before MainActivity is launched; the next onResume sees it and finishes this
     * screen.
     */
    private boolean backFromMM = false;
    private long timeLoading;
    private MyApplication globalVariable;
    private ProgressBar pProgressBar;
    private TextView txtLoading;
    private ImageView loadingBG;
    // Kept so that a destroyed screen (e.g. recreated on rotation) cancels them; the new one
    // starts its own.
    private AsyncTask<String, Void, String> loadAllRMS, loadAllData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // MyApplication holds the app-wide state that both tasks write into. The reset runs before
        // the tasks are queued, so it cannot overwrite anything they load.
        globalVariable = (MyApplication) getApplicationContext();
        globalVariable.ResetVaulues();
        // Playback is stopped before LoadAllRMS reads back the saved playback record and sets it
        // up again in a paused state.
        stopService(new Intent(this, SongService.class));
        pProgressBar = findViewById(R.id.progressBar);
        txtLoading = findViewById(R.id.txtLoading);
        loadingBG = findViewById(R.id.loadingBG);
        // The background gradient follows the stored DARK_MODE preference.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)){
            loadingBG.setBackground(getDrawable(R.drawable.background_gradient_dark));
        }else {
            loadingBG.setBackground(getDrawable(R.drawable.background_gradient_light));
        }
        backFromMM = false;
        // Start lengthy operation in a background thread
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // SERIAL_EXECUTOR runs the two tasks one after another in submission order. LoadRMS
            // therefore finishes reading local files before the catalogue download begins.
            loadAllRMS = new LoadingActivity.LoadAllRMS().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            loadAllData = new LoadingActivity.LoadAllData(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        else
        {
            loadAllRMS = new LoadingActivity.LoadAllRMS().execute();
            loadAllData = new LoadingActivity.LoadAllData(this).execute();
        }

    }

    private void hide() {
        // hide the ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    /**
     * The empty body swallows the back key, so the user cannot leave while loading. The screen
     * closes only through the error dialog or after MainActivity opens.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (backFromMM) {
            backFromMM = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt a doInBackground that is already running. Under the
        // AsyncTask contract, a cancelled task gets onCancelled instead of onPostExecute, so a
        // destroyed screen neither starts MainActivity nor shows a dialog.
        loadAllRMS.cancel(false);
        loadAllData.cancel(false);
        super.onDestroy();
    }

    /**
     * Runs on LoadAllRMS's background thread. For each of four files it loads the stored value and
     * replaces a null result with an empty list or a new Rms. It then hands the value to
     * MyApplication and nulls the AppConfig field, leaving MyApplication as the holder of the
     * loaded state.
     */
    public void LoadRMS()
    {
        AppConfig.arrayListYeuthich = MyUtils.LoadFavouristOnInternalStorage (LoadingActivity.this, "favourist.txt");
        if (AppConfig.arrayListYeuthich == null) AppConfig.arrayListYeuthich = new ArrayList<>();
        globalVariable.setArrayFavouristBooks(AppConfig.arrayListYeuthich);
        AppConfig.arrayListYeuthich = null;
        AppConfig.arrayFinishBooks = MyUtils.LoadFinishBooksOnInternalStorage (LoadingActivity.this, "finish.txt");
        if (AppConfig.arrayFinishBooks == null) AppConfig.arrayFinishBooks = new ArrayList<>();
        globalVariable.setArrayFinishBooks(AppConfig.arrayFinishBooks);
        AppConfig.arrayFinishBooks = null;
        AppConfig.rmsContinue = MyUtils.LoadContinueRmsOnInternalStorage (LoadingActivity.this, "continue.txt");
        if (AppConfig.rmsContinue == null) AppConfig.rmsContinue = new ArrayList<>();
        globalVariable.setRmsContinue(AppConfig.rmsContinue);
        AppConfig.rmsContinue = null;
        AppConfig.RmsSaved = MyUtils.LoadRmsOnInternalStorage (LoadingActivity.this, "rmsApp.txt");
        if (AppConfig.RmsSaved == null) AppConfig.RmsSaved = new Rms();
        globalVariable.setRmsSaved(AppConfig.RmsSaved);
        AppConfig.RmsSaved = null;
    }

    /**
     * Restores local state in the background, then rebuilds the paused playback session from the
     * saved Rms on the main thread.
     */
    private class LoadAllRMS extends AsyncTask<String, Void, String> {

        long time;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            time = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... params) {
            // load saved state from internal storage
            LoadRMS ();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyUtils.LOG ("LoadAllRMS Duration: " + (System.currentTimeMillis() - time));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (globalVariable.getRmsSaved() != null && globalVariable.getRmsSaved().getIndexSong() != -1) {
                        globalVariable.setCanResumePlaying(true);
                        globalVariable.setBookPlaying(globalVariable.getRmsSaved().getBookInfo());
                        globalVariable.setSongNumber(globalVariable.getRmsSaved().getIndexSong());
                        globalVariable.setSeekbarPos(globalVariable.getRmsSaved().getPosSong());
                        globalVariable.setSongPause(true);
                        globalVariable.setSongList(UtilFunctions.parseStringToArrayLink(globalVariable.getBookPlaying().getBookUrlmedia()));
                        UtilFunctions.extractYoutubeUrl(getApplicationContext(), globalVariable.getSongNumber());
                        UtilFunctions.parseStringToSonglist(getApplicationContext(), globalVariable.getBookPlaying().getBookUrlmedia());
                    }
                }
            });
        }
    }

    /**
     * Fetches an update file instead of the full catalogue. It publishes data only when all three
     * update arrays are present, after GetDataServer.UpdateAllData has combined them.
     */
    private class LoadAllDataUpdate extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        long time = System.currentTimeMillis();
        public LoadAllDataUpdate(LoadingActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgressBar.setVisibility(View.VISIBLE);
            txtLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // get data from server
            GetDataServer.getAllDataUpdateFromWeb("https://content-mirror.example/EnglishConversation/EnglishConversationUpdate.txt", "https://files-backup.example/EnglishConversationUpdate.txt");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyUtils.LOG ("LoadAllDataUpdate Duration: " + (System.currentTimeMillis() - time));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyUtils.LOG ("Loadingtime Duration: " + (System.currentTimeMillis() - timeLoading));
                    // A single missing update array sends the flow to the error dialog. On
                    // success, both the base and the update AppConfig fields are cleared, so no
                    // catalogue copy stays in static state.
                    if (AppConfig.arrayAllBookUpdate != null && AppConfig.arrayNoibatUpdate != null && AppConfig.arrayTheloaiUpdate != null) {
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
                        // Set before the launch so that the next onResume finishes this screen.
                        backFromMM = true;
                        Intent i1 = new Intent(getApplicationContext(), MainActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // the application context rather than from an activity.
                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i1);
                    }
                    else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "+getResources().getString(R.string.Alert_error_connecttion_message)+"</font>"));
                        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Reacting only on ACTION_UP means one press calls finish once,
                                // not once for each of the down and up events. Returning false
                                // leaves the key unconsumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                    finish();
                                }
                                return false;
                            }
                        });
                        // Non-cancelable, so back and outside touches do not just dismiss the
                        // dialog and leave a blank splash. Back is handled by the key listener
                        // instead.
                        builder.setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();
                        // The spinner and loading text are hidden behind the error dialog, since
                        // no more work is pending.
                        pProgressBar.setVisibility(View.INVISIBLE);
                        txtLoading.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Downloads the full catalogue in the background. On the main thread it either moves the
     * result into MyApplication and opens MainActivity, or shows the connection error dialog.
     */
    private class LoadAllData extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;
        /**
         * Set when the task object is constructed, so the logged duration also covers time spent
         * waiting behind LoadAllRMS on the serial executor.
         */
        long time = System.currentTimeMillis();
        public LoadAllData(LoadingActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgressBar.setVisibility(View.VISIBLE);
            txtLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // get data from server
            GetDataServer.getAllDataFromWeb(System.getProperty("catalogue.url", "https://content-mirror.example/EnglishConversation/EnglishConversationJson.txt"), System.getProperty("catalogue.backup", "https://files-backup.example/EnglishConversationJson.txt"));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            MyUtils.LOG ("LoadAllData Duration: " + (System.currentTimeMillis() - time));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only arrayAllBook and arrayTheloai decide success. arrayNoibat may be null
                    // and is passed to MyApplication as it is.
                    if (AppConfig.arrayAllBook != null && AppConfig.arrayTheloai != null) {
                        globalVariable.setArrayAllBook(AppConfig.arrayAllBook);
                        AppConfig.arrayAllBook = null;
                        globalVariable.setArrayNoibat(AppConfig.arrayNoibat);
                        AppConfig.arrayNoibat = null;
                        globalVariable.setArrayTheloai(AppConfig.arrayTheloai);
                        AppConfig.arrayTheloai = null;
                        // Marks the hand-off before MainActivity starts, so this screen finishes
                        // when it resumes next.
                        backFromMM = true;
                        Intent i1 = new Intent(getApplicationContext(), MainActivity.class);
                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i1);
                    }
                    else {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                        builder.setMessage(Html.fromHtml("<font color='#FF0000'> "+getResources().getString(R.string.Alert_error_connecttion_message)+"</font>"));
                        builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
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
                        // Same handling as the update task: the dialog is non-cancelable, and both
                        // the OK button and a back key release finish the activity.
                        builder.setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();
                        // The spinner and loading text are hidden once the dialog takes over.
                        pProgressBar.setVisibility(View.INVISIBLE);
                        txtLoading.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
