/*
 * Represents one row of the personal-centre list and handles its clicks. getView inflates a layout
 * chosen by the row's type, and updateView binds it. The header shows either a logged-out panel or
 * the stored avatar, name and signature, read from encrypted preferences. Normal rows show an icon
 * and label and, when clicked, open a screen chosen by the link string, asking for login first on
 * some of them. The exit rows are shown only while logged in; clicking one sends an analytics
 * event and then clears the stored user fields.
 */
package com.telsadex.hexinlvxing.topic.item;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.itinerary.launcher.ItineraryLanucher;
import com.telsadex.hexinlvxing.loader.ViewDrawableLoader;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.ui.dialog.CustomProgressDialog;
import com.telsadex.hexinlvxing.userActivity.PersonAboutActvity;
import com.telsadex.hexinlvxing.userActivity.PersonCollectionActivity;
import com.telsadex.hexinlvxing.userActivity.PersonComplaintActivity;
import com.telsadex.hexinlvxing.userActivity.PersonDataActivity;
import com.telsadex.hexinlvxing.userActivity.PersonFeelBackActivity;
import com.telsadex.hexinlvxing.userActivity.PersonHelpAcitivty;
import com.telsadex.hexinlvxing.userActivity.PersonIntegralActivity;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import elmero.imageloader.IViewDrawableLoader;
import elmero.uiframe.item.AbstractListItemData;
import elmero.uiframe.util.LaunchUtil;

public class TopicOptionItem extends AbstractListItemData implements OnClickListener {

	private static final String TAG = "PersonCenterActivity";
	/**
	 * Row kinds compared against OptionItemData.mType in getView and updateView. TYPE_EXIT and
	 * NEO_TYPE_EXIT use different layouts and button ids but behave the same.
	 */
	public static int TYPE_TOP = 1;
	public static int TYPE_NORMAL = 2;
	public static int TYPE_LINE = 3;
	public static int TYPE_EXIT = 4;
	public static int NEO_TYPE_EXIT = 5;
	OptionItemData mOptionItemData;
	Activity mActivity;
	private CustomProgressDialog progressDialog = null;
	/**
	 * A separate loader per row, used only to fetch the header avatar.
	 */
	IViewDrawableLoader mImgLoader;

	public TopicOptionItem(Activity aActivity, OptionItemData itemdata) {
		mActivity = aActivity;
		mOptionItemData = itemdata;
		mImgLoader = new ViewDrawableLoader(aActivity);
	}

	@Override
	public View getView(int position, ViewGroup viewGroup) {

		// An mType that matches none of the five constants leaves vi null. updateView then matches
		// no branch, and null is returned.
		View vi = null;
		if (mOptionItemData.mType == TYPE_TOP) {
			vi = mActivity.getLayoutInflater().inflate(R.layout.item_topic_top, viewGroup, false);
		} else if (mOptionItemData.mType == TYPE_NORMAL) {
			vi = mActivity.getLayoutInflater().inflate(R.layout.item_topic_normal, viewGroup, false);
		} else if (mOptionItemData.mType == TYPE_LINE) {
			vi = mActivity.getLayoutInflater().inflate(R.layout.item_topic_interval, viewGroup, false);
		} else if (mOptionItemData.mType == TYPE_EXIT) {
			vi = mActivity.getLayoutInflater().inflate(R.layout.item_topic_exit, viewGroup, false);
		} else if (mOptionItemData.mType == NEO_TYPE_EXIT) {
			vi = mActivity.getLayoutInflater().inflate(R.layout.item_neo_topic_exit, viewGroup, false);
		}

		// Binding runs right after inflation, so a freshly inflated row already shows current
		// login data.
		updateView(vi, position, viewGroup);
		return vi;
	}

	@Override
	public void updateView(View view, int position, ViewGroup vg) {
		if (mOptionItemData.mType == TYPE_TOP) {
			FrameLayout person_topFrame = (FrameLayout) view.findViewById(R.id.person_topFrame);
			TextView person_button_isNologing = (TextView) view.findViewById(R.id.person_button_isNologing);
			Theme.setViewSize(person_topFrame, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(495));
			CircleImageView person_topimage = (CircleImageView) view.findViewById(R.id.person_topimage);
			Theme.setViewSize(person_topimage, Theme.pix(180), Theme.pix(180));
			ImageView person_back = (ImageView) view.findViewById(R.id.person_back);
			TextView person_toptitle = (TextView) view.findViewById(R.id.person_toptitle);
			TextView person_tdescribe_text = (TextView) view.findViewById(R.id.person_tdescribe_text);
			RelativeLayout person_rel_isNoLogin = (RelativeLayout) view.findViewById(R.id.person_rel_isNoLogin);
			Theme.setTextSize(person_tdescribe_text, Theme.size26);
			Theme.setTextSize(person_toptitle, Theme.size30);
			RelativeLayout person_rel_isLogin = (RelativeLayout) view.findViewById(R.id.person_rel_isLogin);
			View edit = view.findViewById(R.id.editIco);
			// The edit icon and the logged-out button are handled by this item's onClick, which
			// tells them apart by view id.
			edit.setOnClickListener(this);
			person_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new LaunchUtil(mActivity).launchBrowser("和心旅行", "hexin://main", null, false);
				}
			});
			person_button_isNologing.setOnClickListener(this);
			// The login flag decides which of the two header panels is visible; the other is set
			// to GONE, so only one shows at a time.
			if (UserPreference.getIsLogin(mActivity)) {

				person_rel_isNoLogin.setVisibility(View.GONE);
				person_rel_isLogin.setVisibility(View.VISIBLE);

				String currentHeadImg = UserPreference.getEncrpSettingString(mActivity,
						UserPreference.user_headImage);

				// The avatar address is a fixed host followed by the stored path. mDefIconRes,
				// which is persen_data_img for the header entry, is passed along with it.
				Utils.displayNetworkImage(person_topimage, mImgLoader, mOptionItemData.mDefIconRes,
						"http://www.travel.example" + currentHeadImg, null);

				String curentNickname = UserPreference.getEncrpSettingString(mActivity,
						UserPreference.user_nickname);
				String mobileno = UserPreference.getEncrpSettingString(mActivity,
						UserPreference.user_mobileno);
				// A missing nickname, including the literal text "null" or an empty string, falls
				// back to a masked phone number.
				if (curentNickname != null && !"null".equals(curentNickname) && !"".equals(curentNickname)) {
					person_toptitle.setText(curentNickname);
				} else {
					// Removes spaces and dashes.
					if (mobileno.contains(" ")) {
						mobileno = mobileno.replace(" ", "");
					}
					if (mobileno.contains("-")) {
						mobileno = mobileno.replace("-", "");
					}
					String hidePhone = "";
					// Example: "138-1234-5678" becomes "13812345678" after stripping. The first
					// substring keeps characters 0 to 2 ("138") and the second keeps everything
					// from index 7 ("5678"), giving "138****5678". The masking needs at least
					// seven characters; an empty number leaves the title unchanged.
					if (mobileno.length() > 0) {
						// Mask the middle digits of the phone number
						hidePhone = mobileno.substring(0, mobileno.length() - mobileno.substring(3).length())
								+ "****" + mobileno.substring(7);
						person_toptitle.setText(hidePhone);
					}
				}
				String newSignature = UserPreference.getEncrpSettingString(mActivity,
						UserPreference.user_signature);
				person_tdescribe_text.setText(newSignature);

			} else {
				// When logged out, none of the profile fields are read or set.
				person_rel_isNoLogin.setVisibility(View.VISIBLE);
				person_rel_isLogin.setVisibility(View.GONE);
			}

		} else if (mOptionItemData.mType == TYPE_NORMAL) {
			ImageView person_item_img2 = (ImageView) view.findViewById(R.id.person_item_img2);
			TextView person_item_name2 = (TextView) view.findViewById(R.id.person_item_name2);
			RelativeLayout normal_operate_rl = (RelativeLayout) view.findViewById(R.id.normal_operate_rl);
			Theme.setViewSize(normal_operate_rl, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
			// Icon and margin are applied only for a non-zero resource, and the label only for a
			// non-null name, so a row without either keeps its layout defaults.
			if (mOptionItemData.mDefIconRes != 0) {
				Theme.setViewMargin(person_item_img2, Theme.pix(30), 0, Theme.pix(20), 0);
				person_item_img2.setImageResource(mOptionItemData.mDefIconRes);
			}
			if (mOptionItemData.mOptionName != null) {
				Theme.setTextSize(person_item_name2, Theme.size30);
				person_item_name2.setText(mOptionItemData.mOptionName);
			}

			// The whole row is the click target, and onClick picks the destination from mLinkUrl.
			normal_operate_rl.setOnClickListener(this);
		} else if (mOptionItemData.mType == TYPE_LINE) {
			// Divider rows need no binding
		} else if (mOptionItemData.mType == NEO_TYPE_EXIT) {
			// Visibility is set on the whole row, so the exit button disappears when logged out.
			// It is recomputed on each bind, which the factory triggers for position 13.
			Button exitLoginBtn = (Button) view.findViewById(R.id.exitBtn);
			if (UserPreference.getIsLogin(mActivity)) {
				view.setVisibility(View.VISIBLE);

			} else {
				view.setVisibility(View.GONE);

			}
			exitLoginBtn.setOnClickListener(this);
		} else if (mOptionItemData.mType == TYPE_EXIT) {

			Button exit_login = (Button) view.findViewById(R.id.exit_login);

			if (UserPreference.getIsLogin(mActivity)) {
				view.setVisibility(View.VISIBLE);

			} else {
				view.setVisibility(View.GONE);

			}
			exit_login.setOnClickListener(this);
		}

	}

	/**
	 * The analytics event is sent first, with the still-stored mobile number. Then the profile
	 * fields are blanked and the login flag is written as "false". The factory listens for the
	 * encrypted login, head image and nickname keys, so it can refresh the header and exit row
	 * when these writes reach the store it watches.
	 */
	private void exitLogin() {

		String mobileno = UserPreference
				.getEncrpSettingString(mActivity, UserPreference.user_mobileno);

		try {

			Map<String, String> customData = new HashMap<String, String>();
			customData.put("WT.mobile", mobileno);
			customData.put("WT.es", "我的");
			customData.put("WT.event", "退出登录");
			WebtrendsDataCollector.getInstance().onCustomEvent("/mine", "", customData);

		} catch (IllegalWebtrendsParameterValueException e) {
			// A rejected analytics parameter is only printed, and logout still continues.
			e.printStackTrace();
		}
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_id, "");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_isLogin, "false");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_headImage, "");
		UserPreference.setSettingBoolean(mActivity, UserPreference.LoginRefresh, true);
		UserPreference.setSettingBoolean(mActivity, UserPreference.LoginRefresh2, true);
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_nickname, "");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_gender, "");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_birthday, "");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_address, "");
		UserPreference.setEncrpSettingString(mActivity, UserPreference.user_signature, "");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.person_button_isNologing:
			mActivity.startActivity(new Intent(mActivity, PersonLoginActivity.class));
			break;

		// Both exit button ids, one from each exit layout, lead to the same logout.
		case R.id.exit_login:
			exitLogin();
			break;
		case R.id.exitBtn:
			exitLogin();
			break;
		// Five destinations (feedback, points, collection, profile data, my trip) require login
		// first. About, help and complaint open directly. A link that matches none of them does
		// nothing.
		case R.id.normal_operate_rl:

			if ("hexin://personabout".equals(mOptionItemData.mLinkUrl)) {

				mActivity.startActivity(new Intent(mActivity, PersonAboutActvity.class));

			} else if ("hexin://personhelp".equals(mOptionItemData.mLinkUrl)) {

				mActivity.startActivity(new Intent(mActivity, PersonHelpAcitivty.class));

			} else if ("hexin://personfeelback".equals(mOptionItemData.mLinkUrl)) {

				// When not logged in, startLogin runs and the return skips opening the requested
				// screen.
				if (!UserPreference.getIsLogin(mActivity)) {
					startLogin();
					return;
				}
				mActivity.startActivity(new Intent(mActivity, PersonFeelBackActivity.class));

			} else if ("hexin://personcomplaint".equals(mOptionItemData.mLinkUrl)) {
				mActivity.startActivity(new Intent(mActivity, PersonComplaintActivity.class));

			} else if ("hexin://personintegral".equals(mOptionItemData.mLinkUrl)) {
				if (!UserPreference.getIsLogin(mActivity)) {
					startLogin();
					return;
				}
				mActivity.startActivity(new Intent(mActivity, PersonIntegralActivity.class));

			} else if ("hexin://personcollection".equals(mOptionItemData.mLinkUrl)) {
				if (!UserPreference.getIsLogin(mActivity)) {
					startLogin();
					return;
				}
				mActivity.startActivity(new Intent(mActivity, PersonCollectionActivity.class));

			} else if ("hexin://persendata".equals(mOptionItemData.mLinkUrl)) {

				if (!UserPreference.getIsLogin(mActivity)) {
					startLogin();
					return;
				}
				mActivity.startActivity(new Intent(mActivity, PersonDataActivity.class));
			} else if ("hexin://mytrip".equals(mOptionItemData.mLinkUrl)) {

				if (!UserPreference.getIsLogin(mActivity)) {
					startLogin();
					return;
				}

				LaunchUtil launchUtil = new LaunchUtil(mActivity);

				Bundle bundle = new Bundle();
				ItineraryLanucher.launcheWhat(ItineraryLanucher.MY_TRIP, bundle);
				launchUtil.launchBrowser("我的行程", "hexin://itinerary", bundle, false);
			}
			break;
		case R.id.editIco:
			// Opens the profile screen without the login check that the persendata row applies.
			mActivity.startActivity(new Intent(mActivity, PersonDataActivity.class));
			break;
		default:
			break;
		}
	}

	private void startLogin() {
		// Shows a short toast with the person_islogin string, then opens the login screen.
		BaseToast.makeShortToast(mActivity, mActivity.getResources().getString(R.string.person_islogin));
		mActivity.startActivity(new Intent(mActivity, PersonLoginActivity.class));
	}

	/** 开启加载框 */
	public void startProgressDialog() {
		// The dialog is created lazily and reused by later calls until stopProgressDialog clears
		// it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mActivity);

		}
		progressDialog.show();
	}

	/** 关闭加载框 */
	protected void stopProgressDialog() {
		// Setting the field to null after dismissing means the next startProgressDialog creates a
		// fresh dialog. Calling this without an open dialog does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Plain holder for one row's settings. An mDefIconRes of 0 means no icon. Header, divider and
	 * exit rows carry null name and link.
	 */
	public static class OptionItemData
	{
		public int mDefIconRes;
        public String mOptionName;
        public String mLinkUrl;
        public int mType;
        
        public OptionItemData(int deficon_res, String name, String linkurl, int type)
        {
            mDefIconRes = deficon_res;
            mOptionName = name;
            mLinkUrl = linkurl;
            mType = type;
        }
	}
}
