package com.lorrimex.englishlisteningalllevel.ui.fragment.continues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.adapter.ContinueAdapter;
import com.lorrimex.englishlisteningalllevel.ultis.MyApplication;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

/**
 * Continue tab: books in progress (most recent first) with the position heard; a tap resumes the
 * book, the remove icon drops it from continue.txt (both in ContinueAdapter).
 */
public class ContinueFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private MyApplication globalVariable;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the view to the container itself.
        view = inflater.inflate(R.layout.fragment_continue, container, false);
        // This cast holds only while the manifest names MyApplication as the application class.
        globalVariable = ((MyApplication) getActivity().getApplicationContext());

        recyclerView = view.findViewById(R.id.ryContinue);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Dark mode is read once here; the Setting switch recreates the activity rather than
        // updating this view.
        if (SharedPrefs.getInstance().get("DARK_MODE", Boolean.class)) {
            view.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
        } else {
            view.setBackground(getContext().getDrawable(R.color.white));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built on every resume: the list changes while books play and may be replaced on reload.
        recyclerView.setAdapter(new ContinueAdapter(getContext(), globalVariable.getRmsContinue()));
    }
}
