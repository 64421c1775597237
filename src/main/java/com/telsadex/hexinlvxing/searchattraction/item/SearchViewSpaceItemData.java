/*
 * Builds a blank spacer row for the list. getView inflates the layout and updateView sets the only
 * size that matters, a full-width TextView with a fixed height. onClick does nothing.
 */
package com.telsadex.hexinlvxing.searchattraction.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.Theme;

import elmero.uiframe.item.AbstractListItemData;

public class SearchViewSpaceItemData extends AbstractListItemData implements View.OnClickListener
{
    Activity mActivity;
    
    public SearchViewSpaceItemData(Activity activity)
    {
        mActivity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = null ;
        view = LayoutInflater.from(mActivity).inflate(R.layout.search_view_space_item, parent,false);

        updateView(view, position, parent);
        return view ;
    }
    
    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        
        TextView mTvSpace = (TextView)view.findViewById(R.id.mTvSpace);
        
         // MATCH_PARENT spans the row, and Theme.pix(20) alone sets how tall the gap is.
         Theme.setViewSize(mTvSpace,ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(20));
        
    }
    
}
