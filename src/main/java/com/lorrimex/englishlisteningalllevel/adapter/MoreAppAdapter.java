/*
 * Shows a list of other apps, one string map per row, using the keys "title", "thumb_url" and
 * "url". getView reuses a recycled row view when one is passed in. It sets the title and a
 * Glide-loaded thumbnail, then styles the row from the DARK_MODE preference. The install button
 * opens the row's url with an ACTION_VIEW intent.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Fetched once in the constructor from the activity's system services, and used by every
     * getView call that receives no recycled view.
     */
    private LayoutInflater inflater = null;

    public MoreAppAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position number itself rather than the row's map, the same value that
        // getItemId gives.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view property below is set again on each
        // call. The dark and light branches each set both the background and the text colour, so a
        // row never keeps the other mode's styling.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.more_app_row, null);
        RelativeLayout rlItem = vi.findViewById(R.id.rowLayout);
        TextView title = vi.findViewById(R.id.titlemoreapp);
        ImageView thumb_image = vi.findViewById(R.id.list_image);
        Button installBut = vi.findViewById(R.id.ic_download);

        HashMap<String, String> moreAppInfo = data.get(position);

        title.setText(moreAppInfo.get("title"));

        Glide.with(activity).load(moreAppInfo.get("thumb_url")).into(thumb_image);

        boolean isDark = SharedPrefs.getInstance().get("DARK_MODE", Boolean.class);
        if (isDark){
            rlItem.setBackground(activity.getDrawable(R.drawable.background_gradient_dark));
            title.setTextColor(Color.parseColor("#ffffff"));
        }
        else{
            rlItem.setBackground(activity.getDrawable(R.color.background_1_light));
            title.setTextColor(Color.parseColor("#000000"));
        }

        // The click listener keeps this row's map even after the view is recycled for another
        // position.
        installBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(moreAppInfo.get("url")));
                // The intent is started from the application context, which is not an Activity, so
                // Android needs FLAG_ACTIVITY_NEW_TASK for the launch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
            }
        });
        return vi;
    }
}
