/*
 * Pager adapter that shows each featured book as a page with a circle-cropped, slowly spinning
 * cover, a title and a short description. instantiateItem builds and attaches a page, starts its
 * animator and stores the animator in the page's tag. destroyItem reads that tag to cancel the
 * animator before removing the page. Tapping a page makes that book the app-wide playing book in
 * MyApplication; if a different book was playing, it first stops SongService and clears the saved
 * track state. It then builds the song list from the book's media string and opens
 * PlayBookActivity.
 */
package com.lorrimex.englishlisteningalllevel.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.sound.service.SongService;
import com.lorrimex.englishlisteningalllevel.sound.ultis.UtilFunctions;
import com.lorrimex.englishlisteningalllevel.ui.activity.PlayBookActivity;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;

import java.util.ArrayList;

public class NoibatAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<BookInfo> arrayListNoibat;
    /**
     * Shared application object holding the playing book, the track number, the pause flag and the
     * saved track state, which the click handler reads and resets.
     */
    private MyApplication globalVariable;
    /**
     * Overwritten by every instantiateItem call, so it only refers to the animator of the most
     * recently built page; destroyItem uses the page's tag instead.
     */
    private ObjectAnimator objectAnimator;
    public NoibatAdapter(Context context, ArrayList<BookInfo> arrayListNoibat) {
        this.context = context;
        this.arrayListNoibat = arrayListNoibat;
        globalVariable = (MyApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return arrayListNoibat.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own key, because instantiateItem returns the inflated view as the
        // object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.sample_noibat, null);
        ImageView imageView = view.findViewById(R.id.imageviewnoibat);
        TextView tvnoibat = view.findViewById(R.id.tvTitle);
        TextView tvnoidung = view.findViewById(R.id.tvnoidung);
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.default_book_circle_bg);
        // A missing or failed cover falls back to the default circle drawable. circleCrop produces
        // the round image that the rotation spins.
        Glide.with(context).load(arrayListNoibat.get(position).getBookThumbnail())
                .apply(requestOptions)
                .circleCrop()
                .into(imageView);

        //rotate imageview in infinite time
        objectAnimator = ObjectAnimator.ofFloat(imageView,"rotation", 0f, 360f);
        // One full 360 degree turn takes 20000 ms, that is 20 seconds. With linear interpolation
        // and RESTART, the cover spins at a steady 18 degrees per second with no jump where the
        // loop starts again.
        objectAnimator.setDuration(20000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        // Kept on the page, so destroyItem stops this page's own animator.
        view.setTag(objectAnimator);

        tvnoibat.setText(arrayListNoibat.get(position).getBookTitle());
        tvnoidung.setText(arrayListNoibat.get(position).getBookShortDesciption());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayBookActivity.class);
                // Switching to a different book (by title and chude) resets the saved track index
                // and position to -1 and stops the playback service, so the old book's audio does
                // not keep playing.
                if (globalVariable.getBookPlaying()!=null && (!globalVariable.getBookPlaying().getBookTitle().contentEquals(arrayListNoibat.get(position).getBookTitle())
                        || !globalVariable.getBookPlaying().getBookChude().contentEquals(arrayListNoibat.get(position).getBookChude()))) {
                    globalVariable.setSongPause(true);
                    globalVariable.setSongNumber(-1);
                    if (globalVariable.getRmsSaved()!=null) {
                        globalVariable.getRmsSaved().setIndexSong(-1);
                        globalVariable.getRmsSaved().setPosSong(-1);
                    }
                    Intent serviceIntent = new Intent(context, SongService.class);
                    context.stopService(serviceIntent);
                }
                // Stored before parseStringToSonglist, which reads this same book's media string
                // through getBookPlaying, so the new song list is built from the book that
                // PlayBookActivity will open.
                globalVariable.setBookPlaying(arrayListNoibat.get(position));
                UtilFunctions.parseStringToSonglist(context, globalVariable.getBookPlaying().getBookUrlmedia());
                context.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ObjectAnimator) ((View) object).getTag()).cancel();
        container.removeView((View) object);
    }
}
