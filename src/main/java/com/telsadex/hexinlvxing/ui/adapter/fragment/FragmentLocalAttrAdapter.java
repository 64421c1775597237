/*
 * Fills a list with scenic-spot rows from ViewEntity items, showing image, name, description,
 * level, rating, review count, address and distance from the user. The user's latitude and
 * longitude are read from UserPreference once, in the constructor, and each row's distance is
 * computed from them and the item's own coordinates. setData and loadMore both append to dataList,
 * so the list only grows. getView reuses recycled rows through a ViewHolder stored in the view's
 * tag, and uses currentitem to animate rows only while the list is scrolled forward.
 */
package com.telsadex.hexinlvxing.ui.adapter.fragment;

import android.content.Context;
import android.util.Log;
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
import com.telsadex.hexinlvxing.entity.ViewEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 到一下->更多景点Adapter
 */
public class FragmentLocalAttrAdapter extends BaseAdapter {
    /**
     * Both setData and loadMore append; nothing in this class clears or replaces the list.
     */
    public List<ViewEntity> dataList = new ArrayList<ViewEntity>();
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    /**
     * Read only once, so a location saved after construction is not used by this adapter.
     */
    private String strlocalLatitude, strlocalLongitude;
    /**
     * Position of the last row bound, compared with the next position to tell forward scrolling
     * from backward.
     */
    int currentitem = 0;

    public FragmentLocalAttrAdapter(Context mContext) {
        context = mContext;

        strlocalLatitude = UserPreference.getSettingString(context, UserPreference.loc_Latitude);
        strlocalLongitude = UserPreference.getSettingString(context, UserPreference.loc_Longitude);
    }

    public void setData(List<ViewEntity> newProductArrayList) {
        // A null list is ignored here, while loadMore passes its argument straight to addAll,
        // which throws NullPointerException on null, so callers must not pass null to loadMore.
        if (newProductArrayList != null) {
            dataList.addAll(newProductArrayList);
        }
    }

    public void loadMore(List<ViewEntity> more) {
        dataList.addAll(more);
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {

            inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.list_attraction, null);
            viewHolder = new ViewHolder();

            viewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);//景点图片
            viewHolder.mTvAttrTitle = (TextView) convertView.findViewById(R.id.mTvAttrTitle);//景点标题
            viewHolder.mTvAttrDesc = (TextView) convertView.findViewById(R.id.mTvAttrDesc);//景点描述
            viewHolder.mTvAttrStar = (TextView) convertView.findViewById(R.id.mTvAttrStar);//景点等级
            viewHolder.mRbAttrRating = (RatingBar) convertView.findViewById(R.id.mRbAttrRating);//星级评价
            viewHolder.mTvAttrRateCount = (TextView) convertView.findViewById(R.id.mTvAttrRateCount);//评价人数
            viewHolder.mTvAttrAddress = (TextView) convertView.findViewById(R.id.mTvAttrAddress);//景点地址
            viewHolder.mTvAttrDistance = (TextView) convertView.findViewById(R.id.mTvAttrDistance);//距离


            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Theme.setViewSize(viewHolder.mIvAttrImg, Theme.pix(240), Theme.pix(240));
        String imageUrl = dataList.get(position).getViewLogo();
        // The literal string "null", an empty string and a null value all take the clearing
        // branch; the constant-first equals calls cannot throw on null.
        if (!"null".equals(imageUrl) && !"".equals(imageUrl) && imageUrl != null) {
            viewHolder.mIvAttrImg.setTag(imageUrl);
            // The logo is a path on the server and is prefixed with the host before loading.
            ImageLoader.getInstance().displayImage("http://www.tourapp.example" + imageUrl, viewHolder.mIvAttrImg, new ImageLoaderOption().getOption(R.drawable.loading04));
        } else {
            // Cancelling the pending load keeps a recycled row from later showing the image of the
            // item it held before.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvAttrImg);
            viewHolder.mIvAttrImg.setImageDrawable(null);
        }


        String attractionName = dataList.get(position).getName().toString(); //景点标题
        viewHolder.mTvAttrTitle.setText(attractionName);
        String attrIntroduce = dataList.get(position).getResume().toString(); //景点介绍
        viewHolder.mTvAttrDesc.setText(attrIntroduce);
        String level = dataList.get(position).getLevel().toString(); //景点等级
        if (level.length() > 0) {
            viewHolder.mTvAttrStar.setText(level);
        } else {
            viewHolder.mTvAttrStar.setText("");
        }
        float grade = dataList.get(position).getGrade();//评分
        Log.d("gradegrade", grade + "");
        // A zero or negative grade is shown as an empty rating.
        if (grade > 0) {
            viewHolder.mRbAttrRating.setRating(grade);
        } else {
            viewHolder.mRbAttrRating.setRating(0);
        }


        String commentCount = Integer.toString(dataList.get(position).getCommentCount());
        // Integer.toString never returns an empty string, so this text is always set, e.g. 12
        // gives 已有12人评价.
        if (commentCount.length() > 0) {
            viewHolder.mTvAttrRateCount.setText("已有" + commentCount + "人评价");
        }
        String location = dataList.get(position).getLocation().toString(); //景点地址
        viewHolder.mTvAttrAddress.setText(location);
        String strtLatitude = dataList.get(position).getLat().toString();
        String strtLongitude = dataList.get(position).getLon().toString();

        // Distance is shown only when all four coordinate strings are non-empty; a non-numeric one
        // makes parseDouble throw NumberFormatException.
        if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0 && strtLatitude.length() > 0 && strtLongitude.length() > 0) {
            Double targetLatitude = Double.parseDouble(strtLatitude);
            Double targetLongitude = Double.parseDouble(strtLongitude);
            Double localLatitude = Double.parseDouble(strlocalLatitude);
            Double localLongitude = Double.parseDouble(strlocalLongitude);
            Double distance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
            String strDistance = GetDistance.parse2Km(distance);
            // parse2Km's string is shown with "km" appended.
            viewHolder.mTvAttrDistance.setText(strDistance + "km");
        } else {
            viewHolder.mTvAttrDistance.setText("");
        }

		/*item隐藏动态加载方式*/
        if (position == 0) {
            currentitem = 0;
        } else if (position > currentitem) {
            new CheckAnimation().checkAnimation(convertView); //item隐藏动态加载--效果
            currentitem = position;
        } else {
            currentitem = position;
        }


        return convertView;
    }


    /**
     * Row views found once per inflated row and reused when the row is recycled.
     */
    static class ViewHolder {
        private ImageView mIvAttrImg;
        private TextView mTvAttrTitle;//景点标题
        private TextView mTvAttrDesc;//景点描述
        private TextView mTvAttrStar;//景点等级
        private RatingBar mRbAttrRating;//星级评价
        private TextView mTvAttrRateCount;//评价人数
        private TextView mTvAttrAddress;//景点地址
        private TextView mTvAttrDistance;//距离
    }
}
