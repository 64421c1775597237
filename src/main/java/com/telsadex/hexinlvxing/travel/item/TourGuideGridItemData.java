/*
 * Binds an audio-guide title to a grid cell and opens its detail screen when tapped. The
 * constructor stores the bean, loader, activity and phone number. updateView fills the name and
 * thumbnail and registers the item as the cell's click listener. onClick logs an analytics event,
 * then starts SceneryDetailActivity.
 */
package com.telsadex.hexinlvxing.travel.item;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.AudioTourTitleBean;
import com.telsadex.hexinlvxing.imgtools.ImageloaderTools;
import com.telsadex.hexinlvxing.travelnationmusic.SceneryDetailActivity;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class TourGuideGridItemData extends AbstractListItemData implements View.OnClickListener {

    IViewDrawableLoader mImgLoader;
    Activity mActivity;
    AudioTourTitleBean audioNew;
    private DisplayImageOptions mDisplayOptions;
    /**
     * Held per instance and supplied through the constructor; it is sent as the WT.mobile
     * analytics field.
     */
    String mobileNo;

    public TourGuideGridItemData(Activity activity, AudioTourTitleBean audio,
            IViewDrawableLoader loader, String mobileNo) {
        mImgLoader = loader;
        mActivity = activity;
        this.audioNew = audio;
        this.mobileNo = mobileNo;
        mDisplayOptions = ImageloaderTools.getDefaultDisplayOptions().build();
    }

    @Override
    public void onClick(View v) {
        try {
            Map<String, String> customData = new HashMap<String, String>();
            customData.put("WT.mobile", mobileNo);
            customData.put("WT.es", "随身导游");
            customData.put("WT.event", "随身导游" + audioNew.name);
            WebtrendsDataCollector.getInstance().onCustomEvent("/audioGuide", "", customData);
        } catch (IllegalWebtrendsParameterValueException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mActivity, SceneryDetailActivity.class);
        // The numeric id is passed as a String extra together with the display name; the detail
        // screen receives both under the keys "id" and "name".
        intent.putExtra("id", String.valueOf(audioNew.id));
        intent.putExtra("name", audioNew.name);
        mActivity.startActivity(intent);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        // A fresh view is inflated on every call, and updateView does the binding.
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.scenery_list_item, parent,
                false);
        updateView(view, position, parent);
        return view;
    }

    @Override
    public void updateView(View view, int position, ViewGroup parent) {
        ImageView iv_item = (ImageView) view.findViewById(R.id.iv_item);

        TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
        tv_item.getPaint().setFakeBoldText(true);
        // Names over six characters wrap after the sixth. For example, a nine-character name shows
        // six characters, then three on the second line. A null name shows as empty text.
        if (audioNew.name != null && audioNew.name.length() > 6) {
            String firstLine = audioNew.name.substring(0, 6);
            String remainText = audioNew.name.substring(6);
            tv_item.setText(firstLine + "\n" + remainText);
        } else {
            tv_item.setText(audioNew.name == null ? "" : audioNew.name);
        }

        // The thumbnail path is appended to a fixed host prefix and loaded with the options built
        // in the constructor.
        ImageLoader.getInstance().displayImage(
                "http://www.travel-images.example" + audioNew.thumbnail,
                iv_item, mDisplayOptions);
        // The entire cell is the click target, leading to onClick.
        view.setOnClickListener(this);
    }
}
