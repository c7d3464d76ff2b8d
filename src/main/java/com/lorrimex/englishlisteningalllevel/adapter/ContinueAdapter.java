/*
 * Lists saved listening progress so a book can be resumed. Each entry is an Rms holding a
 * BookInfo, a song index and a position. Binding themes each row from SharedPrefs and shows the
 * cover, title, author, summary, heard duration and a two-digit row number. A tap on a book other
 * than the one playing rebuilds the shared MyApplication playback state from the Rms, restarts
 * SongService, then opens PlayBookActivity. The remove icon deletes the entry from the
 * application's continue list and saves that list to internal storage.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.models.Rms;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;

public class ContinueAdapter extends RecyclerView.Adapter<ContinueAdapter.ViewHolder> {

    private ArrayList<Rms> arrayLink;
    private Context context;
    private MyApplication globalVariable;

    public ContinueAdapter(Context context, ArrayList<Rms> arrayLink) {
        this.context = context;
        this.arrayLink = arrayLink;
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        return arrayLink != null ? arrayLink.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_continue_book_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContinueAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both branches set every themed view, so a recycled row never keeps colors from the other
        // theme.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            holder.rlbookinfo.setBackground(context.getDrawable(R.drawable.background_gradient_dark));
            holder.tvTitleBookinfo.setTextColor(Color.parseColor("#ffffff"));
            holder.tvAuthorBookinfo.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvBookSotap.setTextColor(Color.parseColor("#009688"));
            holder.tvTomtat.setTextColor(Color.parseColor("#c0c0c0"));
        } else {
            holder.rlbookinfo.setBackground(context.getDrawable(R.drawable.custom_background_1));
            holder.tvTitleBookinfo.setTextColor(Color.parseColor("#000000"));
            holder.tvAuthorBookinfo.setTextColor(Color.parseColor("#000000"));
            holder.tvBookSotap.setTextColor(Color.parseColor("#008000"));
            holder.tvTomtat.setTextColor(Color.parseColor("#574B4B"));
        }
        Rms rmsPos = arrayLink.get(position);
        BookInfo bookInfo = rmsPos.getBookInfo();
        holder.imgRem.setBackgroundResource(R.drawable.ic_remove);
        Glide.with(context).load(bookInfo.getBookThumbnail()).error(R.drawable.default_book_bg).into(holder.imgBookinfo);
        holder.tvTitleBookinfo.setText(bookInfo.getBookTitle());
        holder.tvAuthorBookinfo.setText("Tác giả : " + bookInfo.getBookAuthor());
        holder.tvTomtat.setText(bookInfo.getBookShortDesciption());
        // The saved position is formatted by UtilFunctions.getDuration and shown after the "Heard"
        // label.
        holder.tvBookSotap.setText("Heard    " + UtilFunctions.getDuration(rmsPos.getPosSong()));
        // Pads the number to two digits: position 0 shows "01", position 8 shows "09", and
        // position 9 shows "10".
        if (position < 9) {
            holder.bookindex.setText("0" + (position + 1));
        } else {
            holder.bookindex.setText(""+(position+1));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayBookActivity.class);
                // When switching from another book or from none, the service is stopped, and the
                // saved song index and seekbar position are restored before it restarts. The same
                // book only reopens the player, so current playback is untouched.
                if (globalVariable.getBookPlaying() == null || !globalVariable.getBookPlaying().getBookTitle().contentEquals(bookInfo.getBookTitle())
                        || !globalVariable.getBookPlaying().getBookChude().contentEquals(bookInfo.getBookChude())) {
                    Intent serviceIntent = new Intent(context, SongService.class);
                    context.stopService(serviceIntent);

                    globalVariable.setSongPause(true);
                    // The saved song index and offset are copied into the shared playback state
                    // before the service is started again.
                    globalVariable.setSongNumber(rmsPos.getIndexSong());
                    globalVariable.setSeekbarPos(rmsPos.getPosSong());
                    // Must come before the next three calls, which read getBookPlaying() or the
                    // song number set just above.
                    globalVariable.setBookPlaying(bookInfo);
                    globalVariable.setSongList(UtilFunctions.parseStringToArrayLink(globalVariable.getBookPlaying().getBookUrlmedia()));
                    UtilFunctions.extractYoutubeUrl(context, globalVariable.getSongNumber());
                    UtilFunctions.parseStringToSonglist(context, globalVariable.getBookPlaying().getBookUrlmedia());
                    // Blocks the calling thread for 200 ms before the service starts. Any
                    // exception from the sleep is ignored, and the service still starts.
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                    context.startService(serviceIntent);
                }
                // The player opens in both cases; when the tapped book is already playing, only
                // this line runs.
                context.startActivity(intent);
            }
        });

        holder.imgRem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.LOG("#imgRem.setOnClickListener bookInfo: " + bookInfo.getBookTitle());
                Toast.makeText(context, "You remove " + bookInfo.getBookTitle() + " off the list", Toast.LENGTH_SHORT).show();
                // Removes the entry at the position captured when this row was bound. The entry
                // comes out of the application's continue list, not from arrayLink directly. The
                // whole list is then written to continue.txt, and every row is redrawn.
                globalVariable.getRmsContinue().remove(position);
                MyUtils.SaveContinueRmsOnInternalStorage(context, "continue.txt", globalVariable.getRmsContinue());
                notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlbookinfo;
        private TextView tvTitleBookinfo;
        private TextView tvAuthorBookinfo;
        private TextView tvTomtat;
        private ImageView imgBookinfo;
        private TextView tvBookSotap;
        private ImageView imgRem;
        private TextView bookindex;

        public ViewHolder(View itemView) {
            super(itemView);
            mapping();
        }

        private void mapping() {
            // Looks up each child view once per holder, so binding only sets content and colors.
            tvTitleBookinfo = itemView.findViewById(R.id.tvTitleBookinfo);
            tvAuthorBookinfo = itemView.findViewById(R.id.tvAuthorBookinfo);
            tvBookSotap = itemView.findViewById(R.id.tvBookSotap);
            imgBookinfo = itemView.findViewById(R.id.imgBookinfo);
            bookindex = itemView.findViewById(R.id.bookindex);
            tvTomtat = itemView.findViewById(R.id.tvTomtat);
            imgRem = itemView.findViewById(R.id.imgRem);
            rlbookinfo = itemView.findViewById(R.id.rlbookinfo);
        }
    }
}
