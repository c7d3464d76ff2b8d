/*
 * Fills the tab that shows the playing book's cover, chude and short description, a row of its
 * parts, and a row of suggested books, and lets the user mark the book as favourite or finished.
 * All book data lives in the shared MyApplication object: the playing book, the song list and song
 * number, the favourite and finished lists, and the full book list. onCreateView reads that state
 * once to set texts and icons. It then wires click handlers that read the state again when
 * pressed. The favourite and finished handlers change the shared lists and save them to internal
 * storage. updateUI refreshes the parts row from outside and does nothing until onCreateView has
 * set the adapter and list.
 */
package com.lorrimex.englishlisteningalllevel.ui.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.PlayBookAdapter;
import com.lorrimex.englishlisteningalllevel.adapter.SuggestAdapter;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.services.GetDataServer;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.MyUtils;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * One fragment instance keeps its view references and the text-size state in fields, so the click
 * listeners made in onCreateView can reach and change them after that method returns.
 */
public class Fragment_Play_DS_Tap extends Fragment {

    /**
     * Root of the inflated layout, kept so onCreateView can return it after every child view has
     * been found in it.
     */
    private View view;
    private RecyclerView listtap, listsuggest;
    private PlayBookAdapter playBookAdapter;
    private SuggestAdapter booksuggest;
    private TextView txtDes;
    private TextView txtType, tvsugest;
    private ImageView thumbBook, tvzoomout, tvzoomin, imgTranslate;
    private CheckBox imgfav;
    private ImageView imgFinish;
    private Button ButtonShowText;
    private TextView tvpercent;
    private LinearLayout lntomtat;
    private MyApplication globalVariable;
    /**
     * Replaced in onCreateView by the books found for the playing book's chude, which are then
     * filtered into the suggestion list.
     */
    private ArrayList<BookInfo> arrayListtheloai = new ArrayList<>();
    /**
     * Tracks whether the description and zoom controls are shown. It starts false, so the first
     * click on ButtonShowText takes the show branch.
     */
    private boolean isShowText = false;
    /**
     * Current description size, passed to setTextSize, which reads a single number as sp. It moves
     * one step per zoom click and stays between tvsizemin and tvsizemax. tvpercent shows this
     * number itself.
     */
    private int tvsize = 16, tvsizemin = 12, tvsizemax = 24;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_play_ds_tap, container, false);
        // The cast requires the app's Application class to be MyApplication; any other class makes
        // it throw ClassCastException here.
        globalVariable = ((MyApplication) getActivity().getApplicationContext());

        //link view
        txtDes = view.findViewById(R.id.tvBookDes);
        txtType = view.findViewById(R.id.tvBookTheLoai);
        thumbBook = view.findViewById(R.id.tvThumbBook);
        imgfav = view.findViewById(R.id.imgfav);
        imgFinish = view.findViewById(R.id.imgFinish);
        lntomtat = view.findViewById(R.id.lntomtat);
        listsuggest = view.findViewById(R.id.listsuggest);
        tvsugest = view.findViewById(R.id.tvsugest);
        listtap = view.findViewById(R.id.ryplaydstap);
        tvzoomout = view.findViewById(R.id.tvzoomout);
        tvzoomin = view.findViewById(R.id.tvzoomin);
        imgTranslate = view.findViewById(R.id.imgTranslate);
        ButtonShowText = view.findViewById(R.id.ButtonShowText);
        tvpercent = view.findViewById(R.id.tvpercent);

        // Empty defaults cover the case of no book playing. theloai is also passed to the
        // suggestion lookup further down, so it must not stay null.
        String theloai = "";
        String thumbnailBook = "";
        String textDes = "";

        if (globalVariable.getBookPlaying() != null) {
            thumbnailBook = globalVariable.getBookPlaying().getBookThumbnail();
            textDes = globalVariable.getBookPlaying().getBookShortDesciption();
            theloai = globalVariable.getBookPlaying().getBookChude();
        }
        // The two leading spaces pad the chude text away from whatever sits before it in the
        // layout.
        txtType.setText("  " + theloai);
        txtDes.setText(textDes);
        // ScrollingMovementMethod lets a long description scroll inside the TextView's own bounds
        // instead of needing an outer scroll container.
        txtDes.setMovementMethod(new ScrollingMovementMethod());
        // The dark-mode flag is read again at each themed step below and in the click handlers, so
        // each icon follows the setting at the moment it is set.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            lntomtat.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
            tvzoomout.setBackground(getContext().getDrawable(R.drawable.bt_zoomout_dark));
            tvzoomin.setBackground(getContext().getDrawable(R.drawable.bt_zoomin_dark));
            txtDes.setTextColor(Color.parseColor("#c0c0c0"));
            txtType.setTextColor(Color.parseColor("#FFCC00"));
            tvsugest.setTextColor(Color.parseColor("#FFCC00"));
        } else {
            lntomtat.setBackground(getContext().getDrawable(R.color.background_1_light));
            tvzoomout.setBackground(getContext().getDrawable(R.drawable.bt_zoomout_light));
            tvzoomin.setBackground(getContext().getDrawable(R.drawable.bt_zoomin_light));
            txtDes.setTextColor(Color.parseColor("#000000"));
            txtType.setTextColor(Color.parseColor("#166319"));
            tvsugest.setTextColor(Color.parseColor("#800000"));
        }

        // Glide loads the cover asynchronously and puts default_theloai_bg into thumbBook if the
        // load fails.
        Glide.with(getContext())
                .load(thumbnailBook)
                .error(R.drawable.default_theloai_bg)
                .into(thumbBook);

        //set background for imgfav
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            // This default icon is replaced by the liked icon further down if the playing book
            // appears in the favourite list.
            imgfav.setBackgroundResource(R.drawable.ic_like_dark);
        } else {
            imgfav.setBackgroundResource(R.drawable.ic_like_light);
        }

        //===click buttonshowtext=========
        ButtonShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show and hide are not symmetric. txtDes goes GONE and frees its space, while the
                // zoom buttons and size label go INVISIBLE and keep theirs.
                if (isShowText == false) {
                    isShowText = true;
                    ButtonShowText.setText(R.string.Hide_text);
                    txtDes.setVisibility(View.VISIBLE);
                    tvzoomout.setVisibility(View.VISIBLE);
                    tvzoomin.setVisibility(View.VISIBLE);
                    tvpercent.setVisibility(View.VISIBLE);
                } else {
                    isShowText = false;
                    ButtonShowText.setText(R.string.Show_text);
                    txtDes.setVisibility(View.GONE);
                    tvzoomout.setVisibility(View.INVISIBLE);
                    tvzoomin.setVisibility(View.INVISIBLE);
                    tvpercent.setVisibility(View.INVISIBLE);
                }
            }
        });
        //=====hien thi phan tram
        tvpercent.setText(tvsize + "");
        //===click button zoomin
        tvzoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 23 a click raises tvsize to 24. At 24 the else branch keeps it at
                // 24, so the size never passes tvsizemax.
                if (tvsize < tvsizemax) {
                    tvsize++;
                } else {
                    tvsize = tvsizemax;
                }
                MyUtils.LOG("textsize : " + tvsize);
                txtDes.setTextSize(tvsize);
                tvpercent.setText(tvsize + "");
            }
        });
        //===click button zoomout
        tvzoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at 13 a click lowers tvsize to 12. At 12 the else branch keeps it at
                // 12, so the size never goes below tvsizemin.
                if (tvsize > tvsizemin) {
                    tvsize--;
                } else {
                    tvsize = tvsizemin;
                }
                MyUtils.LOG("textsize : " + tvsize);
                txtDes.setTextSize(tvsize);
                tvpercent.setText(tvsize + "");
            }
        });

        imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the setup code above, with no book playing there is nothing to translate.
                if (globalVariable.getBookPlaying() == null) return;
                // The text is read from the playing book at click time, not from txtDes.
                DoTranslate(getContext(), globalVariable.getBookPlaying().getBookShortDesciption());
            }
        });
        /********************
         * Check isFavourist
         ********************/
        if (globalVariable.getBookPlaying() != null && (globalVariable.getArrayFavouristBooks() != null) && (globalVariable.getArrayFavouristBooks().size() > 0)) {
            // A book counts as favourite when only its title matches, while the finished check
            // below also compares chude. The first match sets the liked icon and ends the loop.
            int index = 0;
            while (index < globalVariable.getArrayFavouristBooks().size()) {
                if (globalVariable.getBookPlaying().getBookTitle().contentEquals(globalVariable.getArrayFavouristBooks().get(index).getBookTitle())) {
                    imgfav.setBackgroundResource(R.drawable.ic_favorite_like_24dp);
                    break;
                }
                index++;
            }
        }

        /********************
         * Set icon for imgFinish & check finished book
         ********************/
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            // The unchecked icon is the default. It is swapped for ic_check_24dp only if an entry
            // matches the playing book on both title and chude.
            imgFinish.setBackgroundResource(R.drawable.ic_uncheck_dark_24dp);
        } else {
            imgFinish.setBackgroundResource(R.drawable.ic_uncheck_light_24dp);
        }
        if (globalVariable.getBookPlaying() != null && globalVariable.getArrayFinishBooks() != null && (globalVariable.getArrayFinishBooks().size() > 0)) {
            int index = 0;
            while (index < globalVariable.getArrayFinishBooks().size()) {
                if ((globalVariable.getBookPlaying().getBookTitle().contentEquals(globalVariable.getArrayFinishBooks().get(index).getBookTitle()))
                        &&
                        (globalVariable.getBookPlaying().getBookChude().contentEquals(globalVariable.getArrayFinishBooks().get(index).getBookChude()))) {
                    imgFinish.setBackgroundResource(R.drawable.ic_check_24dp);
                    break;
                }
                index++;
            }
        }

        /******************
        * setOnClickListener
        *******************/
        /**************
         * imgfav
         **************/
        imgfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is scanned again on every click instead of trusting the icon, so the
                // toggle follows the shared list even if another screen changed it. With no book
                // playing there is nothing to add.
                if (globalVariable.getBookPlaying() == null) return;
                // indexRem stays -1 unless the scan finds a match, and it is only used when isFav
                // is true, so remove never receives -1.
                boolean isFav = false;
                int indexRem = -1;
                if (globalVariable.getArrayFavouristBooks() != null && (globalVariable.getArrayFavouristBooks().size() > 0)) {
                    int index = 0;
                    while (index < globalVariable.getArrayFavouristBooks().size()) {
                        if (globalVariable.getBookPlaying().getBookTitle().contentEquals(globalVariable.getArrayFavouristBooks().get(index).getBookTitle())) {
                            isFav = true;
                            MyUtils.LOG("#imgfav.setOnClickListener" + " bookInfo.getBookTitle(): " + globalVariable.getBookPlaying().getBookTitle());
                            indexRem = index;
                            break;
                        }
                        index++;
                    }
                }

                /* Favourist */
                if (isFav) {
                    Toast.makeText(getContext(), "You have removed \"" + globalVariable.getBookPlaying().getBookTitle() + "\" from your favorite!", Toast.LENGTH_SHORT).show();
                    // Removing by index drops the exact entry that matched, even when it is a
                    // different object from the playing book with the same title.
                    globalVariable.getArrayFavouristBooks().remove(indexRem);
                    if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
                        imgfav.setBackgroundResource(R.drawable.ic_favorite_dark_unlike_24dp);
                    } else {
                        imgfav.setBackgroundResource(R.drawable.ic_favorite_light_uncheck_24dp);
                    }
                } else {
                    Toast.makeText(getContext(), "You have added \"" + globalVariable.getBookPlaying().getBookTitle() + "\" to your favorite!", Toast.LENGTH_SHORT).show();
                    // The playing book object itself is added, so a later scan finds it by its
                    // title.
                    globalVariable.getArrayFavouristBooks().add(globalVariable.getBookPlaying());
                    imgfav.setBackgroundResource(R.drawable.ic_favorite_like_24dp);
                }

                /* Save Favourist */
                MyUtils.SaveFavouristOnInternalStorage(getContext(), "favourist.txt", globalVariable.getArrayFavouristBooks());
            }
        });

        /**************
         * imgFinish
         **************/
        imgFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the favourite, no book playing leaves nothing to mark.
                if (globalVariable.getBookPlaying() == null) return;
                // The same title-and-chude scan as in the setup code, repeated so the dialog's
                // question matches the current list.
                boolean isFinishBook = false;
                int indexRem = -1;
                if (globalVariable.getArrayFinishBooks() != null && (globalVariable.getArrayFinishBooks().size() > 0)) {
                    int index = 0;
                    while (index < globalVariable.getArrayFinishBooks().size()) {
                        if ((globalVariable.getBookPlaying().getBookTitle().contentEquals(globalVariable.getArrayFinishBooks().get(index).getBookTitle()))
                                &&
                                (globalVariable.getBookPlaying().getBookChude().contentEquals(globalVariable.getArrayFinishBooks().get(index).getBookChude()))) {
                            isFinishBook = true;
                            MyUtils.LOG("#imgFinish.setOnClickListener" + " bookInfo.getBookTitle(): " + globalVariable.getBookPlaying().getBookTitle());
                            indexRem = index;
                            break;
                        }
                        index++;
                    }
                }

                /**********
                 * Finish Book
                 **********/
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String stringQuestion;

                if (isFinishBook) {
                    stringQuestion = getResources().getString(R.string.Alert_mark_book_unfinished);
                } else {
                    stringQuestion = getResources().getString(R.string.Alert_mark_book_finished);
                }

                // Html.fromHtml turns the font tag into coloured text for the dialog message.
                builder.setMessage(Html.fromHtml("<font color='#FF0000'> " + stringQuestion + "</font>"));
                // The anonymous OK listener can only capture effectively final locals. indexRem
                // and isFinishBook are reassigned above, so their values are copied into these
                // final variables.
                int finalIndexRem = indexRem;
                boolean finalIsFinishBook = isFinishBook;
                builder.setPositiveButton(R.string.OK_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (finalIsFinishBook) {
                            Toast.makeText(getContext(), getText(R.string.Message_mark_book_unfinished), Toast.LENGTH_SHORT).show();
                            // The index comes from the scan done before the dialog was shown. The
                            // list is not scanned again when OK is pressed.
                            globalVariable.getArrayFinishBooks().remove(finalIndexRem);
                            if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
                                imgFinish.setBackgroundResource(R.drawable.ic_uncheck_dark_24dp);
                            } else {
                                imgFinish.setBackgroundResource(R.drawable.ic_uncheck_light_24dp);
                            }
                        } else {
                            Toast.makeText(getContext(), getText(R.string.Message_mark_book_finished), Toast.LENGTH_SHORT).show();
                            globalVariable.getArrayFinishBooks().add(globalVariable.getBookPlaying());
                            imgFinish.setBackgroundResource(R.drawable.ic_check_24dp);
                        }

                        // The save runs after either branch, so finish.txt follows each mark or
                        // unmark. Cancel skips both the change and the save.
                        MyUtils.SaveFinishBooksOnInternalStorage(getContext(), "finish.txt", globalVariable.getArrayFinishBooks());
                    }
                });
                builder.setNegativeButton(R.string.Cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                // setCancelable(false) stops Back from closing the dialog on its own, so this
                // listener dismisses it when the Back key is released. Returning false leaves the
                // key event for other handlers.
                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                };
                builder.setOnKeyListener(keyListener);
                // Touches outside the dialog do not close it. Only the two buttons and the Back
                // listener above can.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


//        ===================Play Book Adapter=======================

        playBookAdapter = new PlayBookAdapter(getActivity(), globalVariable.getSongList());
        listtap.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The LinearLayoutManager set just above is replaced straight away. The
        // StaggeredGridLayoutManager has span 1 and horizontal orientation, so it lays out a
        // single row.
        StaggeredGridLayoutManager tapLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);//1 hàng
        listtap.setLayoutManager(tapLayoutManager);
        // The adapter shows globalVariable.getSongList(). updateUI later tells it to redraw from
        // that same list.
        listtap.setAdapter(playBookAdapter);

        // The lookup gets the playing book's chude, or an empty string when none is playing, and
        // the full book list. Its result feeds only the filter loop below.
        arrayListtheloai = GetDataServer.getArrayFollowTheloai(theloai, globalVariable.getArrayAllBook());

        // A new list is built so the playing book can be left out without changing
        // arrayListtheloai.
        ArrayList<BookInfo> finalList = new ArrayList<>();
        for (int i = 0; i < arrayListtheloai.size(); i++) {
            // Leaves out the playing book, matched by title and chude as a copy of it may be another object.
            if (globalVariable.getBookPlaying() == null
                    || !(arrayListtheloai.get(i).getBookTitle().contentEquals(globalVariable.getBookPlaying().getBookTitle())
                    && arrayListtheloai.get(i).getBookChude().contentEquals(globalVariable.getBookPlaying().getBookChude()))) {
                // With no book playing, the null check short-circuits and every found book is
                // kept.
                finalList.add(arrayListtheloai.get(i));
            }
        }
        booksuggest = new SuggestAdapter(getActivity(), finalList);
        listsuggest.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The LinearLayoutManager set just above is replaced straight away, as for the parts row,
        // giving one horizontal row of suggestions.
        StaggeredGridLayoutManager suggestLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);//1 hàng
        listsuggest.setLayoutManager(suggestLayoutManager);
        listsuggest.setAdapter(booksuggest);

        return view;
    }

    /**
     * Redraws the parts row from the song list and smooth-scrolls it to
     * globalVariable.getSongNumber(). Both fields are null before onCreateView, and then the
     * method returns without doing anything.
     */
    public void updateUI() {
        if (playBookAdapter != null && listtap != null) {
            playBookAdapter.notifyDataSetChanged();
            listtap.smoothScrollToPosition(globalVariable.getSongNumber());
        } else {
            return;
        }
    }

    /**
     * Builds a text/plain intent carrying str and asks PackageManager which activities can handle
     * it. It starts the first one whose package name contains the translate package id. If none
     * matches, it shows a dialog that offers to open that app's store page.
     */
    public void DoTranslate(Context context, String str) {

        try {
            Intent intent = new Intent();
            intent.setType("text/plain");
            // ACTION_PROCESS_TEXT and EXTRA_PROCESS_TEXT exist from API 23 (M) on. Older versions
            // fall back to ACTION_SEND with EXTRA_TEXT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setAction(Intent.ACTION_PROCESS_TEXT);
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, str);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, str);
            }

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            boolean itemFound = false;
            // Only the first activity whose package name contains the id is started. The loop
            // breaks right after, so at most one activity opens.
            for (ResolveInfo app : activityList) {
                if (app.activityInfo.packageName.contains("com.google.android.apps.translate")) {
                    itemFound = true;
                    // setComponent makes the intent explicit, so the matched activity opens
                    // directly instead of through a chooser.
                    intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                    startActivity(intent);
                    break;
                }
            }

            // This dialog appears when no listed activity matched, including when
            // queryIntentActivities returned an empty list.
            if (!itemFound) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(Html.fromHtml("<font color='#984806'> " + getResources().getString(R.string.Alert_download_translate_app) + "</font>"));
                builder.setPositiveButton(R.string.Alert_xit_confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // ACTION_VIEW with the store URI opens it in whichever installed app
                        // handles that link.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate"));
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.Alert_xit_confirm_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.cancel();
                        }

                        return false;
                    }
                }).setCancelable(false);
                builder.show();
            }


        } catch (Exception e) {

            // Exceptions thrown while building the intent, querying activities or starting the
            // translate app are only printed, and the user sees nothing.
            e.printStackTrace();
        }
    }
}
