/*
 * Fills one ListView row for each Author in the list. getView reuses recycled rows through a
 * holder kept in the view tag, then binds the thumbnail, name, description and book count. A tap
 * on a row opens DanhsachBookActivity for that author.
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

import com.bumptech.glide.Glide;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.Author;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ui.activity.DanhsachBookActivity;

import java.util.List;

public class AuthorAdapter extends ArrayAdapter<Author> {
    public AuthorAdapter(@NonNull Context context, int resource, @NonNull List<Author> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated and its four child views are looked up once, then kept with
        // setTag. A recycled row gets the same holder back from getTag, so findViewById runs only
        // for fresh rows.
        viewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.sample_tagia,null);
            holder = new viewHolder();
            holder.tvAuthor = view.findViewById(R.id.tvTitleAuthor);
            holder.tvAuthorDesc = view.findViewById(R.id.tvAuthorDesc);
            holder.tvAuthorSoBook = view.findViewById(R.id.tvAuthorSoBook);
            holder.imgbackground = view.findViewById(R.id.imgBGAuthor);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        Author author = getItem(position);

        // Glide loads the thumbnail asynchronously into the reused ImageView, replacing whatever
        // image the recycled row showed before.
        Glide.with(getContext()).load(author.getAuthorthumbnail()).into(holder.imgbackground);
        holder.tvAuthor.setText(author.getAuthorname());
        holder.tvAuthorDesc.setText(author.getAuthordesc());
        holder.tvAuthorSoBook.setText("Số sách : " + author.getAuthornumber());
        if (position % 2 == 0) {
            holder.tvAuthor.setTextColor(Color.BLUE);
        } else {
            holder.tvAuthor.setTextColor(Color.BLUE);
        }
        // The listener is set again on every call so a tap uses the author at this position, not
        // the one a recycled row last held. The extras pass the author name as the title and
        // KEY_AUTHOR_NAME as the list type.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DanhsachBookActivity.class);
                intent.putExtra(GetDataServer.KEY_TITLE_PUT_TO_DSBOOK, author.getAuthorname());
                intent.putExtra(GetDataServer.KEY_TYPE_PUT_TO_DSBOOK, GetDataServer.KEY_AUTHOR_NAME);
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches a row's child views between getView calls so a reused row skips the lookups.
     */
    class viewHolder {
        TextView tvAuthor;
        TextView tvAuthorDesc;
        TextView tvAuthorSoBook;
        ImageView imgbackground;
    }
}
