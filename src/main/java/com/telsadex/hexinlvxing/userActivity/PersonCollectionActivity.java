/*
 * Shows the user's collections: a title bar with a back button above four fragments, one per
 * collection category, switched through a radio-group tab bar. onCreate loads the tab titles and
 * then calls initView, which builds the fragments in a fixed order. initView hands the fragments,
 * the container id and the radio group to FragmentTab_CollectionAdapter, then checks the first
 * radio button and gives it the selected text color.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.fragment.Collection_Attractions;
import com.telsadex.hexinlvxing.fragment.Collection_Culture;
import com.telsadex.hexinlvxing.fragment.Collection_Food;
import com.telsadex.hexinlvxing.fragment.Collection_Shop;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.widget.viewpagerindicator.TabPageIndicator;
import com.telsadex.hexinlvxing.userActivity.adapter.FragmentTab_CollectionAdapter;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonCollectionActivity extends FragmentActivity implements View.OnClickListener
{

    /**
     * Tab titles from the collection_title array, loaded in onCreate before initView runs.
     */
    private String[] titles;
    private TabPageIndicator indicator;
    /**
     * Order matters: index 0 is the attractions fragment, which matches the first radio button
     * checked at start.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Context mContext;

    private RadioGroup rgs;
    WebTrendUtils wt = new WebTrendUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_collection);
        titles = getResources().getStringArray(R.array.collection_title);
        mContext = this;
        initView();
        wt.Create(PersonCollectionActivity.this);
    }



    private void initView()
    {
        //返回
        RelativeLayout rel_back_title=(RelativeLayout) findViewById(R.id.rel_back_title);
        RelativeLayout back=(RelativeLayout) findViewById(R.id.ibt_rel_back);
        ImageView ImgBack=(ImageView) findViewById(R.id.ibt_back);
        TextView text=(TextView) findViewById(R.id.ibt_title);
        Theme.setTextSize(text, Theme.size40);
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        text.setText(getResources().getString(R.string.title_collection));
        back.setOnClickListener(this);

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        
        fragments.add(new Collection_Attractions(PersonCollectionActivity.this));
        fragments.add(new Collection_Food(PersonCollectionActivity.this));
        fragments.add(new Collection_Culture(PersonCollectionActivity.this));
        fragments.add(new Collection_Shop(PersonCollectionActivity.this));

        // Receives the fragment list, the container R.id.person_collection_fragment and the radio
        // group; the two lines that follow then mark the first tab as selected.
        FragmentTab_CollectionAdapter fragTab= new FragmentTab_CollectionAdapter(
                PersonCollectionActivity.this, fragments,
                R.id.person_collection_fragment, rgs);
        ((RadioButton)rgs.getChildAt(0)).setChecked(true);
        ((RadioButton)rgs.getChildAt(0)).setTextColor(getResources().getColor(R.color.tab_text_select));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Back closes the screen and reports the event pair.
            case R.id.ibt_rel_back:
                finish();
                wt.Send(getString(R.string.WDSC), getString(R.string.GRZX1));
                break;
        }
    }

}
