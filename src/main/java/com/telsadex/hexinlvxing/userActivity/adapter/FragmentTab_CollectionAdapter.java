/*
 * Connects a radio group to a list of fragments that share one container. The constructor shows
 * the first fragment. After that, each check change maps the checked button's child index to a
 * fragment index and calls showTab. showTab adds a fragment on its first display, hides the other
 * added ones and recolours the buttons. currentTab remembers the visible index, so selecting the
 * same tab again does nothing.
 */
package com.telsadex.hexinlvxing.userActivity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsadex.hexinlvxing.R;

import java.util.List;

/**
 * Switches the collection tabs: the radio button at index i of the group shows fragments[i] in
 * the container and hides the others. The checked button gets the selected text colour.
 */
public class FragmentTab_CollectionAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> fragments;
    private RadioGroup rgs;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    /**
     * -1 means nothing is shown yet, so the constructor's showTab(0) never takes the early return.
     */
    private int currentTab = -1;

    /**
     * Shows fragments[0] in the view fragmentContentId and starts listening to the group.
     */
    public FragmentTab_CollectionAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
            int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        if (!fragments.isEmpty()) {
            showTab(0);
        }
        // showTab checks no button, so until the user picks one, tab 0 is marked only by its text
        // colour.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A button whose index is past the end of the list matches nothing, and the current tab
        // stays shown.
        for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    private void showTab(int idx) {
        if (idx == currentTab) {
            return;
        }
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == idx) {
                // A fragment is added only the first time it is shown; later switches just hide
                // and show it.
                if (!fragment.isAdded()) {
                    ft.add(fragmentContentId, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                // A fragment that has never been shown is not added, so there is nothing to hide.
                ft.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state, where commit would throw.
        ft.commitAllowingStateLoss();
        currentTab = idx;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            View child = rgs.getChildAt(i);
            // Children that are not RadioButtons keep their colour but still count in the index,
            // as they do in onCheckedChanged.
            if (child instanceof RadioButton) {
                ((RadioButton) child).setTextColor(fragmentActivity.getResources().getColor(
                        i == idx ? R.color.tab_text_select : R.color.tab_text_nomal));
            }
        }
    }
}
