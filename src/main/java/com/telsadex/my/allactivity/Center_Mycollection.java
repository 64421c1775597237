/*
 * Hosts five collection tab fragments under a RadioGroup and a custom back-and-title action bar.
 * onCreate builds the fragment list and hands it, with the tab_content container and the group, to
 * FragmentTab_CollectionAdapter. It then checks and recolors the first radio button.
 * onCreateOptionsMenu later installs the action bar, finds its views and makes the back area close
 * the screen and send a tracking event.
 */
package com.telsadex.my.allactivity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.userActivity.adapter.FragmentTab_CollectionAdapter;
import com.telsadex.fragment.Collection_HostTab1_Fragment;
import com.telsadex.fragment.Collection_HostTab2_Fragment;
import com.telsadex.fragment.Collection_HostTab3_Fragment;
import com.telsadex.fragment.Collection_HostTab4_Fragment;
import com.telsadex.fragment.Collection_HostTab5_Fragment;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

public class Center_Mycollection extends FragmentActivity {
    private ActionBar actionBar;
    private TextView ibt_title;
    private RelativeLayout ibt_rlayout;
    WebTrendUtils wt = new WebTrendUtils();

    /**
     * Order follows the add calls in onCreate, Tab1 at index 0 to Tab5 at index 4; the list is
     * public, so other classes can reach it.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    // 引用RadioGroup
    private RadioGroup rgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_collection);
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);

        fragments.add(new Collection_HostTab1_Fragment());
        fragments.add(new Collection_HostTab2_Fragment());
        fragments.add(new Collection_HostTab3_Fragment());
        fragments.add(new Collection_HostTab4_Fragment());
        fragments.add(new Collection_HostTab5_Fragment());

        // The adapter object is not kept; it gets the fragment list, the R.id.tab_content
        // container id and rgs, and it is built before the first button is checked.
        new FragmentTab_CollectionAdapter(Center_Mycollection.this, fragments,
                R.id.tab_content, rgs);

        ((RadioButton) rgs.getChildAt(0)).setChecked(true);
        ((RadioButton) rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.tab_text_select));

        wt.Create(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // initViews reads from the custom view, so it must follow setCustomView; the back area in
        // this layout has id blayout.
        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.actionbar_back_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        initViews();
        initListeners();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 获取标题栏控件
     */
    public void initViews() {
        ibt_rlayout = (RelativeLayout) actionBar.getCustomView().findViewById(
                R.id.blayout);
        ibt_title = (TextView) actionBar.getCustomView().findViewById(
                R.id.ibt_title);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        ibt_title.setText("收藏");
        ibt_rlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking with the saved nickname ("" if none) is sent only with a network
                // connection.
                finish();
                if (CheckNetConnect.isNetworkConnected(Center_Mycollection.this)) {
                    SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
                    String nickname = sp.getString("nickname", "");
                    wt.Send(getString(R.string.WDSC), nickname);
                }
            }
        });
    }
}
