/*
 * Hosts three culture tabs in a ViewPager with a TabPageIndicator, building NationFragment,
 * CultureFragment and ArtsFragment for positions 0, 1 and 2. The tabs are labelled from the
 * culture_titles string array. onCreate must load titles before initView, because the adapter's
 * getCount and getPageTitle read that static array.
 */
package com.telsadex.hexinlvxing.culture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseFragmentActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.ui.widget.viewpagerindicator.TabPageIndicator;

public class CultureActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = CultureActivity.class.getName();
    private ViewPager mScreenPager;
    private RelativeLayout backOut;
    public String switchedCityId;
    private TabPageIndicator spots_indicator;
    private Context mContext;
    private static String[] titles = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        addContentView(R.layout.activity_culture, 1, getResources().getString(R.string.culture_travel));
        titles = getResources().getStringArray(R.array.culture_titles);
        // Read with the plain getter, so loc_cityId is expected to have been stored unencrypted.
        switchedCityId = UserPreference.getSettingString(mContext, UserPreference.loc_cityId);
        initView();
    }

    private void initView() {
        mScreenPager = (ViewPager) findViewById(R.id.mScreenPager);
        mScreenPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        spots_indicator = (TabPageIndicator) findViewById(R.id.spots_indicator);
        spots_indicator.setViewPager(mScreenPager);
        // A limit of 2 keeps both neighbours of any page alive, so with three tabs none of the
        // fragments is torn down while paging.
        mScreenPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both the toolbar back button and the system back key simply close the screen.
     */
    @Override
    public void backButton() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Only positions 0 to 2 produce a fragment, so the titles array, which sets getCount,
            // must hold exactly three entries.
            if (position == 0) {
                fragment = new NationFragment(mContext);
            } else if (position == 1) {
                fragment = new CultureFragment(mContext);
            } else if (position == 2) {
                fragment = new ArtsFragment(mContext);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
