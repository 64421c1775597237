/*
 * Binds recommended restaurants to rows showing logo, name, rating, comment count, address and
 * distance from the user's saved location. The user's latitude and longitude are read from
 * preferences once, in the constructor. Each row parses them together with the restaurant's own
 * coordinates to get the distance in kilometres. setDataList swaps the whole list, and getView
 * rebinds every field on each call.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.telsadex.hexinlvxing.entity.RecoRestaurantEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;

import java.util.ArrayList;
import java.util.List;

public class FoodRecommendAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<RecoRestaurantEntity> dataList = new ArrayList<RecoRestaurantEntity>();
    private ViewHolder viewHolder;
    private String strlocalLatitude;//经纬度纬度
    private String strlocalLongitude;//经纬度经度

    public FoodRecommendAdapter(Context context) {
        mContext = context;
        // Read only here, so a location saved after the adapter is built is not picked up. An
        // empty string means no location and hides the distance.
        strlocalLatitude = UserPreference.getSettingString(mContext, UserPreference.loc_Latitude);
        strlocalLongitude = UserPreference.getSettingString(mContext, UserPreference.loc_Longitude);
    }

    public List<RecoRestaurantEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<RecoRestaurantEntity> newDataList) {
        // Keeps the given list itself, not a copy.
        dataList = newDataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.food_detail_item, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Child views are looked up again on every call, so the holder only keeps the latest
        // lookup rather than saving findViewById work.
        viewHolder.restImage = (ImageView) convertView.findViewById(R.id.titleImage);
        viewHolder.restName = (TextView) convertView.findViewById(R.id.name);
        viewHolder.grade = (RatingBar) convertView.findViewById(R.id.rate);
        viewHolder.commentCount = (TextView) convertView.findViewById(R.id.count);
        viewHolder.address = (TextView) convertView.findViewById(R.id.address);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);

        // 设置imageview图片的比例
        Theme.setViewSize(viewHolder.restImage, Theme.pix(180), Theme.pix(180));

        String imageUrl = dataList.get(position).getRestLogo();
        // The literal string "null", an empty string and a real null all count as no logo.
        if (!(("null").equals(imageUrl)) && (!"".equals(imageUrl)) && (imageUrl != null)) {
            viewHolder.restImage.setTag(imageUrl);
            ImageLoader.getInstance().displayImage("http://res.example" + imageUrl, viewHolder.restImage,
                    new ImageLoaderOption().getOption(R.drawable.loading04));
        } else {
            // Cancelling the pending load and clearing the tag keeps a recycled row from later
            // showing the previous restaurant's image over the placeholder.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.restImage);
            viewHolder.restImage.setTag(null);
            viewHolder.restImage.setImageResource(R.drawable.loading04);
        }

        String restName = dataList.get(position).getRestName();
        viewHolder.restName.setText(restName);

        float userGrade = dataList.get(position).getGrade();
        viewHolder.grade.setRating(userGrade);

        String commentCount = Integer.toString(dataList.get(position).getCommentCount());
        // Integer.toString never returns an empty string, so this label is always set.
        if (commentCount.length() > 0) {
            viewHolder.commentCount.setText("已有" + commentCount + "人评价");
        }

        String location = dataList.get(position).getLocation().toString();
        viewHolder.address.setText(location);

        String strtLatitude = dataList.get(position).getLat().toString();
        String strtLongitude = dataList.get(position).getLon().toString();
        // Distance is shown only when all four coordinate strings are non-empty. Otherwise the
        // text is cleared, so a reused row shows no old distance.
        if ((strlocalLatitude.length() > 0) && (strlocalLongitude.length() > 0) &&
                (strtLatitude.length() > 0) && (strtLongitude.length() > 0)) {

            // Non-empty coordinates must be numeric, because parseDouble throws
            // NumberFormatException otherwise.
            Double targetLatitude = Double.parseDouble(strtLatitude);
            Double targetLongitude = Double.parseDouble(strtLongitude);
            Double localLatitude = Double.parseDouble(strlocalLatitude);
            Double localLongitude = Double.parseDouble(strlocalLongitude);

            //计算两点之间的距离(km)
            Double distance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
            String strDistance = GetDistance.parse2Km(distance);
            viewHolder.distance.setText(strDistance + "km");
        } else {
            viewHolder.distance.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView restImage;
        private TextView restName;
        private RatingBar grade;
        private TextView commentCount;
        private TextView address;
        private TextView distance;
    }
}
