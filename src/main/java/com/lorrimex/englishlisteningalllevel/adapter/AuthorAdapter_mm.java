/*
 * Shows Author items in a RecyclerView, each row with the author name and a thumbnail loaded by
 * Glide. onCreateViewHolder inflates the row layout into the parent without attaching it, and
 * onBindViewHolder fills the row from arrayList by position.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.Author;

import java.util.ArrayList;

public class AuthorAdapter_mm extends RecyclerView.Adapter<AuthorAdapter_mm.ViewHolder>{
    ArrayList<Author> arrayList;
    Context context;

    public AuthorAdapter_mm(Context context, ArrayList<Author> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows, so the adapter can be built before data arrives.
        return arrayList != null ? arrayList.size() : 0;
    }

    @NonNull
    @Override
    public AuthorAdapter_mm.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_tacgia_mm, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorAdapter_mm.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the item by adapter position, so arrayList must not change without a matching
        // notify call.
        Author author = arrayList.get(position);
        holder.tvAuthormm.setText(author.getAuthorname());
        Glide.with(context).load(author.getAuthorthumbnail()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuthormm;
        ImageView imageView;

        /**
         * Looks up the name and image views once per holder; binding then only sets their content.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAuthormm = itemView.findViewById(R.id.tvtacgiamm);
            imageView = itemView.findViewById(R.id.imgBGtacgiamm);
        }
    }
}
