/*
 * Lists local scenic spots with a photo, name, level, audio and VR badges, star rating, comment
 * count, address and distance from the user's saved location. The constructor reads the saved
 * latitude and longitude strings from UserPreference once. This instance therefore measures from
 * that location until it is rebuilt. setData only appends to an internal list. getView computes
 * each distance with GetDistance and runs a CheckAnimation on rows reached while moving to higher
 * positions.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.ViewInfoEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;

/**
 * 本地景点
 */
public class LocalSceneryAdapter extends BaseAdapter{
    private Context context;
    /**
     * Created empty so it is never null; setData only adds to it.
     */
    public ArrayList<ViewInfoEntity> dataList = new ArrayList<ViewInfoEntity>();
    int currentitem = 0;
    private String strlocalLatitude;
    private String strlocalLongitude;

    public LocalSceneryAdapter(Context context) {
        this.context = context;
        // Read once here and reused for every row. getView calls length() on both strings, so they
        // must not be null.
        strlocalLatitude = UserPreference.getSettingString(context, UserPreference.loc_Latitude);
        strlocalLongitude = UserPreference.getSettingString(context, UserPreference.loc_Longitude);
    }

    /**
     * Appends rather than replaces: passing the same page twice lists its spots twice, and null is
     * ignored. The list view is not notified here.
     */
    public void setData(ArrayList<ViewInfoEntity> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_local_attraction,
                    null);
            holder.ivAttract = (ImageView) convertView
                    .findViewById(R.id.iv_attraction);
            holder.tvAttrTitle = (TextView) convertView
                    .findViewById(R.id.tv_attr_title);
            holder.tvAttrStar = (TextView) convertView
                    .findViewById(R.id.tv_attr_star);
            holder.tvAudioGuide = (TextView) convertView
                    .findViewById(R.id.tv_audioGuide);
            holder.tvPanoramaGuide = (TextView) convertView
                    .findViewById(R.id.tv_panoramaGuide);
            holder.rbAttrRating = (RatingBar) convertView
                    .findViewById(R.id.rb_attr_rating);
            holder.tvAttrRateCount = (TextView) convertView
                    .findViewById(R.id.tv_rateCount);
            holder.tvAttrDesc = (TextView) convertView
                    .findViewById(R.id.tv_describe);
            holder.tvAttrAddress = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tvAttrDistance = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置图片区域大小
        Theme.setViewSize(holder.ivAttract, Theme.pix(240), Theme.pix(240));

        // 景点图片
        String imageUrl = dataList.get(position).viewLogo;
        // Null, empty and the literal "null" skip loading and clear the image. The tag is set only when a load starts.
        if (imageUrl != null && !"null".equals(imageUrl) && !"".equals(imageUrl)) {
            holder.ivAttract.setTag(imageUrl);

            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + imageUrl,
                    holder.ivAttract, new ImageLoaderOption().getOption(R.drawable.loading04));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivAttract);
            holder.ivAttract.setImageDrawable(null);
        }

        // 景点名称
        String attractionName = dataList.get(position).name;
        holder.tvAttrTitle.setText(attractionName);

        // 景区介绍
        String attrIntroduce = dataList.get(position).resume;
        holder.tvAttrDesc.setText(attrIntroduce);

        // 景点等级（5A/4A）
        String level = dataList.get(position).level;
        // level must be non-null here. An empty level clears the label.
        if (level.length() > 0) {
            holder.tvAttrStar.setText(level);
        } else {
            holder.tvAttrStar.setText("");
        }

        // 是否有音频
        // audioTourStatus 1:有 0：没有
        int audioTourStatus = dataList.get(position).audioTourStatus;

        // vr是否可用
        // vrStatus 1:有 0：没有
        int vrStatus = dataList.get(position).vrStatus;

        // Only the value 1 shows each badge; any other value hides it with GONE, so the remaining
        // labels close up.
        if (audioTourStatus == 1) {
            holder.tvAudioGuide.setVisibility(View.VISIBLE);
        } else {
            holder.tvAudioGuide.setVisibility(View.GONE);
        }

        if (vrStatus == 1) {
            holder.tvPanoramaGuide.setVisibility(View.VISIBLE);
        } else {
            holder.tvPanoramaGuide.setVisibility(View.GONE);
        }

        // 等级分数（5分制）
        float grade = dataList.get(position).grade;
        Log.d("gradegrade", grade + "");
        // A positive grade is written, any other grade clears the bar. The bar takes values on a 5-point scale.
        if (grade > 0)
            holder.rbAttrRating.setRating(grade);
        else
            holder.rbAttrRating.setRating(0);

        // 评论条数
        String commentCount = Integer.toString(dataList.get(position).commentCount);
        if (commentCount.length() > 0)
            holder.tvAttrRateCount.setText("已有" + commentCount + "人评价");

        // 景点地址
        String location = dataList.get(position).location;
        holder.tvAttrAddress.setText(location);

        // 景点到本地的距离
        String strtLatitude = dataList.get(position).lat;
        String strtLongitude = dataList.get(position).lon;
        Log.d("lengthlength", strlocalLatitude.length()+"");
        // The distance is shown only when all four coordinate strings are non-empty; otherwise the
        // label is blanked. Non-numeric text would make Double.parseDouble throw
        // NumberFormatException.
        if (strlocalLatitude.length() <= 0 || strlocalLongitude.length() <= 0 || strtLatitude.length() <= 0|| strtLongitude.length() <= 0) {
            holder.tvAttrDistance.setText("");
        } else {
            Double targetLatitude = Double.parseDouble(strtLatitude);
            Double targetLongitude = Double.parseDouble(strtLongitude);
            Double localLatitude = Double.parseDouble(strlocalLatitude);
            Double localLongitude = Double.parseDouble(strlocalLongitude);
            // Arguments go in the order local latitude, local longitude, spot latitude, spot
            // longitude. parse2Km formats the result, and "km" is appended to the formatted text.
            Double distance = GetDistance.getDistance(localLatitude,
                    localLongitude, targetLatitude, targetLongitude);
            String strDistance = GetDistance.parse2Km(distance);
            holder.tvAttrDistance.setText(strDistance + "km");

        }

        // Position 0 resets the tracker. A later row animates only when its position is above the
        // last bound position: after 5, binding 6 animates, while binding 4 does not and sets the
        // tracker to 4.
        if (position == 0) {
            currentitem = 0;
        } else {
            if (position > currentitem) {
                CheckAnimation checkAnimation = new CheckAnimation();
                checkAnimation.checkAnimation(convertView);
            }
            currentitem = position;
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView ivAttract; // 景区景照
        private TextView tvAttrTitle; // 景区名称
        private TextView tvAttrStar; // 景区星级
        private TextView tvPanoramaGuide; // 全景标识
        private TextView tvAudioGuide; // 音频标识
        private RatingBar rbAttrRating; // 景区等级
        private TextView tvAttrRateCount; // 景区人评论
        private TextView tvAttrDesc; // 景区描述
        private TextView tvAttrAddress; // 景区地址
        private TextView tvAttrDistance; // 景区距离
    }
}
