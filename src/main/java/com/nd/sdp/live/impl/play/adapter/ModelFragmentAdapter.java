/*
 * Serves a list of fragments to a pager by position; the list passed in is kept by reference, so
 * its order is the page order and its size the page count.
 */
package com.nd.sdp.live.impl.play.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nd.sdp.live.impl.base.BaseFragment;

import java.util.ArrayList;

/**
 * The child pages of the play screen.
 */
public class ModelFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<BaseFragment> mFragments;

    public ModelFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
