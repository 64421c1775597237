/*
 * Pages the user's own trips from the server into a list and opens a trip's overview or its editor
 * when a row is tapped. getRequestEntity builds each page request and records the requested page
 * in mPageInfo, and readItems then parses the JSON answer, sets the page total from that page
 * number and wraps each itinerary in a MyTripListItemData row. Each row binds the trip name,
 * visited places, image, length and start date, and tags its views with the itinerary for the
 * shared click listener. The editor is started for a result, and a successful edit refreshes the
 * list.
 */
package com.telsadex.hexinlvxing.itinerary.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTitleBarFactory;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.ItineraryDayInfo;
import com.telsadex.hexinlvxing.entity.ItineraryEntity;
import com.telsadex.hexinlvxing.entity.ItineraryTourEntity;
import com.telsadex.hexinlvxing.http.BaseCacheRequestEntity;
import com.telsadex.hexinlvxing.itinerary.ItineraryTools;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.ui.widget.TravelNormalTitleBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import elmero.uiframe.activity.ListBrowserActivity;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.proto.PageInfo;
import elmero.uiframe.proto.UniformErrorException;
import elmero.uiframe.util.LaunchUtil;

public class MyTripFactory extends AbstractJsonListDataFactory implements BaseTitleBarFactory{
	
	/**
	 * Paging state that this factory keeps itself; getRequestEntity and readItems both write it,
	 * so onActivityCreate must create it before any request.
	 */
	private PageInfo mPageInfo;
	/**
	 * Rows asked for per page, sent as the "l" parameter.
	 */
	private static final int PAGE_SIZE = 15;
	LaunchUtil launchUtil = null;
	/**
	 * Request code that ties the editor launch to the refresh in onActivityResult.
	 */
	private static final int EDIT_CODE = 1;
	
	public MyTripFactory(Activity activity) {
		super(activity);
	}
	
	public MyTripFactory(Activity activity, Collection<?> collection){
		super(activity,collection);
	}
	
	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		mPageInfo = new PageInfo() ;
		mPageInfo.curPage = 0;
		mPageInfo.totalPage = 0;
		mPageInfo.totalRows = 0;
		
		launchUtil = new LaunchUtil(mCallerActivity);
		
	}
	
	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader reader) throws UniformErrorException, IOException, Exception {
		ItineraryTourEntity tripEntity = new ItineraryTourEntity();
		reader.readObject(tripEntity);
		tripEntity.refresh();
		// Keeps totalPage one ahead of curPage until the answer's last flag is set: after page 1
		// with last false, totalPage becomes 2; once last is true, it equals curPage.
		if (!tripEntity.last) {
			mPageInfo.totalPage = mPageInfo.curPage + 1;
		}else{
			mPageInfo.totalPage = mPageInfo.curPage;
		}
		
		List<AbstractListItemData> tripDatalist = new ArrayList<AbstractListItemData>();
		// A missing entities array gives an empty list, not null.
		if (tripEntity.entities != null) {
			for (ItineraryEntity tripEn : tripEntity.entities) {
				tripDatalist.add(new MyTripListItemData(tripEn));
			}
			return tripDatalist;
		}
		return tripDatalist;
	}
	
	
	@Override
	public PageInfo getPageInfo() {
		return super.getPageInfo();
	}
	
	@Override
	public String getNextPageUrl(String baseurl, int nextpageno, int pageSize) {
		return super.getNextPageUrl(baseurl, nextpageno, pageSize);
	}
	
	/**
	 * A fresh answer replaces the page shown from the cache, whose key holds no request parameter.
	 */
	@Override
	public boolean canReplaceCache() {
		return true;
	}

	@Override
	public HttpEntity getRequestEntity(String baseurl, int nextpageno) {
		HttpEntity requestHttpEntity = null;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The server page number "p" is one-based, so nextpageno 0 sends p=1 and curPage
			// becomes 1, which readItems later reads.
			nameValuePairs.add(new BasicNameValuePair("p", String.valueOf(nextpageno+1)));
			mPageInfo.curPage = nextpageno + 1;
			nameValuePairs.add(new BasicNameValuePair("l", String.valueOf(PAGE_SIZE)));
			nameValuePairs.add(new BasicNameValuePair("nt", String.valueOf(3)));
			nameValuePairs.add(new BasicNameValuePair("userId", UserPreference.getEncrpSettingString(mCallerActivity, UserPreference.user_id) ));
			// If the UTF-8 encoding fails, the exception is printed and null is returned.
			requestHttpEntity = new BaseCacheRequestEntity(mPageInfo.curPage,this, nameValuePairs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestHttpEntity;
	}
	
	@Override
	public boolean onCollectClick(View v) {
		return false;
	}

	@Override
	public boolean onShareClick(View v) {
		return false;
	}

	@Override
	public boolean onBackClick(View v) {
		return false;
	}

	@Override
	public void setTitleText(String text) {
		
	}

	@Override
	public void onCreateTitleBar(TravelNormalTitleBar titlebar) {
		// Hides the collect and share buttons but keeps their space, because INVISIBLE still takes
		// part in layout.
		titlebar.getCollectView().setVisibility(View.INVISIBLE);
		titlebar.getShareView().setVisibility(View.INVISIBLE);
	}
	
	class MyTripListItemData extends AbstractListItemData {
		
		private TextView mTripTitle;
		private TextView mTripContent;
		private TextView totalDays,startTime;
		private ItineraryEntity itineraryEntity;
		private ForegroundColorSpan mTripLineTitleColorSpan;
		private TextView tripEdit;
		private DisplayImageOptions displayImageOptions;
		private ImageView imageView;
		
		public MyTripListItemData(ItineraryEntity tripEntity) {
			this.itineraryEntity = tripEntity;
			// The blue span and the image options are built once per row and reused on every bind.
			int mTripLineTitleColor = mCallerActivity.getResources().getColor(R.color.trip_blue);
			mTripLineTitleColorSpan = new ForegroundColorSpan(mTripLineTitleColor);
			displayImageOptions = new DisplayImageOptions.Builder()
					.cloneFrom(ItineraryTools.getDefalutDisplayImageOptions()).build();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, ViewGroup parent) {
			// Inflates with no parent and leaves all binding to updateView, so a recycled view
			// only needs updateView.
			View currView = mCallerActivity.getLayoutInflater().inflate(R.layout.item_mytrip_list, null);
			this.updateView(currView, position, parent);
			return currView;
		}

		@Override
		public void updateView(View v, int position, ViewGroup parent) {
			// The view lookups are repeated on each bind, so the row fields always point at the
			// view being bound now.
			mTripTitle = (TextView) v.findViewById(R.id.myTripTitle);
			mTripContent = (TextView) v.findViewById(R.id.myTripLineContent);
			imageView = (ImageView) v.findViewById(R.id.titleImage);
			totalDays = (TextView) v.findViewById(R.id.totalDay);
			startTime = (TextView) v.findViewById(R.id.startTime);
			tripEdit = (TextView) v.findViewById(R.id.myTripEdit);
			mTripTitle.setText(itineraryEntity.getTripName());
			// A four-character prefix; the span at setSpan and the trailing-mark check both depend
			// on its length.
			String totalPath  = "[途径]";
			StringBuilder sb = new StringBuilder();
			sb.append(totalPath);
			for (int i = 0; i < itineraryEntity.itineraryDayList.length; i++) {
				ItineraryDayInfo day = itineraryEntity.itineraryDayList[i];
				if (day.visitPlaces != null) {
					for (int j = 0; j < day.visitPlaces.length; j++) {
						// Every place is followed by the marker, so the text is the prefix and
						// then place, marker, place, marker and so on.
						sb.append(day.visitPlaces[j]).append("**ico**");
					}
				}
			}
			// Drop the trailing mark only when at least one place was appended
			CharSequence sq = sb;
			if (sb.length() > totalPath.length()) {
				sq = sb.subSequence(0, sb.length()-"**ico**".length());
			}
			// Passes the marker as an escaped regular expression, because * is a quantifier in a
			// pattern.
			SpannableStringBuilder sp = ItineraryTools.setNextLineSpan(mCallerActivity, sq,"\\*\\*ico\\*\\*");
			// Colours indexes 0 to 4, which are exactly the four characters of the prefix.
			sp.setSpan( mTripLineTitleColorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTripContent.setText(sp);
			// Prefixes a fixed host to the itinerary's relative image path.
			ImageLoader.getInstance().displayImage("http://www.trip-images.example" + itineraryEntity.titleImage, imageView, displayImageOptions);
			// A trip of 3 days shows 共3天.
			totalDays.setText("共" + itineraryEntity.tripDays + "天");
			String td = itineraryEntity.getTripDate();
			if (!TextUtils.isEmpty(td)) {
				String[] dateParts = null;
				// Accepts three digit groups split by either '-' or '.' and rewrites them as year,
				// month and day. Any other form is shown unchanged.
				if (Pattern.matches("\\d*-\\d*-\\d*", td)) {
					dateParts = td.split("-");
				}else if (Pattern.matches("\\d*\\.\\d*\\.\\d*", td)) {
					dateParts = td.split("\\.");
				}
				if (dateParts != null) {
					td =  String.format("%s年%s月%s日", dateParts[0],dateParts[1],dateParts[2]);
				}
			}else{
				// An empty or null date shows as four dashes.
				td = "----";
			}
			startTime.setText(String.format("出发日期：%s", td));
			// Both the edit label and the whole row carry the itinerary as their tag, and one
			// listener dispatches on the view id.
			tripEdit.setTag(itineraryEntity);
			tripEdit.setOnClickListener(myTripClick);
			v.setTag(itineraryEntity);
			v.setOnClickListener(myTripClick);
		}
	}
	
	private View.OnClickListener myTripClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.myTripEdit:
				// Tapping the edit label opens the editor for the tagged itinerary.
				ItineraryEntity itinerary = (ItineraryEntity)view.getTag();
				toEditTrip(itinerary);
				break;
				
			// The row opens only if its root view has this id; the tag set in updateView supplies
			// the itinerary.
			case R.id.itemMyTrip:
				ItineraryEntity itineraryEntity = (ItineraryEntity)view.getTag();
				LaunchUtil launchUtil = new LaunchUtil(mCallerActivity);
				// Opens the overview screen in "mine" detail state, passing the itinerary under
				// the same key the editor uses.
				Bundle mBundle = ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_OVERVIEW, null);
				mBundle.putInt("trip-detail-state", ItineraryLanucher.TRIP_DETAIL_MINE);
				mBundle.putSerializable("itinerary-check", itineraryEntity);
				launchUtil.launchBrowser(itineraryEntity.getTripName(), "hexin://itinerary", mBundle,true);
				break;
			}
		}
	};
	
	/**
	 * Puts the itinerary in a bundle under "itinerary-check", builds the launch intent with the
	 * editor title and starts it with EDIT_CODE so onActivityResult can react.
	 */
	private void toEditTrip(ItineraryEntity entity){
		Bundle bundle = new Bundle();
		bundle.putSerializable("itinerary-check", entity);
		ItineraryLanucher.launcheWhat(ItineraryLanucher.TRIP_EDIT, bundle);
		ItineraryLanucher.launchForResult(bundle, EDIT_CODE);
		ItineraryLanucher launcher = new ItineraryLanucher(mCallerActivity);
		Intent intent = launcher.getLaunchIntent("行程编辑", "hexin://itinerary", bundle ,true);
		intent.putExtras(bundle);
		startActivityForResult(intent, EDIT_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful edit reloads the list, and it casts the caller, so this factory must
		// run inside a ListBrowserActivity.
		if (requestCode == EDIT_CODE && resultCode == Activity.RESULT_OK) {
			((ListBrowserActivity)mCallerActivity).doRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 底部提示UI
	 */
	@Override
	public ListDownToBottomHintItem createBottomHint() {
		return null;
	}



}
