package com.telsadex.hexinlvxing.ui.adapter.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Switches the fragments of a bottom tab bar: the i-th radio button of the group shows the i-th
 * fragment in the container, hiding the others. Each fragment is added the first time its tab is
 * chosen and kept afterwards. The first fragment shows at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private final FragmentActivity mActivity;
    private final List<Fragment> mFragments;
    private final int mContentId;
    /** Which fragments were given to a transaction already; isAdded lags until it runs. */
    private final boolean[] mAdded;
    private int mCurrentTab = -1;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int fragmentContentId,
            RadioGroup radioGroup) {
        mActivity = activity;
        mFragments = fragments;
        mContentId = fragmentContentId;
        mAdded = new boolean[fragments.size()];
        radioGroup.setOnCheckedChangeListener(this);
        showTab(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    /** Goes back to the first tab's fragment at once. */
    public void quickShow() {
        showTab(0);
    }

    private void showTab(int index) {
        if (index < 0 || index >= mFragments.size() || index == mCurrentTab || mActivity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                if (!mAdded[i] && !fragment.isAdded()) {
                    ft.add(mContentId, fragment);
                }
                mAdded[i] = true;
                ft.show(fragment);
            } else if (mAdded[i] || fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // The tab can change while the activity is stopped (the home screen switches it), so
        // saved state may already be written.
        ft.commitAllowingStateLoss();
        mCurrentTab = index;
    }
}
