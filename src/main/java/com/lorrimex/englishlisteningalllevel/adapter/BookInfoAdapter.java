/*
 * Lists BookInfo items in a RecyclerView and starts playback of the tapped one. Binding applies
 * the dark or light theme from SharedPrefs, lays an overlay on books found in the application's
 * finished list, and loads the cover. A tap records the book as playing in the shared
 * MyApplication state, then builds its song list and opens PlayBookActivity. If a different book
 * was playing, its playback state is reset and the service stopped first.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.annotation.SuppressLint;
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
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class BookInfoAdapter extends RecyclerView.Adapter<BookInfoAdapter.ViewHolder> {

    private ArrayList<BookInfo> arrayLink;
    private Context context;
    private MyApplication globalVariable;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it false. None of
     * the methods here read it.
     */
    private boolean isYeuthichActivity = false;

    public BookInfoAdapter(Context context, ArrayList<BookInfo> arrayLink) {
        this.context = context;
        this.arrayLink = arrayLink;
        this.isYeuthichActivity = false;
        // The Application object is cast to MyApplication, which holds the playing book, song
        // index and finished list that every adapter reads and writes.
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    public BookInfoAdapter(Context context, ArrayList<BookInfo> arrayLink, boolean isYeuthichActivity) {
        this.context = context;
        this.arrayLink = arrayLink;
        this.isYeuthichActivity = isYeuthichActivity;
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return arrayLink != null ? arrayLink.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_bookinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookInfoAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            holder.rlbookinfo.setBackground(context.getDrawable(R.drawable.background_gradient_dark));
            holder.tvTitleBookinfo.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.tvTitleBookinfo.setBackground(context.getDrawable(R.color.background_1_light));
            holder.tvTitleBookinfo.setTextColor(Color.parseColor("#000000"));
        }

        BookInfo bookInfo = arrayLink.get(position);
        // The overlay is hidden first because holders are recycled; without this, a row reused
        // from a finished book would keep showing it.
        holder.bgAlpha.setVisibility(View.GONE);
        if (globalVariable.getArrayFinishBooks() != null && globalVariable.getArrayFinishBooks().size() > 0) {
            for (int i = 0; i < globalVariable.getArrayFinishBooks().size(); i++) {
                // A book counts as finished only when both its title and its chude match an entry,
                // and the loop stops at the first match. For example, a book with the same title
                // under another chude stays unmarked.
                if (bookInfo.getBookTitle().contentEquals(globalVariable.getArrayFinishBooks().get(i).getBookTitle()) &&
                        bookInfo.getBookChude().contentEquals(globalVariable.getArrayFinishBooks().get(i).getBookChude())) {
                    holder.bgAlpha.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // If the thumbnail fails to load, default_book_bg is shown instead.
        Glide.with(context).load(bookInfo.getBookThumbnail()).error(R.drawable.default_book_bg).into(holder.imgBookinfo);
        holder.tvTitleBookinfo.setText(bookInfo.getBookTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayBookActivity.class);
                // Runs only when some book is playing and it differs from the tapped one in title
                // or chude. With no book playing, or the same book tapped again, nothing is reset
                // and the service is not stopped.
                if(globalVariable.getBookPlaying() != null && (!globalVariable.getBookPlaying().getBookTitle().contentEquals(bookInfo.getBookTitle())
                        || !globalVariable.getBookPlaying().getBookChude().contentEquals(bookInfo.getBookChude()))){
                    // The song number and the saved index and position are all set to -1, which
                    // clears the previous book's track and offset before the service is stopped.
                    globalVariable.setSongPause(true);
                    globalVariable.setSongNumber(-1);
                    if(globalVariable.getRmsSaved() != null) {
                        globalVariable.getRmsSaved().setIndexSong(-1);
                        globalVariable.getRmsSaved().setPosSong(-1);
                    }
                    Intent serviceIntent = new Intent(context, SongService.class);
                    context.stopService(serviceIntent);

                }
                // Must come before the next line, which reads the media URL string through
                // getBookPlaying().
                globalVariable.setBookPlaying(bookInfo);
                UtilFunctions.parseStringToSonglist(context, globalVariable.getBookPlaying().getBookUrlmedia());
                context.startActivity(intent);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlbookinfo;
        private TextView tvTitleBookinfo;
        private ImageView imgBookinfo;
        private View bgAlpha;

        public ViewHolder(View itemView) {
            super(itemView);
            mapping();
        }

        private void mapping() {
            // Looks up the four child views once per holder.
            bgAlpha = itemView.findViewById(R.id.bgAlpha);
            tvTitleBookinfo = itemView.findViewById(R.id.tvTitleBookinfo);
            imgBookinfo = itemView.findViewById(R.id.imgBookinfo);
            rlbookinfo = itemView.findViewById(R.id.rlbookinfo);
        }
    }
}
