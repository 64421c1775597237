package com.telsadex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.telsadex.hexinlvxing.R;

/**
 * Third tab of the local section ("my"). Its page is one scroll view, published in scrollview
 * while the page exists so that MainActivity2 can bring it back to the top.
 */
public class MyFm extends Fragment {

    /** The page's scroll view; null while no page is shown. */
    public static ScrollView scrollview;

    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.my_scroll_view);
        scrollview = mScrollView;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer page (of another instance) may have replaced it already.
        if (scrollview == mScrollView) {
            scrollview = null;
        }
        mScrollView = null;
    }
}
