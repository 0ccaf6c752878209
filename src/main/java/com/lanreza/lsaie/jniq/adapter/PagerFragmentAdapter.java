/*
 * A pager adapter that serves fragments from a list given at construction, with optional titles
 * that are used only when they line up with the fragments.
 */
package com.lanreza.lsaie.jniq.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanreza.lsaie.jniq.base.BaseFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public PagerFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fs) {
        super(fm);
        this.fragments = fs;
        // A null list is replaced with an empty one, so getCount() returns 0 instead of failing.
        if (null == fs) {
            fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is one for each fragment. Otherwise the base class
        // default title is returned.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }


}
