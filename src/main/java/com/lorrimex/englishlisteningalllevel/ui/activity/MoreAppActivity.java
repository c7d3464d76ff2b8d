/*
 * Fetches a JSON array of app entries, first from a primary URL and then from a backup URL if that
 * fails, and shows them in a list or in an error dialog. onCreate applies the DARK_MODE theme,
 * binds the views and toolbar, then starts the GetMoreApps task. The task fills the apps and
 * appList fields on a background thread. Its onPostExecute hides the progress bar and either
 * attaches a MoreAppAdapter over appList or shows a dialog that closes the screen. onDestroy
 * cancels the task, and onResume relaunches the app whenever MyApplication reports invalid data.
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.MoreAppAdapter;
import com.lorrimex.englishlisteningalllevel.config.AppConfig;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ultis.AdsManager;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {
    private RelativeLayout mainLayout;

    private ProgressBar pProgressBar;
    private ListView list;
    private MoreAppAdapter adapter;
    private MyApplication globalVariable;
    // apps JSONArray
    private JSONArray apps = null;
    /**
     * Filled only by the background task and then handed to the adapter on the main thread; the
     * task runs once per activity, so entries are not added twice.
     */
    private ArrayList<HashMap<String, String>> appList = new ArrayList<>();
    private AsyncTask<String, String, String> getMoreApps;

    /**
     * Both addresses can be overridden through system properties. The backup is requested only
     * when fetching or parsing the primary address throws.
     */
    private String url_json = System.getProperty("moreapp.url", "https://apps.example/more_app_json.xml");
    private String url_json_backup = System.getProperty("moreapp.backup", "https://backup.example/more_app_update.txt");

    /**
     * The theme is picked from the DARK_MODE preference before super.onCreate and setContentView,
     * because a theme set after the layout is inflated would not reach its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //*** Load dark mode theme
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            setTheme(R.style.DarkTheme);
        } else
            setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_app);

        // Kept so that onResume can ask the application object whether its data is invalid.
        globalVariable = ((MyApplication) getApplicationContext());

        // Views must be bound before setView, because the task's onPreExecute uses pProgressBar
        // right away, and before the background colour is applied to mainLayout.
        mapping();

        setupToolbar();

        setView();

        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class))
            mainLayout.setBackground(getDrawable(R.color.colorPrimaryDarkMode));
        else
            mainLayout.setBackground(getDrawable(R.color.background_1_light));

        AdsManager.showBanner(MoreAppActivity.this, findViewById(R.id.banner_container));
        AdsManager.showInterstitial(MoreAppActivity.this);

    }

    private void mapping() {
        pProgressBar = findViewById(R.id.progressBar);


        list = findViewById(R.id.list);
        mainLayout = findViewById(R.id.mainLayout);
    }

    private void setupToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The up arrow is tinted white in dark mode and black otherwise. Tapping it arrives as
            // android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class))
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
            else
                upArrow.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setTitle(getString(R.string.MoreApp));
        }
    }

    private void setView() {
        // The task is kept in a field so that onDestroy can cancel it.
        getMoreApps = new GetMoreApps().execute();
    }

    @Override
    protected void onDestroy() {
        // A list still loading is dropped with the screen, so no dialog is shown on a finished one.
        getMoreApps.cancel(false);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled: it finishes the screen, and the item is still passed on
        // to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The counter is static on AppConfig, so it keeps counting across screens; it is raised
        // after super.onBackPressed has started finishing this one.
        AppConfig.m_interstitial_frame_counter++;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one. It restarts the app at its launch
        // activity with CLEAR_TOP and NEW_TASK.
        if (globalVariable.isInvalidData()) {
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetMoreApps extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress bar
            pProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... arg0) {
            String json = new String();
            try {
                // Making a request to url and getting response
                json = GetDataServer.getContentFromWeb(url_json);

                // A response that is not a JSON array throws here, so it falls back to the backup
                // address just as a network error would.
                apps = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();

                MyUtils.LOG(" ======== ERROR -> RETRY ======== ");

                // If the backup also fails, apps stays null and appList stays empty, which makes
                // onPostExecute show the connection error dialog.
                try {
                    json = GetDataServer.getContentFromWeb(url_json_backup);

                    apps = new JSONArray(json);
                } catch (Exception e2) {
                    e2.printStackTrace();

                    MyUtils.LOG(" ======== ERROR ERROR ======== ");
                }
            }


            try {
                MyUtils.LOG("======== json:" + json);

                String title = "";
                String description = "";
                String url = "";
                String thumbUrl = "";
                // apps is null only when both the primary and the backup attempts threw.
                if (apps != null) {
                    for (int i = 0; i < apps.length(); i++) {

                        JSONObject c = new JSONObject();
                        try {
                            // An element that is not a JSON object is skipped, and the loop moves
                            // on to the next one.
                            c = apps.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // A missing key makes getString throw. The outer catch then ends the whole
                        // loop, so earlier entries stay in appList. For example, if the third
                        // entry has no "url", only the first two are shown.
                        title = c.getString("title");
                        description = c.getString("description");
                        url = c.getString("url");
                        thumbUrl = c.getString("thumb_url");

                        // tmp hash map for single app
                        HashMap<String, String> app = new HashMap<>();
                        // adding each child node to HashMap key => value
                        app.put("title", title);
                        app.put("description", description);
                        app.put("url", url);
                        app.put("thumb_url", thumbUrl);

                        // adding app to app list
                        appList.add(app);

                    }
                } else
                    MyUtils.LOG("======== Apps: ", "null");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The return value is unused; onPostExecute reads appList instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // This runs on the main thread only if the task was not cancelled. The cancel in
            // onDestroy therefore keeps this dialog from appearing on a finished screen.
            pProgressBar.setVisibility(View.GONE);

            if (appList == null || appList.size() == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MoreAppActivity.this);

                builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + getResources().getString(R.string.Alert_error_connecttion_message) + "</font>"));

                builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Finishes the screen when Back is released. Returning false leaves the
                        // key event to the default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            finish();
                        }
                        return false;
                    }
                });

                // Not cancelable, so tapping outside the dialog does not close it; only OK or Back
                // leave the screen.
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            } else
                MoreAppActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        adapter = new MoreAppAdapter(MoreAppActivity.this, appList);
                        list.setAdapter(adapter);
                    }
                });
        }

    }
}
