/*
 * Supplies a pager with fragments from an internal list that setFragments and clearFragments
 * replace wholesale, each call followed by notifyDataSetChanged. Because getItemPosition always
 * returns POSITION_NONE, each notify makes the pager drop its existing pages and rebuild them from
 * the current list.
 */
package com.pelvoro.ui.task.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Owned by the adapter: setFragments copies the elements in, so the caller's list can change
     * afterwards without affecting the pager.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt after each change instead of matching old fragments to
        // new positions.
        return POSITION_NONE;
    }
}
