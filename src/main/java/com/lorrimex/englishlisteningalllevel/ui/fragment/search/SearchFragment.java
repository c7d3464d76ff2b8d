/*
 * Filters the whole catalogue by title: every edit of the search box and every resume call
 * showResult, which refills one shared result list and tells the one adapter to redraw. The
 * adapter is set before the text listener, and onCreateView runs no search, so the first results
 * appear at onResume, after the view exists.
 */
package com.lorrimex.englishlisteningalllevel.ui.fragment.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.BookInfoAdapter;
import com.lorrimex.englishlisteningalllevel.models.BookInfo;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search tab: the books whose title holds the typed text (case ignored), in a two-column grid;
 * a tap opens the player.
 */
public class SearchFragment extends Fragment {

    private View view;
    private EditText edtSearch;
    private RecyclerView recyclerView;
    private MyApplication globalVariable;
    // One adapter over one list: refilled and notified on each change (a new adapter on the
    // staggered grid would keep the old rows' lines and show nothing).
    private ArrayList<BookInfo> arrayResult = new ArrayList<>();
    private BookInfoAdapter bookInfoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        globalVariable = ((MyApplication) getActivity().getApplicationContext());

        edtSearch = view.findViewById(R.id.edtSearch);
        recyclerView = view.findViewById(R.id.rySearch);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        bookInfoAdapter = new BookInfoAdapter(getContext(), arrayResult);
        recyclerView.setAdapter(bookInfoAdapter);

        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            view.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
            edtSearch.setTextColor(Color.parseColor("#ffffff"));
            edtSearch.setHintTextColor(Color.parseColor("#c0c0c0"));
        } else {
            view.setBackground(getContext().getDrawable(R.color.white));
            edtSearch.setTextColor(Color.parseColor("#000000"));
            edtSearch.setHintTextColor(Color.parseColor("#757575"));
        }

        // Only afterTextChanged does work; the other two callbacks are empty, so each edit runs
        // one search.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResult();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebound on resume so finished books are dimmed as they are now.
        showResult();
    }

    private void showResult() {
        // Empty text matches every book.
        String text = edtSearch.getText().toString().trim().toLowerCase(Locale.ROOT);
        // Cleared first so rows from the previous text do not stay; results keep the order of
        // getArrayAllBook.
        arrayResult.clear();
        for (BookInfo bookInfo : globalVariable.getArrayAllBook()) {
            // contains is case-sensitive, which is why both sides are lowercased with the same
            // locale.
            if (bookInfo.getBookTitle().toLowerCase(Locale.ROOT).contains(text)) {
                arrayResult.add(bookInfo);
            }
        }
        // notifyDataSetChanged redraws every row, since the list was rebuilt rather than edited
        // item by item.
        bookInfoAdapter.notifyDataSetChanged();
    }
}
