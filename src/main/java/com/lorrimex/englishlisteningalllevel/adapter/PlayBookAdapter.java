/*
 * RecyclerView adapter for a book's track list: one numbered card per audio link, with the card
 * matching MyApplication's current song number highlighted. If SongService is not running, tapping
 * a card starts it at that track. If it is running, the tap moves playback to the card through
 * Controls.nextControl. Both paths first set the pause flag to false and store a shared song
 * number.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.sound.controls.Controls;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;

import java.util.ArrayList;

public class PlayBookAdapter extends RecyclerView.Adapter<PlayBookAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> arrayLink;
    private MyApplication globalVariable;

    public PlayBookAdapter(Context context, ArrayList<String> arrayLink) {
        this.context = context;
        this.arrayLink = arrayLink;
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        // A null link list counts as empty, so no cards are bound.
        return arrayLink != null ? arrayLink.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_play_book,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        final String linkAudio = arrayLink.get(pos);

//        Set title
        if (pos < globalVariable.getSongList().size()-1)
            holder.cardTitle.setText(pos + 1 + "");
        else
            holder.cardTitle.setText(pos + 1 + context.getText(R.string.end_text).toString());

//        highlight the current song
        if (pos == globalVariable.getSongNumber())
            holder.cardTitleLayout.setBackground(context.getDrawable(R.drawable.cardtitle_layout_focus_bg));
        else
            holder.cardTitleLayout.setBackground(context.getDrawable(R.drawable.cardtitle_layout_bg));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG("#Click item: " + pos + " with link " + linkAudio);
                // A tap while no service is running records the tapped index and starts playback
                // from it.
                if(!UtilFunctions.isServiceRunning(SongService.class.getName(), context)) {
                    globalVariable.setSongPause(false);
                    globalVariable.setSongNumber(pos);
                    Intent intent = new Intent(context, SongService.class);
                    context.startService(intent);
                }
                else{
                    // Tapping the card that is already current while the service runs does
                    // nothing.
                    if (globalVariable.getSongNumber() != pos) {
                        globalVariable.setSongPause(false);
                        // The stored number is one below the tapped position when nextControl is
                        // called; for example, tapping card 3 stores 2.
                        globalVariable.setSongNumber(pos-1);
                        Controls.nextControl(context);
                    }
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView cardTitle;
        LinearLayout cardTitleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cardTitle = itemView.findViewById(R.id.cardTitle);
            cardTitleLayout = itemView.findViewById(R.id.cardTitleLayout);
        }
    }
}
