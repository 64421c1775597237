/*
 * Static helpers for itinerary screens: a lazily built image-loading configuration shared by every
 * caller, two ways of turning a marker drawable into an inline image span, and a launcher that
 * packs an itinerary into a ShareInfo for WXEntryActivity. getNextLineSpan returns a standalone
 * span to append, while setNextLineSpan replaces every regex match inside existing text with one
 * pre-composed bitmap.
 */
package com.telsadex.hexinlvxing.itinerary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.utils.DensityUtil;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItineraryTools {

    /**
     * Built on the first call to getDefalutDisplayImageOptions and returned unchanged afterwards;
     * nothing resets it.
     */
    private static DisplayImageOptions options = null;
    /**
     * Format template with a single %s slot, filled by String.format with a start-date string.
     */
    public static final String START_TIME = "出发日期：%s";
    
    /**
     * RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888; loading02
     * is shown both for an empty URI and when loading fails.
     */
    public static DisplayImageOptions getDefalutDisplayImageOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.loading02)
                    .showImageOnFail(R.drawable.loading02)
                    .build();
        }
        return options;
    }
    
    public static SpannableString getNextLineSpan(Context context){
        Drawable ico = context.getResources().getDrawable(R.drawable.trip_line_point);
        int padding = DensityUtil.dip2px(context, 10);
        InsetDrawable insetDrawable = new InsetDrawable(ico, padding, 0, padding, 0);
        // InsetDrawable's intrinsic width adds both insets, so if dip2px returns 20 px and the
        // marker is 12 px wide, the span is 52 px wide; the height is unchanged.
        insetDrawable.setBounds(0, 0, insetDrawable.getIntrinsicWidth(), insetDrawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(insetDrawable);
        // The span covers all three placeholder characters, so only the image is drawn, never the
        // text.
        SpannableString spanString = new SpannableString("ico");
        spanString.setSpan(imageSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    
    public static SpannableStringBuilder setNextLineSpan(Context context,CharSequence input,String reglxString){
        Bitmap line = BitmapFactory.decodeResource(context.getResources(),R.drawable.trip_line_point);
        int overWidth = DensityUtil.dip2px(context, 32);
        int overHeight = DensityUtil.dip2px(context, 16);
        int flowLeft = DensityUtil.dip2px(context, 10);
        int flowTop = DensityUtil.dip2px(context, 4);
        int lineWidth = DensityUtil.dip2px(context, 12);
        int lineHeight = DensityUtil.dip2px(context, 5);
        // Passing false selects unfiltered scaling.
        line = Bitmap.createScaledBitmap(line, lineWidth, lineHeight, false);
        // The marker, scaled to 12x5 dp, is drawn at (10, 4) dp on a transparent 32x16 dp canvas,
        // leaving 10 dp on each side, 4 dp above and 7 dp below it.
        Bitmap overLay = Bitmap.createBitmap(overWidth, overHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overLay);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(line, flowLeft, flowTop, paint);

        SpannableStringBuilder style = new SpannableStringBuilder(input);
        Pattern pattern = Pattern.compile(reglxString);
        Matcher m= pattern.matcher(input);
        // Every match gets its own ImageSpan, but all of them share the one overLay bitmap;
        // ALIGN_BOTTOM lines the image up with the bottom of the text.
        while(m.find()){

            style.setSpan(new ImageSpan(context, overLay,ImageSpan.ALIGN_BOTTOM), 
                    m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
    
    
    public static void share(Activity context,ItineraryEntity item){
        if (item != null) {
            Intent intent = new Intent(context, WXEntryActivity.class);
            // The share link is the fixed service prefix followed by item.detailUrl, and the title
            // is item.name; a null item starts nothing.
            ShareInfo shareinfo = new ShareInfo("http://www.travelapp.example/api" + item.detailUrl,item.name);
            shareinfo.summary = item.recommendReason;
            Bundle extras = new Bundle();
            extras.putSerializable("shareinfo", shareinfo);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
    
    
}
