/*
 * Simpler category list adapter: each row shows a Theloai's title over its background image, with
 * no dark-mode styling. Tapping a row opens DanhsachBookActivity for that category. Child views
 * are found once per inflated row and kept in a holder in the row's tag for reuse.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.Theloai;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ui.activity.DanhsachBookActivity;

import java.util.List;

public class TheloaiAdapter_mm extends ArrayAdapter<Theloai> {

    public TheloaiAdapter_mm(@NonNull Context context, int resource, @NonNull List<Theloai> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        viewHolder holder;
        // Recycled rows reuse the holder from their tag; only new rows call findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sample_theloai_mm, null);
            holder = new viewHolder();
            holder.tvTheloai = convertView.findViewById(R.id.tvtheloaiTitle2);
            holder.imgbackground = convertView.findViewById(R.id.imgBGtheloai2);
            holder.ll = convertView.findViewById(R.id.theloaiLL2);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final Theloai theloai = getItem(position);
        holder.tvTheloai.setText(theloai.getTheloaititle());
        // A failed or missing category image falls back to the default category background.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_theloai_bg);
        Glide.with(getContext()).load(theloai.getTheloaithumbmail())
                .apply(requestOptions)
                .into(holder.imgbackground);
        // Set again on each call, so a reused row opens the category at its current position. The
        // extras match those TheloaiAdapter sends: the category title, plus KEY_THELOAI_TITLE as
        // the type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DanhsachBookActivity.class);
                intent.putExtra(GetDataServer.KEY_TITLE_PUT_TO_DSBOOK, theloai.getTheloaititle());
                intent.putExtra(GetDataServer.KEY_TYPE_PUT_TO_DSBOOK, GetDataServer.KEY_THELOAI_TITLE);
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    class viewHolder {
        ImageView imgIcon;
        ImageView imgbackground;
        TextView tvTheloai;
        RelativeLayout ll;
    }
}
