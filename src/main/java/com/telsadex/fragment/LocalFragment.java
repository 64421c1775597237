package com.telsadex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsadex.hexinlvxing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lower page of MainActivity2: the local section with its bottom tab bar. The i-th radio button
 * of tabs_rg shows the i-th tab in tab_content: the local person page, the music and travel page,
 * the "my" page. Each tab is added the first time it is chosen and kept afterwards.
 */
public class LocalFragment extends Fragment {

    private static final String TAB_TAG = "local_tab_";

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    /** Which tabs were given to a transaction already; isAdded lags until it runs. */
    private boolean[] added;
    private RadioGroup rgs;
    private int page = 0;
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(new LocalPersonFm());
        fragments.add(new TravelwithyouFm());
        fragments.add(new MyFm());
        added = new boolean[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getChildFragmentManager().findFragmentByTag(TAB_TAG + i);
            if (restored != null) {
                fragments.set(i, restored);
                added[i] = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_local, container, false);
        rgs = (RadioGroup) view.findViewById(R.id.tabs_rg);
        rgs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        showTab(i);
                        return;
                    }
                }
            }
        });
        currentTab = -1;
        checkTab(page);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rgs = null;
    }

    /**
     * Chooses the tab shown (0 is the local person page). Before the page exists the choice is
     * kept and applied when it is made.
     */
    public void setPage(int page) {
        this.page = page;
        if (rgs != null) {
            checkTab(page);
        }
    }

    private void checkTab(int index) {
        if (index < 0 || index >= rgs.getChildCount()) {
            return;
        }
        ((RadioButton) rgs.getChildAt(index)).setChecked(true);
        // Checking the button that is already checked tells no listener.
        showTab(index);
    }

    private void showTab(int index) {
        if (index < 0 || index >= fragments.size() || index == currentTab) {
            return;
        }
        page = index;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!added[i] && !fragment.isAdded()) {
                    ft.add(R.id.tab_content, fragment, TAB_TAG + i);
                }
                added[i] = true;
                ft.show(fragment);
            } else if (added[i] || fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        // The host changes the tab from the back key too, when saved state may be written.
        ft.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            View child = rgs.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setTextColor(getResources().getColor(
                        i == index ? R.color.tab_text_select : R.color.tab_text_nomal));
            }
        }
    }
}
