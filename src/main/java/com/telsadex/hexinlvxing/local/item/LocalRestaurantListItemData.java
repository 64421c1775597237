/*
 * Binds one restaurant recommendation, a RestaurantInfoEntity, into a food list row and opens its
 * detail web page when the row is tapped. getView inflates the row layout and passes it to
 * updateView. updateView reads each field from the entity and substitutes placeholder text when a
 * value is null, empty or the literal string "null". It loads the user avatar and the restaurant
 * image through the universal ImageLoader singleton and turns the labels into Tag objects for the
 * TagListView. The row is registered as the click target last, and onClick uses the entity held by
 * this item.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.RestaurantInfoEntity;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.List;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;

public class LocalRestaurantListItemData extends  AbstractListItemData implements View.OnClickListener {
    IViewDrawableLoader mImgLoader;
    Activity mActivity;
    RestaurantInfoEntity entity;
    String mobileNo;
    public LocalRestaurantListItemData(Activity activity, RestaurantInfoEntity entity,
            IViewDrawableLoader mImgLoader, String mobileNo) {
        this.mImgLoader = mImgLoader;
        this.mActivity = activity;
        this.entity = entity;
        this.mobileNo = mobileNo;

    }

    @Override
    public void onClick(View v) {
        // Opens the detail page for this item's entity, passing "food", the "本地人美食" label and the
        // value 1.
        DetailWebViewActivity.actionStartActivity(mActivity, entity.getReId(),
                entity.getRestName(), entity.getShareUrl(),"food", entity.getRestImage(),
                "本地人美食", entity.getResume(),1);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The parent only supplies layout params; the view is returned unattached.
        View view = inflater.inflate(R.layout.list_food_item,parent, false);
        updateView(view,position,parent);
        return view;
    }

    @Override
    public void updateView(View convertView, int position, ViewGroup parent) {
        String userImgUrl;
        String userName;
        String userGrade;
        String userLocate;
        String isLocal;
        String createTime;
        String reImgUrl;
        String reName;
        String reAddress;

        CircleImageView mCiPassengerImg = (CircleImageView) convertView
                .findViewById(R.id.mCiPassengerImg);
        TextView mTvPassengerNickname = (TextView) convertView
                .findViewById(R.id.mTvPassengerNickname);
        TextView mTvLv = (TextView) convertView.findViewById(R.id.mTvLv);
        TextView mTvFromProv = (TextView) convertView
                .findViewById(R.id.mTvFromProv);
        ImageView mIvIsLocal = (ImageView) convertView
                .findViewById(R.id.mIvIsLocal);
        TextView mTvPubTime = (TextView) convertView
                .findViewById(R.id.mTvPubTime);
        ImageView mIvLocalFoodImg = (ImageView) convertView
                .findViewById(R.id.mIvLocalFoodImg);
        TextView mTvFoodName = (TextView) convertView
                .findViewById(R.id.mTvFoodName);
        TextView mTvFoodAddress = (TextView) convertView
                .findViewById(R.id.mTvFoodAddress);
        TagListView mTagList = (TagListView) convertView
                .findViewById(R.id.mTagList);
        // 设置用户头像
        userImgUrl = entity.getUserImage();
        // The relative avatar URL is stored as the view's tag before loading starts.
        mCiPassengerImg.setTag(userImgUrl);
        // A non-null path gets the image host prefix. A null path is passed as a null URL with the
        // same loading02 option, rather than concatenating into a host plus "null" string.
        if (userImgUrl != null)
           ImageLoader.getInstance().displayImage("http://www.travel-images.example" + userImgUrl, mCiPassengerImg, new ImageLoaderOption().getOption(R.drawable.loading02));
        else
           ImageLoader.getInstance().displayImage(null, mCiPassengerImg, new ImageLoaderOption().getOption(R.drawable.loading02));

        // 设置用户名称
        userName = entity.getUserName();
        // The literal text "null" also counts as missing. The null test comes last, but
        // "null".equals and "".equals both return false for null, so nothing throws before the
        // check.
        if (!"null".equals(userName) && !"".equals(userName)
                && userName != null) {
            mTvPassengerNickname.setText(userName);
        } else {
            mTvPassengerNickname.setText("匿名游客");
        }
        // 设置会员等级

        userGrade = entity.getLocalUserLevel();
        // TextUtils.isEmpty covers both null and "", so a missing level falls back to "1".
        if (!"null".equals(userGrade) && !TextUtils.isEmpty(userGrade)) {
            mTvLv.setText(userGrade);
        } else {
            mTvLv.setText("1");
        }
        // 设置籍贯
        userLocate = entity.getUserLocate();
        if (!"null".equals(userLocate) && !"".equals(userLocate)
                && userLocate != null) {
            mTvFromProv.setText(userLocate);
        } else {
            mTvFromProv.setText("(未知)");
        }
        // 判断是否是本地人
        isLocal = entity.getIsLocal();
        // Only the exact string "1" shows the local badge. INVISIBLE keeps the badge's space in
        // the row, so nearby views do not shift between rows.
        if ("1".equals(isLocal)) {
            mIvIsLocal.setVisibility(View.VISIBLE);
            String localUserLevel = entity.getLocalUserLevel();
            mTvLv.setText(localUserLevel);
        } else {
            mIvIsLocal.setVisibility(View.INVISIBLE);
        }
        // 设置发布时间
        createTime = entity.getCreateTime();
        if (!"null".equals(createTime) && !"".equals(createTime)
                && createTime != null) {
            mTvPubTime.setText(createTime);
        } else {
            // A missing time sets empty text instead of skipping the call, so a reused row shows
            // no earlier value.
            mTvPubTime.setText("");
        }
        // 设置餐厅图片
        reImgUrl = entity.getRestImage();
        mIvLocalFoodImg.setTag(reImgUrl);
        // The restaurant image follows the same rule as the avatar: prefix when present, null URL
        // otherwise.
        if (reImgUrl != null)
            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + reImgUrl, mIvLocalFoodImg, new ImageLoaderOption().getOption(R.drawable.loading02));
        else
            ImageLoader.getInstance().displayImage(null, mIvLocalFoodImg, new ImageLoaderOption().getOption(R.drawable.loading02));
            
        // 设置美食名字
        reName = entity.getRestName();
        if (!"null".equals(reName) && !"".equals(reName) && reName != null) {
            mTvFoodName.setText(reName);
        } else {
            // A missing name is cleared to empty text rather than left unset.
            mTvFoodName.setText("");
        }
        // 设置餐厅地址
        reAddress = entity.getLocation();
        if (!"null".equals(reAddress) && !"".equals(reAddress)
                && reAddress != null) {
            mTvFoodAddress.setText(reAddress);
        } else {
            // A missing address shows "(未知)", the same placeholder used for a missing hometown.
            mTvFoodAddress.setText("(未知)");
        }
        // 设置餐厅标签
        List<String> labelsList = entity.getLabelsList();
        // The list is created even when there are no labels, so setTags receives an empty list in
        // the else branch and drops any earlier tags.
        List<Tag> mTags = new ArrayList<Tag>();
        if (labelsList != null && labelsList.size() > 0) {
            mTagList.setVisibility(View.VISIBLE);
            mTagList.setMinimumHeight(0);
            mTagList.setMinimumWidth(0);
            for (int i = 0; i < labelsList.size(); i++) {
                Tag mTag = new Tag();
                mTag.setChecked(false);
                mTag.setBackgroundResId(R.drawable.tag_normal_bg);
                // Each tag's id is its index in the label list.
                mTag.setId(i);
                mTag.setChecked(true);
                // An empty label gets a placeholder title. For example, labels ["辣", ""] give tags
                // titled "辣" and "未设标签" with ids 0 and 1.
                if (!"".equals(labelsList.get(i))) {
                    mTag.setTitle(labelsList.get(i));
                } else {
                    mTag.setTitle("未设标签");
                }
                mTags.add(mTag);
            }
            mTagList.setTags(mTags);
        } else {
            mTagList.setTags(mTags);
            mTagList.setVisibility(View.GONE);
        }
        
        // The whole row is the click target, so a tap anywhere in it opens the detail page.
        convertView.setOnClickListener(this);
    }

}
