/*
 * Banner page holder for local banner entries. The constructor stores a mobile number and an
 * analytics helper, createView builds a bare ImageView, and UpdateUI loads the banner picture and
 * binds a click handler. A click first logs a Webtrends custom event. It then either hands the
 * detail URL to the system through ACTION_VIEW or opens it in the in-app DetailWebViewActivity,
 * depending on openStyle.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.LocalbannerEntity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * banner ViewHolder, 仅供CBPageAdapter使用
 */
public class NetworkImageHolderView implements CBPageAdapter.Holder<LocalbannerEntity>{
    private ImageView imageView;
    private String mobileno;
    private WebTrendUtils wt;

    @Override
    public View createView(Context context) {
        // A plain ImageView stretched over the whole page, kept in a field for UpdateUI.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
    public NetworkImageHolderView(String mobileno,WebTrendUtils wt){
        this.mobileno=mobileno;
        this.wt=wt;
    }
    @Override
    public void UpdateUI(final Context context, final int position, final LocalbannerEntity data) {
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading02)
                .showImageForEmptyUri(R.drawable.loading02)
                .showImageOnFail(R.drawable.loading02)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // The server host prefix is joined with the entity's title image path; the options use one
        // placeholder for the loading, empty and failed states.
        ImageLoader.getInstance().displayImage("http://www.travel-server.example" + data.getTitleImage(),imageView,options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null){
                    try {
                        // The event data carries the stored mobile number and the banner name; a
                        // rejected parameter only prints the stack trace, and navigation still
                        // proceeds.
                        Map<String, String> customData = new HashMap<String, String>();
                        customData.put("WT.mobile",mobileno);
                        customData.put("WT.es","本地人");
                        customData.put("WT.event",data.name);
                        WebtrendsDataCollector.getInstance().onCustomEvent("/local","",customData);
                    } catch (IllegalWebtrendsParameterValueException e) {
                        e.printStackTrace();
                    }
                    // openStyle 1 opens detailUrl in whatever app handles the VIEW intent; any
                    // other value records the tap through WebTrendUtils and opens the in-app web
                    // view with the banner id, name and URL.
                    if(data.openStyle == 1){
                        Uri uri = Uri.parse(data.detailUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }else {
                        wt.Send(context.getResources().getString(R.string.native_people),data.name);
                        DetailWebViewActivity.actionStartActivity(context, data.id, data.name, data.detailUrl, null, null, null, null, 5);
                    }
                }
            }
        });
    }
}
