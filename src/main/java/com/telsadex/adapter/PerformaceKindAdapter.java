/*
 * Binds Performace_Data records to rows of list_performance_item. Each row shows a show's image,
 * name, comment count, time, venue and ticket price, plus its distance from the user when
 * coordinates are known. The constructor reads the user's city id and coordinates from the
 * "location" preferences once, so a location saved later is not seen by this instance. Rows are
 * recycled through a ViewHolder kept in the view's tag, and setData fills every shown field. A
 * last-position check plays an entry animation only while scrolling down.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Performace_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 文化娱乐界面，根据每种具体的演出方式和限制来进行数据的data填充
 */
public class PerformaceKindAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Performace_Data> dataList;
    private SharedPreferences sp;
    private ImageDownload imDownload = new ImageDownload();
    //上一次显示的item位置，向下滚动时播放动画
    int currentitem = 0;
    //存储当地的cityId
    private String cityId;
    //用户当地经度纬度
    private String strlocalLatitude, strlocalLongitude;

    public PerformaceKindAdapter(Context context, ArrayList<Performace_Data> performaceData) {
        this.context = context;
        this.dataList = performaceData;
        if (sp == null) {
            // Private preferences file "location", read once here and kept in sp.
            sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
        }
        // Missing keys give empty strings, which setData treats as unknown coordinates and so
        // hides the distance.
        cityId = sp.getString("cityid", "");
        strlocalLatitude = sp.getString("Latitude", "");
        strlocalLongitude = sp.getString("Longitude", "");
    }

    /**
     * Appends into the list passed to the constructor without refreshing; the caller must call
     * notifyDataSetChanged.
     */
    public void loadMore(List<Performace_Data> newList) {
        dataList.addAll(newList);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Performace_Data at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    View.OnClickListener clickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only when no recycled row is supplied.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_performance_item, null);

            viewHolder = new ViewHolder();
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);

            viewHolder.mIvPerImg = (ImageView) convertView.findViewById(R.id.mIvPerImg);
            viewHolder.mIvPerImgLoading = (ImageView) convertView.findViewById(R.id.mIvPerImgLoading);

            viewHolder.mTvPerTitle = (TextView) convertView.findViewById(R.id.mTvPerTitle);
            viewHolder.mRbPerRating = (RatingBar) convertView.findViewById(R.id.mRbPerRating);
            viewHolder.mTvPerEvaluateCount = (TextView) convertView.findViewById(R.id.mTvPerEvaluateCount);
            viewHolder.mTvPerTime = (TextView) convertView.findViewById(R.id.mTvPerTime);
            viewHolder.mTvPerLocation = (TextView) convertView.findViewById(R.id.mTvPerLocation);
            viewHolder.mTvDistance = (TextView) convertView.findViewById(R.id.mTvDistance);
            viewHolder.mTvPerPrice = (TextView) convertView.findViewById(R.id.mTvPerPrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Bound on every call so recycled rows lose the previous record's values. Then position 0
        // resets the animation tracker, and a position above the last shown one, say 4 after 3,
        // plays the entry animation.
        setData(position, viewHolder);
        if (position == 0) {
            currentitem = 0;
        } else if (position > currentitem) {
            new CheckAnimation().checkAnimation(convertView);
            currentitem = position;
        } else {
            currentitem = position;
        }
        return convertView;
    }

    private void setData(int position, final ViewHolder viewHolder) {

        // The row's index is stored on the layout so code that later reads this tag can map the
        // row back to dataList.
        viewHolder.layout.setTag(position);
        Performace_Data performace_Data = dataList.get(position);

        //设置演出的图片
        String performanceImg = performace_Data.getImage();
        viewHolder.mIvPerImg.setTag(performanceImg);
        // The image path gets UrlConstants.URL_PREFIX. The loading indicator stays visible on
        // failure or cancellation and hides only once the image completes.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + performanceImg, viewHolder.mIvPerImg, InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                viewHolder.mIvPerImgLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                viewHolder.mIvPerImgLoading.setVisibility(View.VISIBLE);
            }
        });

//         演出名称
        viewHolder.mTvPerTitle.setText(performace_Data.getName());
        //评论数
        String commentCount = performace_Data.getCommentCount();
        // getCommentCount must not be null, as length() is called on it; empty or the literal
        // "null" shows the no-reviews text.
        if (commentCount.length() > 0 && !"null".equals(commentCount)) {
            viewHolder.mTvPerEvaluateCount.setText(commentCount);
        } else {
            viewHolder.mTvPerEvaluateCount.setText("暂无评价");
        }
        //演出时间
        viewHolder.mTvPerTime.setText(performace_Data.getShowTime());
        //演出地点
        viewHolder.mTvPerLocation.setText(performace_Data.getLocation());

        //目标经纬度
        String strLatitude = performace_Data.getLat();
        // Both target coordinates must be non-null strings, since the check below calls length()
        // on them.
        String strLongitude = performace_Data.getLon();

        //当地经纬度
        if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0
                && strLatitude.length() > 0 && strLongitude.length() > 0) {
            //目标经纬度
            Double targetLatitude = Double.parseDouble(strLatitude);
            // Non-empty values must be numeric text; anything else makes parseDouble throw
            // NumberFormatException.
            Double targetLongitude = Double.parseDouble(strLongitude);
            //当地经纬度
            Double localLatitude = Double.parseDouble(strlocalLatitude);
            // The user's coordinates come from the preferences read in the constructor, not from a
            // fresh location.
            Double localLongitude = Double.parseDouble(strlocalLongitude);
            //先换单位，再加上"km"
            String strDistance = GetDistance.parse2Km(GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude));

            //演出距离
            viewHolder.mTvDistance.setText(strDistance + "km");
            // The distance view is shown only when all four coordinates exist and is hidden
            // otherwise, so a recycled row never keeps a distance from another record.
            viewHolder.mTvDistance.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvDistance.setVisibility(View.GONE);
        }
        //演出票价
        viewHolder.mTvPerPrice.setText("￥" + performace_Data.getTicket());
    }

    /**
     * Child views of one row, found once at inflation and reused across recycled rows.
     */
    static class ViewHolder {
        LinearLayout layout;

        ImageView mIvPerImg, mIvPerImgLoading;

        TextView mTvPerTitle;

        RatingBar mRbPerRating;

        TextView mTvPerEvaluateCount, mTvPerTime, mTvPerLocation, mTvDistance, mTvPerPrice;
    }
}
