package com.lorrimex.englishlisteningalllevel.ui.fragment.favourite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.BookInfoAdapter;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

/**
 * Favourite tab: the yeu thich books in a two-column grid; a tap opens the player.
 */
public class FavouriteFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private MyApplication globalVariable;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favourite, container, false);
        // This cast needs MyApplication to be the application class in the manifest.
        globalVariable = ((MyApplication) getActivity().getApplicationContext());

        recyclerView = view.findViewById(R.id.ryFavourite);
        // Two columns; a staggered grid lets cells of different heights sit next to each other.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Dark mode is read once; a change recreates the activity, and with it this view.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            view.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
        } else {
            view.setBackground(getContext().getDrawable(R.color.white));
        }
        return view;
    }

    @Override
    public void onResume() {
        // Unlike the Search tab, this passes true as the adapter's third argument.
        super.onResume();
        // Built on every resume: the player screen may have changed the list, or replaced it when
        // it reloaded the saved file.
        recyclerView.setAdapter(new BookInfoAdapter(getContext(), globalVariable.getArrayFavouristBooks(), true));
    }
}
