/*
 * Shows recommendation entries in a list, each as an image with a title below it. The caller hands
 * over a list with setItemList and adds later pages with loadMore. getView then reads entries by
 * position, reuses rows through a ViewHolder kept in each row's tag, and loads images
 * asynchronously through the shared ImageLoader instance. The adapter keeps the caller's list
 * reference, so changes made to that list show up on the next redraw.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.entity.SpecialRecommEntity;
import com.telsadex.hexinlvxing.ui.Theme;

import java.util.List;

public class LocalRecommendSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setItemList runs; getCount reports 0 in that state.
     */
    public List<SpecialRecommEntity> dataList;
    private ViewHolder viewHolder;

    public LocalRecommendSearchAdapter(Context context){
        this.context = context;
    }

    /**
     * Nothing here notifies the list view, so the caller has to request a refresh after swapping
     * data.
     */
    public void setItemList(List<SpecialRecommEntity> list){
        dataList = list;
    }

    /**
     * Appends into the list given to setItemList, so setItemList must have run first, and the
     * caller's own list grows too.
     */
    public void loadMore(List<SpecialRecommEntity> list){
        dataList.addAll(list);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId (int i) {
        // The position doubles as the id, so ids follow order rather than identity and shift when
        // the list changes.
        return i;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup viewGroup) {
        SpecialRecommEntity data = dataList.get(position);
        Log.d("quantity", dataList.size() + "");
        Log.d("quantity1", position + "");

        // Margins and text size are applied only when a row is inflated; recycled rows keep them,
        // so they need not be reset on every bind.
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_recommend_item, null);

            viewHolder = new ViewHolder();
            viewHolder.recommendImage = (ImageView) convertView.findViewById(R.id.mIvRecommendImg);
            viewHolder.recommendTitle = (TextView) convertView.findViewById(R.id.mTvRecommendTitle);

            Theme.setViewLeftMargin(viewHolder.recommendTitle, Theme.pix(20));
            Theme.setViewBottomMargin(viewHolder.recommendTitle, Theme.pix(16));
            Theme.setTextSize(viewHolder.recommendTitle, Theme.pix(30));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        /** 推荐图片 **/
        String recommendImgUrl = data.getTitleImage();
        // The tag holds this entry's URL, or null when it has none, so the view always names the
        // image it should show.
        viewHolder.recommendImage.setTag(recommendImgUrl);
        if (recommendImgUrl != null) {
            ImageLoader.getInstance().displayImage("http://www.travel-images.example" + recommendImgUrl,
                    viewHolder.recommendImage, new ImageLoaderOption().getOption(R.drawable.loading02));
        } else {
            // Cancelling the pending load stops a recycled row from later receiving the image
            // requested for its previous entry.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.recommendImage);
            viewHolder.recommendImage.setImageDrawable(null);
        }

        /** 标题 **/
        String recommendTitle = data.getName();
        if (recommendTitle != null) {
            viewHolder.recommendTitle.setText(recommendTitle);
        } else {
            // A blank title replaces whatever text a recycled row still carries.
            viewHolder.recommendTitle.setText("");
        }
        return convertView;
    }

    static class ViewHolder{
        ImageView iv_recommend_image;
        ImageView recommendImage;
        TextView tv_recommend_title;
        TextView recommendTitle;
        LinearLayout ll_recommend_title;
    }
}
