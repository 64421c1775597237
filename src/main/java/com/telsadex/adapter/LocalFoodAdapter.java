/*
 * Binds Restaurant_Data records to rows inflated from list_food_item for a scrolling list. getView
 * either inflates a row and caches its child views in a ViewHolder kept as the row's tag, or
 * recovers that holder from a recycled row. setData then fills every field from the record at that
 * position. A comparison with the last shown position plays an entry animation only for rows
 * appearing further down. Missing text (null, empty or the literal string "null") is replaced by
 * placeholder text. The list reference is shared with the caller, and setItemList and loadMore
 * change it without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.telsadex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsadex.Jsondata.Restaurant_Data;
import com.telsadex.hexinlvxing.download.ImageDownload;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.utils.CheckAnimation;
import com.telsadex.hexinlvxing.utils.UrlConstants;
import com.telsadex.tabview.widget.InitApplication;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地美食列表的数据填充
 */
public class LocalFoodAdapter extends BaseAdapter {
    /**
     * Used only to obtain a LayoutInflater when a new row has to be inflated.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<Restaurant_Data> dataList;
    private ImageDownload imageDownload;
    //上一次显示的item位置，向下滚动时播放动画
    int currentitem = 0;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here once the adapter is notified.
     */
    public LocalFoodAdapter(Context context, List<Restaurant_Data> dataList) {
        this.context = context;
        this.dataList = dataList;
        imageDownload = new ImageDownload();
    }

    /**
     * Swaps the backing list without refreshing the view; the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void setItemList(List<Restaurant_Data> list) {
        dataList = list;
    }

    /**
     * Appends to the current list in place, which is also the caller's list when it came from the
     * constructor; a null list here throws NullPointerException, and no refresh is triggered.
     */
    public void loadMore(List<Restaurant_Data> newList) {
        dataList.addAll(newList);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list simply shows nothing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once.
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
            viewHolder.mIvLocalFoodImgLoading = (ImageView) convertView.findViewById(R.id.mIvLocalFoodImgLoading);
            viewHolder.mTvFoodName = (TextView) convertView.findViewById(R.id.mTvFoodName);
            viewHolder.mTvFoodAddress = (TextView) convertView.findViewById(R.id.mTvFoodAddress);
            viewHolder.mTagList = (TagListView) convertView.findViewById(R.id.mTagList);
            // Caching the holder on the row lets recycled rows skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Data is bound on both paths because a recycled row still shows the previous record's
        // values until setData overwrites them.
        setData(position, viewHolder);
        // Tracks scroll direction through currentitem. With 5 last shown, position 6 animates and
        // records 6, while scrolling back to 3 records 3 without animating. Position 0 resets the
        // tracker, so the top row never animates.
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

    /**
     * Fills each view in the holder from dataList at position; viewHolder is final because the
     * image listener below refers to it after this method returns.
     */
    private void setData(int position, final ViewHolder viewHolder) {
        Restaurant_Data restaurant_Data = dataList.get(position);

        String userImgUrl = restaurant_Data.getUserImage();
        viewHolder.mIvLocalFoodImg.setTag(userImgUrl);
        if (userImgUrl != null) {
            // Image paths get UrlConstants.URL_PREFIX in front, and the avatar is requested only
            // when a path exists.
            ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + userImgUrl, viewHolder.mCiPassengerImg, InitApplication.getImgOptions());
        }

        String userName = restaurant_Data.getUserName();
        // The literal string "null" counts as missing alongside null and empty, and any of the
        // three shows the anonymous-visitor label. The equals calls are made on the constants, so
        // a null userName cannot throw before the null check.
        if ("null".equals(userName) || "".equals(userName) || userName == null) {
            viewHolder.mTvPassengerNickname.setText("匿名游客");
        } else {
            viewHolder.mTvPassengerNickname.setText(userName);
        }
        //用户等级

        String userGrade = restaurant_Data.getUserGrade();
        // Without a usable grade the level shows "1".
        if (!"null".equals(userGrade) && !"".equals(userGrade) && userGrade != null) {
            viewHolder.mTvLv.setText(userGrade);
        } else {
            viewHolder.mTvLv.setText("1");
        }
        //用户来自
        String userLocate = restaurant_Data.getUserLocate();
        if ("null".equals(userLocate) || "".equals(userLocate) || userLocate == null) {
            viewHolder.mTvFromProv.setText("(未知)");
        } else {
            viewHolder.mTvFromProv.setText(userLocate);
        }

        //是否是当地人
        String isLocal = dataList.get(position).getIsLocal();
        // Only the exact string "1" marks a local user. Then the badge shows and the level text
        // set above is replaced by getLocalUserLevel, without the missing-value checks applied to
        // the grade.
        if ("1".equals(isLocal)) {
            viewHolder.mIvIsLocal.setVisibility(View.VISIBLE);
            //若是是当地人，将用户的等级显示
            String localUserLevel = dataList.get(position).getLocalUserLevel();
            viewHolder.mTvLv.setText(localUserLevel);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            viewHolder.mIvIsLocal.setVisibility(View.INVISIBLE);
        }
        //发布时间
        String createTime = dataList.get(position).getCreateTime();
        if (!"null".equals(createTime) && !"".equals(createTime) && createTime != null) {
            viewHolder.mTvPubTime.setText(createTime);
        }
        //美食图片
        String reImgUrl = dataList.get(position).getRestImage();
        viewHolder.mIvLocalFoodImg.setTag(reImgUrl);
        if (reImgUrl != null) {
            // The loading indicator is shown when loading starts and stays visible after failure
            // or cancellation; only a completed load hides it.
            ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + reImgUrl, viewHolder.mIvLocalFoodImg, InitApplication.getImgOptionsNoBg(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    viewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    viewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    viewHolder.mIvLocalFoodImgLoading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    viewHolder.mIvLocalFoodImgLoading.setVisibility(View.VISIBLE);
                }
            });
        }
        //美食名称
        String reName = dataList.get(position).getReName();
        if (!"null".equals(reName) && !"".equals(reName) && reName != null) {
            viewHolder.mTvFoodName.setText(reName);
        } else {
            // An empty name is still set explicitly so a recycled row does not keep the previous
            // restaurant's name.
            viewHolder.mTvFoodName.setText("");
        }
        //美食位置
        String reAddress = dataList.get(position).getLocation();
        if ("null".equals(reAddress) || "".equals(reAddress) || reAddress == null) {
            // A missing address shows "(未知)", the same placeholder used for a missing origin.
            viewHolder.mTvFoodAddress.setText("(未知)");
        } else {
            viewHolder.mTvFoodAddress.setText(reAddress);
        }
        //美食标签
        List<Tag> mTags = new ArrayList<Tag>();
        // Calling toString here means getReLabel must not return null, otherwise this throws
        // NullPointerException.
        String reLabel = dataList.get(position).getReLabel().toString();
        // Hidden first so a recycled row with earlier tags stays hidden unless this record yields
        // labels.
        viewHolder.mTagList.setVisibility(View.GONE);
        if (reLabel.length() > 0 && !"null".equals(reLabel)) {
            viewHolder.mTagList.setMinimumHeight(0);
            viewHolder.mTagList.setMinimumWidth(0);
            // Full-width commas and spaces are both turned into ASCII commas so one split handles
            // all three separators: "a，b c" becomes "a,b,c" and then three tags.
            if (reLabel.contains("，")) {
                reLabel = reLabel.replace("，", ",");
            }
            if (reLabel.contains(" ")) {
                reLabel = reLabel.replace(" ", ",");
            }
            // split drops trailing empty strings but keeps inner ones, so "a,,b" gives a, an empty
            // entry and b, while "a," gives only a.
            String[] label = reLabel.split(",");
            //根据变量的数量设置标签的数量
            if (label.length > 0) {
                for (int i = 0; i < label.length; i++) {
                    Tag tag = new Tag();
                    // The tag ends up checked, with the normal background and its index as id.
                    tag.setChecked(false);
                    tag.setBackgroundResId(R.drawable.tag_normal_bg);
                    tag.setId(i);
                    tag.setChecked(true);
                    // Inner empty entries become a tag titled "未设标签" instead of a blank chip.
                    if ("".equals(label[i])) {
                        tag.setTitle("未设标签");
                    } else {
                        tag.setTitle(label[i]);
                    }
                    mTags.add(tag);
                }
                // The tag list is made visible only after the new tags are set.
                viewHolder.mTagList.setTags(mTags);
                viewHolder.mTagList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the child views of one row, looked up once when the row is inflated and reused for
     * every record the row later shows.
     */
    static class ViewHolder {
        //乘客头像
        CircleImageView mCiPassengerImg;
        //乘客昵称
        TextView mTvPassengerNickname;
        //乘客等级
        TextView mTvLv;
        //乘客来源
        TextView mTvFromProv;
        //本地标识
        ImageView mIvIsLocal;
        //发布时间
        TextView mTvPubTime;
        //美食图片
        ImageView mIvLocalFoodImg;
        //加载提示
        ImageView mIvLocalFoodImgLoading;
        //美食名称
        TextView mTvFoodName;
        //美食所在位置
        TextView mTvFoodAddress;
        //美食标签列表
        TagListView mTagList;
    }
}
