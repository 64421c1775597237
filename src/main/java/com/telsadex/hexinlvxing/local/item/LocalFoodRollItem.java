/*
 * Shows a food image carousel as one list row whose data is fetched from the network on first
 * bind. On every bind, updateView inflates a fresh banner. On the first bind it also starts a
 * single POST with form fields p=1 and l=5. The nested parser reads the reply into a
 * LocalFoodRollEntity, fills the banner, caches the entity and asks the host list to redraw this
 * row on the UI thread. That redraw binds again, and this time the cached entity fills the new
 * banner without another request. The host activity must be a ListBrowserActivity, since the
 * parser casts to it.
 */
package com.telsadex.hexinlvxing.local.item;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.entity.LocalFoodRollEntity;
import com.telsadex.hexinlvxing.ui.bannerView.CBViewHolderCreator;
import com.telsadex.hexinlvxing.ui.bannerView.ConvenientBanner;
import com.telsadex.hexinlvxing.ui.bannerView.FoodRollNetworkImageholderView;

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
import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.parser.JsonBaseParser;
import elmero.uiframe.proto.UniformErrorException;

/**
 * 美食之旅  本地美食的轮播图数据
 */
public class LocalFoodRollItem extends AbstractListItemData implements View.OnClickListener {
	IViewDrawableLoader mImgLoader;
	Activity mActivity;
	LinearLayout layout;
	ConvenientBanner convenientBanner;
	String mobileNo;
	/**
	 * Holds the parsed response; it stays null until a read succeeds, and from then on every bind
	 * fills its banner from it.
	 */
	LocalFoodRollEntity mLoadedEntity;
	/**
	 * Set before the request starts and never cleared, so at most one load is started per item.
	 */
	boolean mLoadStarted;
 
	public LocalFoodRollItem(Activity a,
			IViewDrawableLoader imgLoader,String mobileNo) {
		mImgLoader = imgLoader;
		mActivity = a;
		this.mobileNo = mobileNo;
		
	}

	@Override
	public void onClick(View v) {

		
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_local_person_roll_view, parent, false);
		
		updateView(convertView, position, parent);
		return convertView;
	}

	@Override
	public void updateView(View convertView, int position, ViewGroup viewGroup) {
		layout = (LinearLayout) convertView.findViewById(R.id.local_ll);
		final View rollView=LayoutInflater.from(mActivity).inflate(R.layout.foodroll_layout, null);
		convenientBanner = (ConvenientBanner) rollView.findViewById(R.id.convenientBanner);
		// Each bind swaps in a freshly inflated banner; the network load starts only once and
		// later binds reuse its data. Clearing first keeps repeated binds from stacking banners
		// inside the container.
		layout.removeAllViews();
		layout.addView(rollView);
		
		if (mLoadedEntity != null) {
			showBanner(mLoadedEntity);
		} else if (!mLoadStarted) {
			mLoadStarted = true;
			startLoader();
		}
	}

	private void showBanner(LocalFoodRollEntity entity) {
		convenientBanner.setPages(new CBViewHolderCreator<FoodRollNetworkImageholderView>() {
			@Override
			public FoodRollNetworkImageholderView createHolder() {
				return new FoodRollNetworkImageholderView();
			}
		}, entity.getEntities().getContent())
		.setPageIndicator(new int[]{R.drawable.icon_point, R.drawable.icon_point_pre})
		//设置翻页的效果，不需要翻页效果可用不设
		.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
		// Each time a banner is filled, automatic turning starts at once with an interval of 2000.
		convenientBanner.startTurning(2000);
	}

	public void startLoader() {
		final String url = "http://www.tourapp.example/api/foodApi/rolle";
		DataLoader dataLoader = DataLoader.getDefault(mActivity);
		AbstractDataParser parser = new MyJsonParser(mActivity);

		// Failures here are only printed; mLoadStarted is already set, so later binds do not try
		// again.
		try {
			// The form entity is flattened to its text body, "p=1&l=5", before it is handed to the
			// loader together with the default headers.
			dataLoader.loadUrl(url,
					EntityUtils.toString(getRequestEntity()),
					new DefaultHttpHeaderMaker(mActivity), parser);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public HttpEntity getRequestEntity() {
		HttpEntity requestHttpEntity = null;

		try {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();

			NameValuePair pagePair = new BasicNameValuePair("p", "1");
			NameValuePair lPair = new BasicNameValuePair("l", "5");

			pairList.add(pagePair);
			pairList.add(lPair);

			// If the encoding is unsupported, the entity stays null and that null is what gets
			// returned.
			requestHttpEntity = new UrlEncodedFormEntity(pairList);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return requestHttpEntity;
	}

	class MyJsonParser extends JsonBaseParser {
		public MyJsonParser(Context context) {
			super(context);
		}

		@Override
		protected boolean parseJsonData(JsonObjectReader jsonReader,
				String callSource, boolean isCallFromCache)
				throws UniformErrorException {
			if (jsonReader != null) {
				LocalFoodRollEntity localFoodRollEntity = new LocalFoodRollEntity();
				Log.d("sizesizesize", "reader not null");
				try {
					// If reading fails, the exception is printed and mLoadedEntity stays null. The
					// redraw below still runs, so the row rebinds with an empty banner and sends
					// no new request.
					jsonReader.readObject(localFoodRollEntity);
					String s = JsonObjectWriter.writeObjectAsString(localFoodRollEntity);
					
					Log.d("sizesizesize", s);
					// This fills the banner from the latest bind. Caching the entity right after
					// lets the coming redraw fill its freshly inflated banner as well.
					showBanner(localFoodRollEntity);
					mLoadedEntity = localFoodRollEntity;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				  e.printStackTrace();
				}
			     // The redraw goes through runOnUiThread so that it runs on the main thread
			     // whichever thread calls the parser.
			     mActivity.runOnUiThread(new Runnable() {
			      
			      @Override
			      public void run() {
			       ListBrowserActivity listActivity = (ListBrowserActivity) mActivity;
			       listActivity.notifyDataChanged(LocalFoodRollItem.this);
			      }
			     });
			}
			// Returns false on every path, whether or not the reply was read.
			return false;
		}

	}

}
