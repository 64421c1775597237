/*
 * Builds the list content of a shop detail screen and handles its title bar buttons. The list
 * framework posts the shop id from the launching intent through getRequestEntity. readItems then
 * turns the reply into a web view row, a guide row, a spacer and a grade row, and keeps the name,
 * introduction, logo and share link that the collect and share buttons send later. initTitle, run
 * from onActivityCreate, wires the back, share and collect controls and, for a logged-in user,
 * asks the server whether the shop is already collected. The collect callbacks keep isCollect and
 * the collect icon in step, and userId is read again on every resume.
 */
package com.telsadex.hexinlvxing.searchattraction.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.json.stream.JsonObjectReader;
import com.android.json.stream.JsonObjectWriter;
import com.telsadex.hexinlvxing.NoMatchPackageListItemData;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.TraverApplication;
import com.telsadex.hexinlvxing.URLConstant;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.CollectStateEntity;
import com.telsadex.hexinlvxing.entity.ShopDetailEntity;
import com.telsadex.hexinlvxing.entity.ShopInfoEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.searchattraction.item.SearchShopWebviewItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewGradeItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewGuideItemData;
import com.telsadex.hexinlvxing.searchattraction.item.SearchViewSpaceItemData;
import com.telsadex.hexinlvxing.share.ShareInfo;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.wxapi.WXEntryActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.datafactory.AbstractJsonListDataFactory;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.item.ListDownToBottomHintItem;
import elmero.uiframe.loader.ViewDrawableLoader;
import elmero.uiframe.proto.UniformErrorException;

public class SearchShopDetailPageDataFactory extends AbstractJsonListDataFactory
		implements View.OnClickListener {
	/**
	 * Created in init and handed to the grade row so it can load its images.
	 */
	protected IViewDrawableLoader mImgLoader;
	TextView ibt_title;
	ImageView del_collection;
	UserAction userAction;
	/**
	 * name, description, image and url stay null until readItems parses a shop, and add_collection
	 * and shareButton send them as they are.
	 */
	String name;
	String description;
	String image;
	String url;
	/**
	 * Chooses whether a tap on the collect icon adds or deletes; it is set only by the server
	 * callbacks.
	 */
	private boolean isCollect = false;
	/**
	 * Read in initTitle and again on each resume, so a login finished in PersonLoginActivity is
	 * picked up when the user returns here.
	 */
	String userId;
	/**
	 * Taken from the intent's "shopId" extra, then replaced by the id in the parsed reply.
	 */
	String shopId;

	public SearchShopDetailPageDataFactory(Activity context) {
		super(context);
		init();
	}

	public SearchShopDetailPageDataFactory(Activity context, Collection<?> data) {
		super(context, data);
		init();
	}

	/**
	 * Both constructors call this, so the loader exists before readItems builds the grade row.
	 */
	protected void init() {
		mImgLoader = new ViewDrawableLoader(mCallerActivity);
	}

	@Override
	public void onClick(View v) {
		// These ids are the views that initTitle registers this listener on.
		switch (v.getId()) {
		case R.id.ibt_rlayout:
			mCallerActivity.finish();
			break;
		case R.id.del_share:
			shareButton();
			break;
		case R.id.del_collection:
			CollectionButton();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// initTitle finds its views in the caller activity, and readItems later writes the title
		// into ibt_title, so this wiring must happen before any page is parsed.
		initTitle();
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
		userId = UserPreference.getEncrpSettingString(mCallerActivity,
				UserPreference.user_id);

	}

	public void initTitle() {
		RelativeLayout ibt_rlayout = (RelativeLayout) mCallerActivity
				.findViewById(R.id.ibt_rlayout);
		ImageView mIBtBack = (ImageView) mCallerActivity
				.findViewById(R.id.mIBtBack);
		ImageView del_share = (ImageView) mCallerActivity
				.findViewById(R.id.del_share);
		del_collection = (ImageView) mCallerActivity
				.findViewById(R.id.del_collection);
		// Both icons get a 36 by 36 size, scaled through Theme.pix.
		Theme.setViewSize(del_collection, Theme.pix(36), Theme.pix(36));
		Theme.setViewSize(del_share, Theme.pix(36), Theme.pix(36));

		Theme.setViewMargin(del_share, Theme.pix(30), 0, Theme.pix(26), 0);
		ibt_title = (TextView) mCallerActivity.findViewById(R.id.ibt_title);
		ibt_rlayout.setOnClickListener(this);
		del_collection.setOnClickListener(this);
		del_share.setOnClickListener(this);
		userId = UserPreference.getEncrpSettingString(mCallerActivity,
				UserPreference.user_id);
		Intent intent = mCallerActivity.getIntent();
		// The launching intent must carry extras with a "shopId" entry; with no extras at all,
		// getExtras returns null and this line throws.
		shopId = intent.getExtras().getString("shopId");
		// Runs last because the check sends both userId and shopId, which are only set just above.
		checkCollectState();
	}

	@Override
	public HttpEntity getRequestEntity(String local_cursor, int curpageno) {
		HttpEntity requestPostEntity = null;
		try {
			List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			Intent intent = mCallerActivity.getIntent();
			String shopId = intent.getExtras().getString("shopId");

			valuePairs.add(new BasicNameValuePair("storeId", shopId));
			requestPostEntity = new UrlEncodedFormEntity(valuePairs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestPostEntity;
	}

	@Override
	public List<AbstractListItemData> readItems(JsonObjectReader jr)
			throws UniformErrorException, IOException, Exception {
		ShopDetailEntity listBean = new ShopDetailEntity();
		jr.readObject(listBean);
		// The string this produces is not kept.
		JsonObjectWriter.writeObjectAsString(listBean);

		ShopInfoEntity entity = listBean.entity;

		List<AbstractListItemData> datalist = new ArrayList<AbstractListItemData>();
		// A reply without an entity leaves the list empty, and the placeholder below fills it.
		if (entity != null) {
			ibt_title.setText(entity.getName());

			// These fields feed add_collection and shareButton, so a collect or share tap before
			// the first load sends nulls.
			shopId = entity.getId();
			name = entity.getName();
			description = entity.getIntroduction();
			image = entity.getViewLogo();
			url = entity.getShareUrl();
			datalist.add(new SearchShopWebviewItemData(mCallerActivity, entity
					.getShareUrl()));
			datalist.add(new SearchViewGuideItemData(mCallerActivity, 3, entity
					.getLat(), entity.getLon(), entity.getName()));
			datalist.add(new SearchViewSpaceItemData(mCallerActivity));
			datalist.add(new SearchViewGradeItemData(mImgLoader,
					mCallerActivity, entity.getGradeMap(), entity.getGrade(),
					entity.getId()));

		}
		// Only reached empty when entity was null; the no-match row then stands in for the page.
		if (datalist.size() == 0) {
			datalist.add(new NoMatchPackageListItemData(mCallerActivity));
		}
		return datalist;
	}

	@Override
	public ListDownToBottomHintItem createBottomHint() {
		// Returning null means the list shows no bottom hint row.
		return null;
	}


	/**
	 * Only a true result changes anything, switching to the collected icon. A false result or a
	 * failure leaves the uncollected default.
	 */
	private AsyncHandler checkStateAsyncHandler = new AsyncHandler() {
		@Override
		public void onSuccess(Object mData) {
			CollectStateEntity data = (CollectStateEntity) mData;
			Log.d("checkState", data.getResult() + "");
			if (data.getResult()) {
				isCollect = true;
				del_collection.setImageDrawable(mCallerActivity.getResources()
						.getDrawable(R.drawable.tab_icon_already_collect_2x));
			}
		}

		@Override
		public void onFailure(final int errorNo, final String strMsg) {
		}

	};

	/**
	 * Logged-out users get no check, so the icon keeps its default until they log in and tap it.
	 */
	private void checkCollectState() {
		if (UserPreference.getIsLogin(mCallerActivity)) {
			userAction = UserAction.getInstance();
			userAction.checkCollectState(mCallerActivity, userId, shopId, true,
					checkStateAsyncHandler);
		}
	}

	/**
	 * A logged-in tap toggles the state. Otherwise it shows a toast and opens the login screen,
	 * and onActivityResume reloads userId afterwards.
	 */
	private void CollectionButton() {
		if (UserPreference.getIsLogin(mCallerActivity)) {
			// the user may have logged in after the page was opened
			if (userAction == null) {
				userAction = UserAction.getInstance();
			}
			if (!isCollect) {
				add_collection();
			} else {
				delete_collection();
			}
		} else {
			BaseToast.makeShortToast(mCallerActivity, mCallerActivity
					.getResources().getString(R.string.please_login_first));
			startActivity(new Intent(mCallerActivity, PersonLoginActivity.class));

		}

	}

	private void delete_collection() {
		// Sends the "shop" type and a fixed category label. On success it clears the flag and
		// restores the plain icon; a failure only shows the server's message and keeps the state.
		userAction.DeleteCollect(mCallerActivity, userId, shopId, "shop",
				"购物", true, new AsyncHandler() {

					@Override
					public void onSuccess(Object mData) {
						isCollect = false;
						del_collection.setImageDrawable(mCallerActivity
								.getResources().getDrawable(
										R.drawable.tab_icon_collect_2x));
						BaseToast.makeShortToast(TraverApplication
								.getInstance(), mCallerActivity.getResources()
								.getString(R.string.has_cancel_collection));
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						BaseToast.makeShortToast(TraverApplication
								.getInstance(), strMsg);
						Log.d("checkState", "fail:" + strMsg);

					}
				});
	}

	private void add_collection() {

		// Sends the shop details kept by readItems along with the "shop" type and the same fixed
		// category label.
		userAction.AddCollect(mCallerActivity, userId, shopId, "shop", name,
				description, "购物", image, url, true, new AsyncHandler() {
					@Override
					public void onSuccess(Object mData) {
						CollectStateEntity data = (CollectStateEntity) mData;

						del_collection.setImageDrawable(mCallerActivity
								.getResources().getDrawable(
										R.drawable.tab_icon_already_collect_2x));

						BaseToast.makeShortToast(mCallerActivity,
								mCallerActivity.getResources().getString(
										R.string.collection_success));

						isCollect = true;
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The shop is already in the collection
						if (errorNo == URLConstant.CollectionState) {
							isCollect = true;
							del_collection.setImageDrawable(mCallerActivity
									.getResources().getDrawable(
											R.drawable.tab_icon_already_collect_2x));
							BaseToast.makeShortToast(mCallerActivity, strMsg);
						} else {
							isCollect = false;
							del_collection.setImageDrawable(mCallerActivity
									.getResources().getDrawable(
											R.drawable.tab_icon_collect_2x));
							BaseToast.makeShortToast(mCallerActivity, strMsg);
						}

					}
				});
	}

	public void shareButton() {

		Intent intent = new Intent(mCallerActivity, WXEntryActivity.class);
		Bundle bundle = new Bundle();
		// The shared link is a fixed base followed by the url taken from the reply, with the app
		// name used as both title and summary.
		ShareInfo shareInfo = new ShareInfo("http://www.shopguide.example/api" + url,
				mCallerActivity.getResources().getString(R.string.app_name));
		shareInfo.summary = mCallerActivity.getResources().getString(
				R.string.app_name);
		bundle.putSerializable("shareinfo", shareInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
