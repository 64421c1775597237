/*
 * Binds each row view to one entry of the caller's list and reuses row views through a ViewHolder
 * kept in the view's tag. getView sets the title and starts an asynchronous load through the
 * shared ImageLoader, whose listener toggles the loading picture. It then rebuilds the tag strip
 * from the row's labels with getTags. removeall clears the shared list and notifies the view, so
 * the adapter and the caller keep seeing the same contents.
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.ui.express.Tag;
import com.telsadex.hexinlvxing.ui.express.TagListView;
import com.telsadex.install.Users;
import com.telsadex.tabview.widget.InitApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Food rows of the old food screen: each Users row gives the name (title), the picture path
 * (imageString) and the labels (content, separated by spaces or full-width commas), shown as
 * tags. items is the caller's list, held by reference.
 */
public class FoodTrail_BaseAdapter extends BaseAdapter {
    /** The picture paths are relative to the image host, as in the food lists. */
    private static final String IMAGE_HOST = "http://www.travel-images.example";

    private Context context;
    private List<Users> items;

    public FoodTrail_BaseAdapter(Context context, List<Users> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null or bounds check; position must be below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    /** Empties the list (the caller's list too) and shows no rows. */
    public void removeall() {
        if (items != null) {
            items.clear();
        }
        // The view is notified even when items is null, so it redraws with zero rows either way.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only for newly inflated rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_fooditem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.fooditem_title);
            holder.tags = (TagListView) convertView.findViewById(R.id.tagview);
            holder.image = (ImageView) convertView.findViewById(R.id.foootitem_images);
            holder.loading = (ImageView) convertView.findViewById(R.id.fooditem_images_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Users users = items.get(position);
        holder.title.setText(users.getTitle());

        String path = users.getImageString();
        holder.image.setTag(path);
        // The loading picture is shown on every bind because a recycled row may have hidden it
        // after an earlier successful load; only onLoadingComplete hides it again.
        holder.loading.setVisibility(View.VISIBLE);
        if (path == null) {
            // The offline placeholder rows have no picture; the loading picture stays.
            holder.image.setImageDrawable(null);
        } else {
            // The path is appended to IMAGE_HOST with no separator added, so it must begin with a
            // slash; for example, a path of /a.jpg gives the host followed by /a.jpg.
            ImageLoader.getInstance().displayImage(IMAGE_HOST + path, holder.image,
                    InitApplication.getImgOptionsNoBg(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed load leaves the loading picture visible as the fallback.
                            holder.loading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.loading.setVisibility(View.GONE);
                        }
                    });
        }
        // Tags are rebuilt from scratch on every bind, so a recycled row does not keep the
        // previous row's tags.
        holder.tags.setTags(getTags(users.getContent()));
        return convertView;
    }

    /** One tag per label; no labels give no tags. */
    private List<Tag> getTags(String labels) {
        List<Tag> tags = new ArrayList<Tag>();
        if (labels == null) {
            return tags;
        }
        // Full-width commas become spaces, and the text is split on single spaces. For example,
        // "spicy，noodle  soup" gives spicy, noodle, an empty piece and soup, and the empty piece
        // is skipped below.
        String[] list = labels.replace("，", " ").split(" ");
        for (int i = 0; i < list.length; i++) {
            if (list[i].length() == 0) {
                continue;
            }
            Tag tag = new Tag();
            // The id is the index in the split array, not the number of tags made, so skipped
            // empty pieces leave gaps; in the example above soup gets id 3.
            tag.setId(i);
            // Every tag is marked checked and gets the same background.
            tag.setChecked(true);
            tag.setTitle(list[i]);
            tag.setBackgroundResId(R.drawable.tag_normal_mszl);
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Holds the child views of one row, found once at inflation and reused while the row view is
     * recycled.
     */
    static class ViewHolder {
        TextView title;
        TagListView tags;
        ImageView image;
        ImageView loading;
    }
}
