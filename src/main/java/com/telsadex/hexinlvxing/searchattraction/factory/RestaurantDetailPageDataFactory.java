/*
 * Drives a list screen that loads one restaurant's detail and shows it as a single web row.
 * onActivityCreate wires the title bar, getRequestEntity posts the restaurant id from the
 * launching intent, and readItems turns the reply into rows while pushing the restaurant name into
 * the title view found earlier. tvTitle is the only state shared between the UI setup and the
 * reply parsing, which is why the reply path checks it for null.
 */
package com.telsadex.hexinlvxing.searchattraction.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.RestaurantDetailEntity;
import com.telsadex.hexinlvxing.entity.RestaurantInfoEntity;
import com.telsadex.hexinlvxing.searchattraction.item.SearchShopWebviewItemData;
import com.telsadex.hexinlvxing.ui.Theme;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.proto.UniformErrorException;

/**
 * Loads one restaurant's detail by the "restaurantId" extra and shows its detail page as a single
 * web row under a back-and-title bar that carries the restaurant's name.
 */
public class RestaurantDetailPageDataFactory extends AbstractJsonListDataFactory implements OnClickListener {
    /**
     * Null until initTitle runs; the title update in readItems checks it before use.
     */
    private TextView tvTitle;

    public RestaurantDetailPageDataFactory(Activity activity) {
        super(activity);
    }

    public RestaurantDetailPageDataFactory(Activity activity, Collection<?> data) {
        super(activity, data);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initTitle();
    }

    /**
     * Sizes the title text, the back icon and the bar's height from Theme's scaled pixel values,
     * and makes the back area the click target; the back icon itself gets no listener.
     */
    private void initTitle() {
        RelativeLayout rel_back_title = (RelativeLayout) mCallerActivity.findViewById(R.id.rel_back_title);
        RelativeLayout back = (RelativeLayout) mCallerActivity.findViewById(R.id.ibt_rel_back);
        ImageView ImgBack = (ImageView) mCallerActivity.findViewById(R.id.ibt_back);
        tvTitle = (TextView) mCallerActivity.findViewById(R.id.ibt_title);
        Theme.setTextSize(tvTitle, Theme.size40);
        Theme.setViewSize(ImgBack, Theme.pix(50), Theme.pix(40));
        Theme.setViewSize(rel_back_title, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(90));
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, so every other id falls through untouched.
        switch (v.getId()) {
        case R.id.ibt_rel_back:
            mCallerActivity.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public HttpEntity getRequestEntity(String url, int curpageno) {
        HttpEntity requestHttpEntity = null;
        try {
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            Intent intent = mCallerActivity.getIntent();
            // The id is sent as a url-encoded form body under the key restaurantId.
            pairList.add(new BasicNameValuePair("restaurantId", intent.getStringExtra("restaurantId")));
            requestHttpEntity = new UrlEncodedFormEntity(pairList, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestHttpEntity;
    }

    @Override
    public List<AbstractListItemData> readItems(JsonObjectReader reader)
            throws UniformErrorException, IOException, Exception {
        RestaurantDetailEntity detailEntity = new RestaurantDetailEntity();
        reader.readObject(detailEntity);
        // Only the entity is used from the wrapper, and a reply with no entity produces no web
        // row.
        final RestaurantInfoEntity entity = detailEntity.entity;
        List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
        if (entity != null) {
            // readItems runs on the loader thread, so the title is set on the UI thread.
            mCallerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tvTitle != null) {
                        tvTitle.setText(entity.getRestName());
                    }
                }
            });
            // The whole detail page is the restaurant's share URL shown in a web view row.
            datalist.add(new SearchShopWebviewItemData(mCallerActivity, entity.getShareUrl()));
        }
        // A reply without a restaurant still shows one row, the no-match placeholder.
        if (datalist.size() == 0) {
            datalist.add(new NoMatchPackageListItemData(mCallerActivity));
        }
        return datalist;
    }

    @Override
    public ListDownToBottomHintItem createBottomHint() {
        // Returning null leaves the list without a bottom hint row.
        return null;
    }
}
