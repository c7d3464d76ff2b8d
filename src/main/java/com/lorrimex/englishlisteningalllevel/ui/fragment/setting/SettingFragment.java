/*
 * Reads the saved DARK_MODE flag once, colours the tab from it and sets the switch to match;
 * flipping the switch saves the new flag and recreates the activity so every screen restyles. The
 * more-apps entry only starts MoreAppActivity on top of this one.
 */
package com.lorrimex.englishlisteningalllevel.ui.fragment.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrimex.englishlisteningalllevel.R;
import com.lorrimex.englishlisteningalllevel.config.IDefines;
import com.lorrimex.englishlisteningalllevel.ui.activity.MoreAppActivity;
import com.lorrimex.englishlisteningalllevel.ultis.SharedPrefs;

/**
 * Setting tab: the dark mode switch and the entry to the more-apps screen.
 */
public class SettingFragment extends Fragment {

    private View view;
    private Switch switchDarkMode;
    private TextView tvMoreApp;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);

        switchDarkMode = view.findViewById(R.id.switchDarkMode);
        tvMoreApp = view.findViewById(R.id.tvMoreApp);

        // An unset key gives false, so the light styling is the default.
        boolean isDark = SharedPrefs.getInstance().get("DARK_MODE", Boolean.class);
        if (isDark) {
            view.setBackground(getContext().getDrawable(R.color.colorPrimaryDarkMode));
            switchDarkMode.setTextColor(Color.parseColor("#ffffff"));
            tvMoreApp.setTextColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackground(getContext().getDrawable(R.color.background_1_light));
            switchDarkMode.setTextColor(Color.parseColor("#000000"));
            tvMoreApp.setTextColor(Color.parseColor("#000000"));
        }

        // Checked before the listener is set, so showing the saved mode does not recreate.
        switchDarkMode.setChecked(isDark);
        switchDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // recreated fragments already read the new value in onCreateView.
                SharedPrefs.getInstance().put("DARK_MODE", isChecked);
                // MainActivity keeps the playback service through this recreate.
                IDefines.isChangeTheme = true;
                // Recreate rebuilds the activity and its fragments, and that is what applies the
                // new colours; the listener does not restyle the current views.
                getActivity().recreate();
            }
        });

        tvMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the hosting activity as the Intent context; the new screen sits on the back
                // stack above it.
                startActivity(new Intent(getActivity(), MoreAppActivity.class));
            }
        });
        return view;
    }
}
