// Replacement for com.example.adapter.VerticalPagerAdapter (vendor sample code), which no registry serves: the fragment pages of a VerticalViewPager.
package com.example.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a VerticalViewPager, one per fragment of the list, in list order. The fragments stay
 * in the fragment manager while the pager is shown.
 */
public class VerticalPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public VerticalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
