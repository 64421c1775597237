/*
 * List row that shows a fixed placeholder layout; it carries no data, so updateView leaves the
 * inflated view unchanged.
 */
package com.telsadex.hexinlvxing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elmero.uiframe.item.AbstractListItemData;

public class NoMatchPackageListItemData extends AbstractListItemData
{
    public NoMatchPackageListItemData(Activity activcity)
    {
        mActivity = activcity;
    }

    @Override
    public View getView(int position, ViewGroup parent)
    {
        // The parent supplies the layout parameters, and attachToRoot is false so the list adds
        // the view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.uif_nomatch_item, parent,false);
        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent)
    {

    }

    private Activity mActivity;
}
