package com.telsadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same fragment pager as MyPagerAdapter, under the name some old screens use.
 */
public class MyFragmentPagerAdapter extends MyPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
