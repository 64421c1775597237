/*
 * Fills a list with performance rows from ShowEntity items, showing image, title, show time,
 * price, rating, review count, address and distance from the user. The user's latitude and
 * longitude come from UserPreference once, in the constructor, and each row's distance is computed
 * from them and the item's coordinates. setData and loadMore both append to dataList, so the list
 * only grows. getView reuses recycled rows through a ViewHolder in the view's tag, and currentitem
 * lets it animate rows only while the list scrolls forward.
 */
package com.telsadex.hexinlvxing.ui.adapter.fragment;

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
import com.telsadex.hexinlvxing.entity.ShowEntity;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.GetDistance;
import com.telsadex.hexinlvxing.utils.animation.CheckAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * 到一下->更多演出Adapter
 */
public class FragmentLocalShowAdapter extends BaseAdapter {
    /**
     * Appended to by setData and loadMore; nothing in this class clears or replaces it.
     */
    public List<ShowEntity> dataList = new ArrayList<ShowEntity>();
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    /**
     * Read only once, so a location saved after construction is not used here.
     */
    private String strlocalLatitude, strlocalLongitude;
    /**
     * Position of the last row bound, compared with the next one to tell scrolling direction.
     */
    private int currentitem = 0;

    public FragmentLocalShowAdapter(Context mContext) {
        context = mContext;

        strlocalLatitude = UserPreference.getSettingString(context, UserPreference.loc_Latitude);
        strlocalLongitude = UserPreference.getSettingString(context, UserPreference.loc_Longitude);

    }

    public void setData(List<ShowEntity> newProductArrayList) {
        // Null is ignored here, but loadMore passes its argument straight to addAll, which throws
        // NullPointerException on null.
        if (newProductArrayList != null) {
            dataList.addAll(newProductArrayList);
        }
    }

    public void loadMore(List<ShowEntity> more) {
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
            convertView = inflater.inflate(R.layout.list_show_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mIvAttrImg = (ImageView) convertView.findViewById(R.id.mIvAttrImg);//演出图片
            viewHolder.mTvAttrTitle = (TextView) convertView.findViewById(R.id.mTvAttrTitle);//演出标题
            viewHolder.mTvAttrTime = (TextView) convertView.findViewById(R.id.mTvAttrTime);//演出时间
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);//演出价格
            viewHolder.mRbAttrRating = (RatingBar) convertView.findViewById(R.id.mRbAttrRating);//星级评价
            viewHolder.mTvAttrRateCount = (TextView) convertView.findViewById(R.id.mTvAttrRateCount);//评价人数
            viewHolder.mTvAttrAddress = (TextView) convertView.findViewById(R.id.mTvAttrAddress);//演出地址
            viewHolder.mTvAttrDistance = (TextView) convertView.findViewById(R.id.mTvAttrDistance);//距离


            // The holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Theme.setViewSize(viewHolder.mIvAttrImg, Theme.pix(220), Theme.pix(220));
        String imageUrl = dataList.get(position).getThumImage();
        // The string "null", an empty string and null all take the clearing branch; the
        // constant-first equals calls are null-safe.
        if (!"null".equals(imageUrl) && !"".equals(imageUrl) && imageUrl != null) {
            viewHolder.mIvAttrImg.setTag(imageUrl);
            // The thumbnail is a server path, prefixed with the host here.
            ImageLoader.getInstance().displayImage("http://www.tourapp.example" + imageUrl, viewHolder.mIvAttrImg, new ImageLoaderOption().getOption(R.drawable.loading04));
        } else {
            // Cancelling the pending load stops a recycled row from later showing its previous
            // item's image.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvAttrImg);
            viewHolder.mIvAttrImg.setImageDrawable(null);
        }


        String attractionName = dataList.get(position).getName().toString();//演出标题
        viewHolder.mTvAttrTitle.setText(attractionName);

        String time = dataList.get(position).getShowTime();
        viewHolder.mTvAttrTime.setText(time);//演出时间

        String ticket = dataList.get(position).getTicket();//演出价格
        // The ticket string is shown as-is after the yuan sign, e.g. "80" becomes ¥80.
        viewHolder.price.setText("¥" + ticket);

        float userGrade = dataList.get(position).getGrade();//评分
        // Unlike the attraction list, the grade goes to the rating bar without a check for zero or
        // negative values.
        viewHolder.mRbAttrRating.setRating(userGrade);

        dataList.get(position).getGradeMap().toString(); //评分map


        String commentCount = Integer.toString(dataList.get(position).getCommentCount());//评论人数
        // Integer.toString never returns an empty string, so this is always set, e.g. 7 gives
        // 已有7人点评.
        if (commentCount.length() > 0) {
            viewHolder.mTvAttrRateCount.setText("已有" + commentCount + "人点评");
        }

        String location = dataList.get(position).getLocation().toString(); //演出地址
        viewHolder.mTvAttrAddress.setText(location);
        String strtLatitude = dataList.get(position).getLat().toString();
        String strtLongitude = dataList.get(position).getLon().toString();

        // Distance needs all four coordinate strings non-empty; a non-numeric value makes
        // parseDouble throw NumberFormatException.
        if (strlocalLatitude.length() > 0 && strlocalLongitude.length() > 0 && strtLatitude.length() > 0 && strtLongitude.length() > 0) {
            Double targetLatitude = Double.parseDouble(strtLatitude);
            Double targetLongitude = Double.parseDouble(strtLongitude);
            Double localLatitude = Double.parseDouble(strlocalLatitude);
            Double localLongitude = Double.parseDouble(strlocalLongitude);
            Double distance = GetDistance.getDistance(localLatitude, localLongitude, targetLatitude, targetLongitude);
            String strDistance = GetDistance.parse2Km(distance);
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
     * Row views found once per inflated row and reused on recycling.
     */
    static class ViewHolder {
        private ImageView mIvAttrImg;
        private TextView mTvAttrTitle;//演出标题
        private TextView mTvAttrTime;//演出时间
        private TextView price;//演出价格
        private RatingBar mRbAttrRating;//星级评价
        private TextView mTvAttrRateCount;//评价人数
        private TextView mTvAttrAddress;//演出地址
        private TextView mTvAttrDistance;//距离
    }
}
