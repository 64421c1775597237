/*
 * Sets up a two-tab screen for restaurants and food inside the local-people section.
 * createTabCreateSpec builds one launch intent per tab, with restaurants listed first and food
 * second. createIndicatorView supplies the matching tab header layout for positions 0 and 1. When
 * the activity is created, the title bar's back button is shown and wired to close the screen.
 */
package com.telsadex.hexinlvxing.local.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.uiframe.activity.TabBrowserActivity;
import elmero.uiframe.datafactory.PrimaryTabCreateFactory;
import elmero.uiframe.datafactory.TabCreateSpec;
import elmero.uiframe.util.LaunchUtil;

/**
 * 
 * LocalRestaurantFoodTabCreateFactory.java<br>
 * 
 * 该类作用: 当地人模块门店和美食标签的指示器数据工厂<br>
 *
 */
public class LocalRestaurantFoodTabCreateFactory extends PrimaryTabCreateFactory
{
    protected LocalRestaurantFoodTabCreateFactory(TabBrowserActivity activity)
    {
        super(activity);
    }

    /**
     * Position 0 inflates the restaurant header and position 1 the food header, matching the order
     * of the specs built below.
     */
    @Override
    protected View createIndicatorView(TabCreateSpec spec, int position)
    {
        View indicatorView = null;
        
        if (position == 0)
        {
            indicatorView=mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_local_restaurant, null);
        }
        else if (position == 1)
        {
            indicatorView=mCallerActivity.getLayoutInflater().inflate(R.layout.item_tab_local_food, null);
        }
        
        // Any position other than 0 or 1 gets null, so only two tabs have indicators.
        return indicatorView;
    }
    
    /* 标题栏 */
    @Override
    public void onActivityCreate(Bundle bundle)
    {
        super.onActivityCreate(bundle);
        initTitle();
    }
    /**
     * Must run after super.onActivityCreate so that the layout holding the back views already
     * exists in the activity.
     */
    private void initTitle()
    {
        RelativeLayout back = (RelativeLayout) mCallerActivity
                .findViewById(R.id.ibt_rel_back);
        ImageView ImgBack = (ImageView) mCallerActivity
                .findViewById(R.id.ibt_back);
        back.setVisibility(View.VISIBLE);
        // Sizes the back icon to 50 by 40 units, converted through Theme.pix.
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing back finishes the whole tab activity, not just the current tab.
                mCallerActivity.finish();
            }
        });
    }
    

    /**
     * Each intent comes from LaunchUtil with a title, a custom scheme address and no extra bundle.
     */
    @Override
    protected TabCreateSpec[] createTabCreateSpec() {
        LaunchUtil launch = new LaunchUtil(mCallerActivity);
        
        Intent intent_local_restaurant = launch.getLaunchIntent("门店", "hexin://localrestaurant", null, false);
        Intent intent_local_food = launch.getLaunchIntent("美食", "hexin://localfood", null, false);
        
        // Array order defines the tabs: restaurants with viewType 0, then food with viewType 1.
        TabCreateSpec[] tabSpecs = 
            {
                new TabCreateSpec(
                        "门店", /*name*/
                        0,      /*viewType*/
                        intent_local_restaurant),
                new TabCreateSpec(
                        "美食", /*name*/
                        1,      /*viewType*/
                        intent_local_food),
            };
        
        return tabSpecs;
    }

}
