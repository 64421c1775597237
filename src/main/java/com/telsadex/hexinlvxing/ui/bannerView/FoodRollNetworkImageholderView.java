/*
 * Banner page holder for food items. createView inflates the roll layout and keeps its image and
 * two text views in fields, and UpdateUI then fills them from a FoodEntity. The picture is loaded
 * by Universal Image Loader from the server host plus the entity's title image path, and tapping
 * it opens the food detail screen with that entity. UpdateUI uses the fields set by createView, so
 * createView has to run first.
 */
package com.telsadex.hexinlvxing.ui.bannerView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.FoodDetailActivity;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

/**
 * 美食滚动banner ViewHolder, 仅供CBPageAdapter使用
 */
public class FoodRollNetworkImageholderView implements CBPageAdapter.Holder<FoodEntity>{
    private ImageView image_food;
    private TextView text_foodname;
    private TextView text_foodaddr;
    private View view;
    private String mobileno;
    private WebTrendUtils wt;

    @Override
    public View createView(Context context) {
        // Inflated without a parent, so the root's own layout parameters are not applied here.
        view = LayoutInflater.from(context).inflate(R.layout.local_food_roll,null);
        image_food= (ImageView) view.findViewById(R.id.image_food);
        text_foodname = (TextView) view.findViewById(R.id.text_foodname);
        text_foodaddr = (TextView) view.findViewById(R.id.text_foodaddr);
        // Stretches the image to fill the view, ignoring its aspect ratio.
        image_food.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final FoodEntity data) {
        // The same placeholder is shown while loading, for an empty URI and on failure; results
        // are cached in memory and on disk, and EXIF orientation is honored.
        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading02)
                .showImageForEmptyUri(R.drawable.loading02)
                .showImageOnFail(R.drawable.loading02)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().displayImage("http://www.travel-server.example" + data.getTitleImage(),image_food,options);
        text_foodname.setText(data.getName());
        // Only the first restaurant is shown. An empty or missing list leaves the address blank.
        if (data.getRecoRestaurantList() != null && !data.getRecoRestaurantList().isEmpty()) {
            text_foodaddr.setText(data.getRecoRestaurantList().get(0).getRestName());
        } else {
            text_foodaddr.setText("");
        }
        // Setting the listener on each update replaces the previous one, so a tap carries the
        // entity bound most recently.
        image_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击进入美食详情
                if (data != null) {
                    Intent intent = new Intent(context, FoodDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole entity serialized under foodEntity,
                    // plus a plate name taken from string resources.
                    bundle.putSerializable("foodEntity", data);
                    bundle.putString("plateName", context.getResources().getString(R.string.foods_travel));
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            }
        });
    }
}
