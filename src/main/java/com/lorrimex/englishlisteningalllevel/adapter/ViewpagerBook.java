package com.lorrimex.englishlisteningalllevel.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the player screen's tabs, in the order they were added. A state adapter, so a new
 * ViewpagerBook set on the pager (PlayBookActivity rebuilds it) shows its own new fragments.
 */
public class ViewpagerBook extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> arrayFragment = new ArrayList<>();

    public ViewpagerBook(@NonNull FragmentManager fm) {
        // Only the tab on screen is resumed; the others stop at started, so a tab's onResume runs
        // each time it becomes the current tab.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Add every tab before the pager gets this adapter, because adding one later does not notify
     * the pager of the new count.
     */
    public void addFragment(Fragment fragment) {
        arrayFragment.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return arrayFragment.get(position);
    }

    @Override
    public int getCount() {
        return arrayFragment.size();
    }
}
