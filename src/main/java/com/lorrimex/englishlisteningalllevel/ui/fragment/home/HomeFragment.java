/*
 * Builds the home tab once per view: it takes the featured and category lists from MyApplication,
 * hands each to its adapter, and styles the background and the two headings for the saved theme.
 * The adapters are made only in onCreateView and, unlike the Continue and Favourite tabs, not
 * again on resume, so they show the lists as they stood when the view was created.
 */
package com.lorrimex.englishlisteningalllevel.ui.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.NoibatAdapter;
import com.lorrimex.englishlisteningalllevel.adapter.TheloaiAdapter;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

/**
 * Home tab: featured books (noi bat) in a pager, then the list of categories (the loai).
 * A tap on a book opens the player, a tap on a category opens its book list (both in the adapters).
 */
public class HomeFragment extends Fragment {

    private View view;
    private ViewPager viewPagerNoibat;
    private ListView listTheloai;
    private TextView tvNoibat, tvTheloai;
    private NoibatAdapter noibatAdapter;
    private TheloaiAdapter theloaiAdapter;
    private MyApplication globalVariable;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // The application context must be MyApplication, or this cast throws ClassCastException.
        globalVariable = ((MyApplication) getActivity().getApplicationContext());

        viewPagerNoibat = view.findViewById(R.id.viewpagerNoibat);
        listTheloai = view.findViewById(R.id.listTheloai);
        tvNoibat = view.findViewById(R.id.tvNoibat);
        tvTheloai = view.findViewById(R.id.tvTheloai);

        noibatAdapter = new NoibatAdapter(getContext(), globalVariable.getArrayNoibat());
        viewPagerNoibat.setAdapter(noibatAdapter);

        // TheloaiAdapter gets sample_theloai as its row layout.
        theloaiAdapter = new TheloaiAdapter(getContext(), R.layout.sample_theloai, globalVariable.getArrayTheloai());
        listTheloai.setAdapter(theloaiAdapter);

        // An unset DARK_MODE key reads as false, so a first run gets the light colours; the
        // heading colour is fixed per mode, not taken from the theme.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            view.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
            tvNoibat.setTextColor(Color.parseColor("#FFCC00"));
            tvTheloai.setTextColor(Color.parseColor("#FFCC00"));
        } else {
            view.setBackground(getContext().getDrawable(R.color.background_1_light));
            tvNoibat.setTextColor(Color.parseColor("#800000"));
            tvTheloai.setTextColor(Color.parseColor("#800000"));
        }
        return view;
    }
}
