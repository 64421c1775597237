/*
 * Renders restaurant and food posts: the poster's avatar, nickname, level, origin, local-resident
 * badge and post time, then the food photo, name, address and a row of tags. Rows are bound as in
 * the other list adapters, using setItemList, loadMore and a ViewHolder in the row's tag. Most
 * text fields treat null, an empty string and the literal text "null" alike as missing. They then
 * show a fixed placeholder or a blank, so a recycled row never keeps an older entry's text.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.RestaurantInfoEntity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.List;

public class LocalRestaurantInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    public List<RestaurantInfoEntity> dataList;
    private ViewHolder viewHolder;

    /**
     * Set at the end of every getView to the position just bound.
     */
    int currentitem = 0;

    public LocalRestaurantInfoAdapter(Context context) {
        this.context = context;
    }

    public void setItemList(List<RestaurantInfoEntity> list){
        dataList = list;
    }

    /**
     * Requires setItemList first, because entries are added to that same list object.
     */
    public void loadMore(List<RestaurantInfoEntity> list){
        dataList.addAll(list);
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
    public long getItemId (int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The ten view lookups happen once per inflated row and are cached in the holder for
        // reuse.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_food_item, null);

            viewHolder = new ViewHolder();
            viewHolder.mCiPassengerImg = (CircleImageView) convertView.findViewById(R.id.mCiPassengerImg);
            viewHolder.mTvPassengerNickname = (TextView) convertView.findViewById(R.id.mTvPassengerNickname);
            viewHolder.mTvLv = (TextView) convertView.findViewById(R.id.mTvLv);
            viewHolder.mTvFromProv = (TextView) convertView.findViewById(R.id.mTvFromProv);
            viewHolder.mIvIsLocal = (ImageView) convertView.findViewById(R.id.mIvIsLocal);
            viewHolder.mTvPubTime = (TextView) convertView.findViewById(R.id.mTvPubTime);
            viewHolder.mIvLocalFoodImg = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImg);
            viewHolder.mTvFoodName = (TextView) convertView.findViewById(R.id.mTvFoodName);
            viewHolder.mTvFoodAddress = (TextView) convertView.findViewById(R.id.mTvFoodAddress);
            viewHolder.mTagList = (TagListView) convertView.findViewById(R.id.mTagList);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The entry is read after the holder is ready, so every field below writes into views
        // belonging to this row.
        final RestaurantInfoEntity restaurant_Data = dataList.get(position);

        /** 游客头像 **/
        String userImgUrl = restaurant_Data.getUserImage();
        // The avatar follows the image pattern used throughout: tag the view with the URL, load it
        // when present, otherwise cancel any pending load and clear the image.
        viewHolder.mCiPassengerImg.setTag(userImgUrl);
        if (userImgUrl != null) {
            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + userImgUrl,
                    viewHolder.mCiPassengerImg, new ImageLoaderOption().getOption(R.drawable.loading02));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mCiPassengerImg);
            viewHolder.mCiPassengerImg.setImageDrawable(null);
        }

        /** 游客昵称 **/
        String userName = restaurant_Data.getUserName();
        // "null".equals and "".equals are false for a null value, so null falls through to the
        // last test; for example "null", "" and null all show the anonymous placeholder.
        if (!"null".equals(userName) && (!"".equals(userName)
                && userName != null)) {
            viewHolder.mTvPassengerNickname.setText(userName);
        } else {
            viewHolder.mTvPassengerNickname.setText("匿名游客");
        }

        /** 游客等级 **/
        String userGrade = restaurant_Data.getLocalUserLevel();
        // A missing level shows "1".
        if (!"null".equals(userGrade) && !"".equals(userGrade)
                && userGrade != null) {
            viewHolder.mTvLv.setText(userGrade);
        } else {
            viewHolder.mTvLv.setText("1");
        }

        /** 游客地点 **/
        String userLocate = restaurant_Data.getUserLocate();
        if (!"null".equals(userLocate) && !"".equals(userLocate)
                && userLocate != null) {
            viewHolder.mTvFromProv.setText(userLocate);
        } else {
            viewHolder.mTvFromProv.setText("(未知)");
        }

        /** 是否本地人 **/
        String isLocal = dataList.get(position).getIsLocal();
        // Only the exact string "1" marks a local. In that case mTvLv is overwritten with the raw
        // getLocalUserLevel value, the same getter used above, but without the "1" fallback.
        if ("1".equals(isLocal)) {
            viewHolder.mIvIsLocal.setVisibility(View.VISIBLE);

            /** 本地人等级 **/
            String localUserLevel = dataList.get(position).getLocalUserLevel();
            viewHolder.mTvLv.setText(localUserLevel);
        } else {
            // INVISIBLE keeps the badge's space in the layout, so the row's width stays the same
            // whether or not the badge shows.
            viewHolder.mIvIsLocal.setVisibility(View.INVISIBLE);
        }

        /** 发布日期 **/
        String createTime = dataList.get(position).getCreateTime();
        if (!"null".equals(createTime) && !"".equals(createTime)
                && createTime != null) {
            viewHolder.mTvPubTime.setText(createTime);
        } else {
            // Blank rather than left alone, so a recycled row does not show the previous post's
            // time.
            viewHolder.mTvPubTime.setText("");
        }

        /** 美食图片 **/
        String reImgUrl = dataList.get(position).getRestImage();
        viewHolder.mIvLocalFoodImg.setTag(reImgUrl);
        if (reImgUrl != null) {
            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + reImgUrl,
                    viewHolder.mIvLocalFoodImg, new ImageLoaderOption().getOption(R.drawable.loading02));
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mIvLocalFoodImg);
            viewHolder.mIvLocalFoodImg.setImageDrawable(null);
        }


        /** 本地美食 **/
        String reName = dataList.get(position).getRestName();
        // A missing food name leaves the title blank, while a missing address below shows a fixed
        // placeholder instead.
        if (!"null".equals(reName) && (!"".equals(reName)
                && reName != null)) {
            viewHolder.mTvFoodName.setText(reName);
        } else {
            viewHolder.mTvFoodName.setText("");
        }


        /** 美食地址 **/
        String reAddress = dataList.get(position).getLocation();
        if (!"null".equals(reAddress) && (!"".equals(reAddress)
                && reAddress != null)) {
            viewHolder.mTvFoodAddress.setText(reAddress);
        } else {
            viewHolder.mTvFoodAddress.setText("(未知)");
        }


        /** 标签 **/
        List<Tag> mTags = new ArrayList<Tag>();
        List<String> labelsList = dataList.get(position).getLabelsList();

        // Only a non-null, non-empty label list shows the tag row; otherwise it is hidden with
        // GONE and takes no space.
        if (labelsList != null && labelsList.size() > 0) {
            viewHolder.mTagList.setVisibility(View.VISIBLE);
            viewHolder.mTagList.setMinimumHeight(0);
            viewHolder.mTagList.setMinimumWidth(0);
            // Each label becomes one Tag whose id is its index. setChecked(false) is followed by
            // setChecked(true), so every tag ends up checked. For example, labels ["a", ""] give
            // ids 0 and 1, and the second is titled with the placeholder.
            for (int i = 0; i < labelsList.size(); i++) {
                Tag tag = new Tag();
                tag.setChecked(false);
                tag.setBackgroundResId(R.drawable.tag_normal_bg);
                tag.setId(i);
                tag.setChecked(true);
                if (!"".equals(labelsList.get(i))) {
                    tag.setTitle(labelsList.get(i));
                } else {
                    tag.setTitle("未设标签");
                }
                mTags.add(tag);
            }

            viewHolder.mTagList.setTags(mTags);

        } else {
            viewHolder.mTagList.setVisibility(View.GONE);
        }


        // Both branches store the position, so currentitem always ends up equal to the position
        // just bound.
        if (position == 0) {
            currentitem = 0;
        } else {
            currentitem = position;
        }
        return convertView;
    }

    static class ViewHolder {
        CircleImageView mCiPassengerImg; // 游客头像
        TextView mTvPassengerNickname; // 游客昵称
        TextView mTvLv; // 游客等级
        TextView mTvFromProv; // 游客省份
        ImageView mIvIsLocal; // 是否本地人
        TextView mTvPubTime; // 发表时间
        ImageView mIvLocalFoodImg; // 美食照片
        TextView mTvFoodName; // 美食名称
        TextView mTvFoodAddress; // 美食地址
        TagListView mTagList; // 标签列表
    }

}
