/*
 * RecyclerView adapter listing suggested books, each with a cover and a title coloured by the
 * DARK_MODE preference. A tap finishes the current activity and makes the tapped book the app-wide
 * playing book in MyApplication. Only when a different book was playing does it stop SongService
 * and clear the saved track state. It then builds the song list from the book's media string and
 * opens PlayBookActivity.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.ViewHolder> {

    private Context context;
    private ArrayList<BookInfo> arrayList;
    /**
     * Application-wide state shared with the other book adapters: the playing book, the song
     * number, the pause flag and the saved track position.
     */
    private MyApplication globalVariable;

    public SuggestAdapter(Context context, ArrayList<BookInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    @NonNull
    @Override
    public SuggestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sample_suggest, parent, false);
        return new SuggestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestAdapter.ViewHolder holder, int position) {
        // Set on every bind because holders are recycled. Both branches assign a colour, so a
        // reused row never keeps the previous mode's colour.
        boolean isDark = SharedPrefs.getInstance().get("DARK_MODE", Boolean.class);
        if (isDark){
            holder.tvTitleBookinfosg.setTextColor(Color.parseColor("#c0c0c0"));
        } else{
            holder.tvTitleBookinfosg.setTextColor(Color.parseColor("#000000"));
        }
        BookInfo bookSuggest = arrayList.get(position);
        // A failed or missing thumbnail shows the default book drawable instead.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_book_bg);
        Glide.with(context).load(bookSuggest.getBookThumbnail())
                .apply(requestOptions)
                .into(holder.imgBookinfosg);
        holder.tvTitleBookinfosg.setText(bookSuggest.getBookTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                Intent intent = new Intent(context, PlayBookActivity.class);
                // A different book (by title and chude) clears the saved track index and position
                // to -1 and stops the playback service; the same book keeps its state.
                if (globalVariable.getBookPlaying()!=null && (!globalVariable.getBookPlaying().getBookTitle().contentEquals(bookSuggest.getBookTitle())
                        || !globalVariable.getBookPlaying().getBookChude().contentEquals(bookSuggest.getBookChude()))) {
                    globalVariable.setSongPause(true);
                    globalVariable.setSongNumber(-1);
                    if (globalVariable.getRmsSaved()!=null) {
                        globalVariable.getRmsSaved().setIndexSong(-1);
                        globalVariable.getRmsSaved().setPosSong(-1);
                    }
                    Intent serviceIntent = new Intent(context, SongService.class);
                    context.stopService(serviceIntent);
                }
                // Stored even when the same book is tapped again; in that case the saved track
                // index, the position and the service are left as they were.
                globalVariable.setBookPlaying(bookSuggest);
                // Builds the track list from the media string of the book just stored, so this
                // call must come after setBookPlaying.
                UtilFunctions.parseStringToSonglist(context, globalVariable.getBookPlaying().getBookUrlmedia());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null book list is treated as empty.
        return arrayList!=null?arrayList.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitleBookinfosg;
        private ImageView imgBookinfosg;
        private RelativeLayout rlbooksuggest;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitleBookinfosg = itemView.findViewById(R.id.tvTitleBookinfosg);
            imgBookinfosg = itemView.findViewById(R.id.imgBookinfosg);
            rlbooksuggest = itemView.findViewById(R.id.rlbooksuggest);
        }
    }
}
