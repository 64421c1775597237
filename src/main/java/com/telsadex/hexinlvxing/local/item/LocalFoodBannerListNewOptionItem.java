/*
 * Auto-scrolling food banner shown as a single list item. getView builds one HorizFlipView, sizes
 * it to the screen width and starts a network load; the parser turns each returned food entry into
 * a FoodImageViewListItem page and posts the page list to the flip view through runOnUiThread. As
 * the flip view's indicator listener, the class also keeps a row of dot images at the bottom,
 * adding or removing dots to match the page count and highlighting the current page. The request
 * posts the fixed form fields p=1 and l=5.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.FoodEntity;
import com.telsadex.hexinlvxing.entity.LocalFoodRollEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import elmero.imageloader.IViewDrawableLoader;
import elmero.loader.dataloader.AbstractDataParser;
import elmero.loader.dataloader.DataLoader;
import com.telsadex.hexinlvxing.DefaultHttpHeaderMaker;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.widget.HorizFlipView;
import elmero.util.UIUtil;

public class LocalFoodBannerListNewOptionItem extends AbstractListItemData implements
        HorizFlipView.IndicatorListener {
    private static final int ICON_NOREMAL_RSID  = R.drawable.icon_point;
    private static final int ICON_SELECTED_RSID = R.drawable.icon_point_pre;
    private List<AbstractListItemData> mItems;
    /**
     * Auto-scroll interval passed to setPollTimerInterval; it is 3000 unless the three-argument
     * constructor replaces it.
     */
    protected int mScrollInterval = 3000;
    /**
     * The single flip view this item reuses; it is created on the first getView and returned as-is
     * afterwards, so the load starts only once.
     */
    private HorizFlipView flipview = null;
    Activity mActivity;
    /**
     * Height-to-width ratio; 0 makes setLayoutParams fall back to 148/464.
     */
    protected float         mHeightWidthRatio = 0;
    protected IViewDrawableLoader mDrawableLoader;

    /**
     * With this constructor mDrawableLoader stays null, and that null is passed to every banner
     * page the parser creates.
     */
    public LocalFoodBannerListNewOptionItem(Activity mCallerActivity) {
    	mActivity = mCallerActivity;
    }
    
    public LocalFoodBannerListNewOptionItem(Activity mCallerActivity, int scrollInterval, IViewDrawableLoader mDrawableLoader) {
        mActivity = mCallerActivity;
        mScrollInterval = scrollInterval;
        this.mDrawableLoader = mDrawableLoader;
    }
    
    public void setHeightWidthRation(float hw_ratio) {
        mHeightWidthRatio = hw_ratio;
    }
    
    public float getHeightWidthRation() {
        return mHeightWidthRatio;
    }

    @Override
	public View getView(int position, ViewGroup parent) {
		// Later calls skip setup and the network load and return the same view, even when position
		// or parent differ.
		if (flipview == null ) {
			flipview = new HorizFlipView(mActivity);
            setLayoutParams(flipview);   
			flipview.setAutoScroll(true);
	        flipview.setPollTimerInterval(mScrollInterval);
	        flipview.setIndicatorListener(this);
	        updateView(flipview, position, parent);
	        startLoader(flipview);
		}
        
        return flipview;
	}
	
	protected void setLayoutParams(View view) {
        DisplayMetrics dm = UIUtil.getDisplayMetric(mActivity);
        int width = dm.widthPixels;
        int height;

        if (mHeightWidthRatio != 0) {
            // For example, a ratio of 0.5 on a 1080-pixel-wide screen gives a height of 540.
            height = (int) (mHeightWidthRatio * width);
        }
        else {
            // On a 1080-pixel width, 1080 * 148 / 464 = 344.48, which is truncated to 344.
            height = (int) (width * 148.0F / 464.0F);
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Existing layout params are resized; otherwise new ones of the computed size are set.
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
        else {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }
        
    @Override
	public void updateView(View view, int position, ViewGroup viewGroup) {
    	HorizFlipView flipview = (HorizFlipView) view;

        // Only a positive ratio is forwarded; otherwise the flip view keeps its own ratio.
        if (mHeightWidthRatio > 0) {
            flipview.setHeightWidthRatio(mHeightWidthRatio);
        }
	}

	@Override
	public View createIndicator(RelativeLayout parent) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.setMargins(0, 0, 0, 20);

        LinearLayout ll = new LinearLayout(mActivity);
        parent.addView(ll, lp);
        return ll;
    }

    @Override
    public void onPageChanged(View view, int cur_pos) {
        LinearLayout indicator_layout = (LinearLayout) view;
        int childcount = indicator_layout.getChildCount();
        if (childcount > 0) {
            for (int k = 0; k < childcount; k++) {
                ImageView img = (ImageView) indicator_layout.getChildAt(k);
                if (k != cur_pos) {
                    img.setImageResource(ICON_NOREMAL_RSID);
                }
                else {
                    img.setImageResource(ICON_SELECTED_RSID);
                }
            }
        }
    }
    
    @Override
    public void updateLayout(View view, int cur_pos, int item_count) {
        // Brings the dot count to item_count. Extra dots are removed from the end, and missing
        // ones are appended with 4-pixel side margins; for example, 5 dots and 3 items removes
        // indexes 4 and then 3.
        LinearLayout indicator_layout = (LinearLayout) view;
        int childcount = indicator_layout.getChildCount();
        if (childcount > item_count) {
            for (int k = childcount - 1; k >= item_count; k--) {
                indicator_layout.removeViewAt(k);
            }
        }
        else if (childcount < item_count) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 0, 4, 0);
            for (int k = childcount; k < item_count; k++) {
                ImageView img = new ImageView(mActivity);
                img.setImageResource(ICON_NOREMAL_RSID);
                indicator_layout.addView(img, lp);
            }
        }

        // Runs after the resize so that new dots and the current page both get the right icons.
        onPageChanged(view, cur_pos);
        
        // A single page or none needs no indicator, so the row is hidden.
        if (item_count <= 1) {
            indicator_layout.setVisibility(View.GONE);
        }
        else {
            indicator_layout.setVisibility(View.VISIBLE);
        }
    }

	//获取requesbody
    public HttpEntity getRequestEntity() {
        // Stays null if form encoding throws UnsupportedEncodingException.
        HttpEntity requestHttpEntity = null;
        try {
        	List<NameValuePair> pairList = new ArrayList<NameValuePair>();
    	    NameValuePair pair1 = new BasicNameValuePair("p", "1");
    	    NameValuePair pair2 = new BasicNameValuePair("l", "5");
    	    pairList.add(pair1);
    	    pairList.add(pair2);
    	    requestHttpEntity = new UrlEncodedFormEntity(pairList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestHttpEntity;
    }

	public void startLoader(HorizFlipView flipview) {
		String url = "http://www.travelguide.example/api/foodApi/rolle";
    	DataLoader loader = DataLoader.getDefault(mActivity);
    	AbstractDataParser parser = new MyJsonParser(mActivity, flipview);
        try {
				// The form entity is sent as its encoded string, p=1&l=5. Any of the caught
				// exceptions is only printed, so no pages are set and the flip view stays empty.
				loader.loadUrl(url, EntityUtils.toString(getRequestEntity()), new DefaultHttpHeaderMaker(mActivity), parser);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
             e.printStackTrace();
        }
	}

    class MyJsonParser extends JsonBaseParser {

    	/**
    	 * The parser keeps its own reference to the flip view it was created for, separate from
    	 * the outer field.
    	 */
    	HorizFlipView flipview ;
        public MyJsonParser(Context context, HorizFlipView flipview) {

            super(context);
            this.flipview = flipview;
        }

        @Override
        protected boolean parseJsonData(JsonObjectReader reader, String failreason, boolean fromcache)
                throws UniformErrorException {
        	// A null reader skips the update entirely, so the flip view keeps its current pages.
        	if (reader != null) {
	        	final List<AbstractListItemData> advlist = new ArrayList<AbstractListItemData>();
	    		LocalFoodRollEntity localFoodRollEntity  = new LocalFoodRollEntity();
	    		
				try {
					// Any exception is caught below, after the list may already hold the pages
					// built before the failure, and whatever was collected is still posted.
					reader.readObject(localFoodRollEntity);
					JsonObjectWriter.writeObjectAsString(localFoodRollEntity);
					for (FoodEntity foodEntity : localFoodRollEntity.getEntities().getContent()) {
						FoodImageViewListItem item = new FoodImageViewListItem(mActivity,
						        R.drawable.loading02, null, mDrawableLoader,foodEntity);
						advlist.add(item);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        
				// updateItems changes views, so it is posted to the UI thread; advlist is final so
				// the Runnable can capture it.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						flipview.updateItems(advlist);
					}
				});
        	}
            return false;
        }
    }


}
