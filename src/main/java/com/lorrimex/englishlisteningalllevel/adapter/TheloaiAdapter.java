/*
 * ArrayAdapter that shows each category (Theloai) as a row with a background image, a title and a
 * description, styled for dark or light mode from the DARK_MODE preference. getView keeps the
 * child views it finds in a holder stored in the row's tag, so recycled rows skip the lookups. A
 * tap opens DanhsachBookActivity, passing the category title and the KEY_THELOAI_TITLE type as
 * extras.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.Theloai;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ui.activity.DanhsachBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.List;

public class TheloaiAdapter extends ArrayAdapter<Theloai> {

    public TheloaiAdapter(@NonNull Context context, int resource, @NonNull List<Theloai> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        viewHolder holder;
        // Only a freshly inflated row builds a holder. A recycled row must already carry one in
        // its tag, because the else branch casts the tag without checking it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sample_theloai, null);
            holder = new viewHolder();
            holder.tvTheloai = convertView.findViewById(R.id.tvTitleTheloai);
            holder.tvnumberbookTheloai = convertView.findViewById(R.id.tvdestheloai);
            holder.imgbackground = convertView.findViewById(R.id.imgBGTheloai);
            holder.viewtl = convertView.findViewById(R.id.viewtl);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final Theloai theloai = getItem(position);
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_theloai_bg);
        Glide.with(getContext()).load(theloai.getTheloaithumbmail())
                .apply(requestOptions)
                .into(holder.imgbackground);
        holder.tvnumberbookTheloai.setText(theloai.getTheloaidesc());
        holder.tvTheloai.setText(theloai.getTheloaititle());
        // The listener is replaced on every call, so a recycled row opens the category now at this
        // position, not the one the row first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DanhsachBookActivity.class);
                intent.putExtra(GetDataServer.KEY_TITLE_PUT_TO_DSBOOK, theloai.getTheloaititle());
                // Both extras are keyed by GetDataServer constants, pairing the category title
                // with the category type key.
                intent.putExtra(GetDataServer.KEY_TYPE_PUT_TO_DSBOOK, GetDataServer.KEY_THELOAI_TITLE);
                getContext().startActivity(intent);
            }
        });

        // Each branch sets the background and both text colours, so a recycled row that switches
        // between modes never keeps its old styling.
        boolean isDark = SharedPrefs.getInstance().get("DARK_MODE", Boolean.class);
        if (isDark){
            holder.viewtl.setBackground(getContext().getDrawable(R.drawable.background_gradient_dark));
            holder.tvTheloai.setTextColor(Color.parseColor("#ffffff"));
            holder.tvnumberbookTheloai.setTextColor(Color.parseColor("#c0c0c0"));
        } else{
            holder.viewtl.setBackground(getContext().getDrawable(R.drawable.custom_background_1));
            holder.tvTheloai.setTextColor(Color.parseColor("#000000"));
            holder.tvnumberbookTheloai.setTextColor(Color.parseColor("#757575"));
        }

        return convertView;
    }

    class viewHolder {
        ImageView imgbackground;
        TextView tvTheloai, tvnumberbookTheloai;
        View viewtl;
    }
}
