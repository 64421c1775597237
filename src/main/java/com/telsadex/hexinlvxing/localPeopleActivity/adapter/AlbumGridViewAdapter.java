/*
 * Shows a list of image paths as a grid of equally sized cells, each loaded through Universal
 * Image Loader from UrlConstants.URL_PREFIX plus the path. The constructor reads the screen size
 * once and builds one shared layout size. getView applies that size to every cell it inflates.
 */
package com.telsadex.hexinlvxing.localPeopleActivity.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.download.ImageLoaderOption;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.utils.UrlConstants;

import java.util.List;

public class AlbumGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String > imageUrls;
    LayoutInflater  inflater;
     /**
      * Overwritten on every getView call, so it only holds the current row's holder during that
      * call.
      */
     ImageViewHolder viewHolder;
    DisplayMetrics dm;
     float width;
     float height;
     LinearLayout.LayoutParams lp;
    public AlbumGridViewAdapter(Context context, List<String> imageUrls){
        this.mContext = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(mContext);
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width =  dm.widthPixels;
        height = dm.heightPixels;
        // Integer truncation of height over width. Example: 1920 / 1080 = 1.77 gives 1, so items
        // are 540 by about 349 px. When height is less than width, rate is kept at 1.
        int rate = Math.max(1, (int)( height / width));
        // Every cell is half the screen wide, so two fit across a row.
        lp = new LinearLayout.LayoutParams ((int)(width / 2), (int)(height /5.5 * rate));
    }


    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView index the list directly and so rely
        // on this count.
        return imageUrls == null ? 0:imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.imageview_item,null);
            viewHolder = new ImageViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.mIv);
            // The size is set only on inflation; recycled cells keep the one set here.
            viewHolder.mImageView.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }

        String imageUrl = imageUrls.get(position);

        // The stored entries are paths relative to URL_PREFIX. loading04 is passed to
        // ImageLoaderOption, which builds a new options object for each bound cell.
        ImageLoader.getInstance().displayImage(UrlConstants.URL_PREFIX + imageUrl, viewHolder.mImageView,new ImageLoaderOption().getOption(R.drawable.loading04));
        return convertView;

    }


    static class ImageViewHolder{
        ImageView mImageView;

    }

}
