/*
 * Drives the personal-center screen: it inflates the layout, binds and sizes its views, and
 * switches between a logged-in panel and a logged-out panel based on values kept in
 * UserPreference. onCreateView runs initView before refreshLogin, because refreshLogin writes into
 * the views that initView looks up and restores the sign-in button look that initView captures
 * first. Clicks on every bound view reach onClick. It opens other screens (some only when logged
 * in), records a daily sign-in through UserAction.AddScore, or logs out by clearing stored user
 * values and calling refreshLogin again. The day of a successful sign-in is cached in ACache under
 * one key, and refreshLogin compares it with today's day of month to decide whether the button is
 * still active. onResume redraws when the LoginRefresh2 flag is set, and shows the log-out button
 * only while the stored user ID is not an empty string.
 */
package com.telsadex.hexinlvxing.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseFragment;
import com.telsadex.hexinlvxing.base.MainActivity;
import com.telsadex.hexinlvxing.base.TraverFragmentActivity;
import com.telsadex.hexinlvxing.cache.ACache;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.CircleImageView;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.userActivity.PersonAboutActvity;
import com.telsadex.hexinlvxing.userActivity.PersonCollectionActivity;
import com.telsadex.hexinlvxing.userActivity.PersonComplaintActivity;
import com.telsadex.hexinlvxing.userActivity.PersonDataActivity;
import com.telsadex.hexinlvxing.userActivity.PersonFeelBackActivity;
import com.telsadex.hexinlvxing.userActivity.PersonHelpAcitivty;
import com.telsadex.hexinlvxing.userActivity.PersonIntegralActivity;
import com.telsadex.hexinlvxing.userActivity.PersonLoginActivity;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint's ValidFragment warning is silenced because the class also has a constructor that takes an
 * argument; a fragment built through the no-argument constructor leaves context null.
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends BaseFragment implements View.OnClickListener
{
	/* 宿主TraverFragmentActivity对象 */
	private TraverFragmentActivity context;
	
	/** 常用控件 @desc */
	private ImageView person_back;
	/** 上下文 @desc */
	private Context mContext;
	/** 声明一个返回视图 @desc */
	private View contentView;

	/** 申明一个图片处理选项的对象 @desc */
	private DisplayImageOptions mOptions;

	/** 个人信息控件 @desc */
	private FrameLayout person_topFrame;
	private CircleImageView person_topimage;
	private TextView person_toptitle;
	private TextView person_tdescribe_text;

	/** 登录注册控件 @desc */
	private RelativeLayout person_rel_isLogin;
	private RelativeLayout person_rel_isNoLogin;
	private TextView person_button_isNologing;
	private TextView person_text_isNologing;
	private Button person_button_login;
	/** The sign-in button's look before a sign-in, which a new day brings back. */
	private Drawable signBackground;
	/**
	 * Captured together with signBackground in initView, before refreshLogin or a sign-in can
	 * change the button's text.
	 */
	private CharSequence signText;

	/** item上的图片控件 @desc */
	private ImageView person_item_img1;
	private ImageView person_item_img2;
	private ImageView person_item_img3;
	private ImageView person_item_img4;
	private ImageView person_item_img5;
	private ImageView person_item_img6;
	private ImageView person_item_img7;

	/** 相对布局 @desc */
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private RelativeLayout relativeLayout4;
	private RelativeLayout relativeLayout5;
	private RelativeLayout relativeLayout6;
	private RelativeLayout relativeLayout7;
	private RelativeLayout relativeLayout8;

	/** item 上的下一页的按钮的控件 @desc */
	private ImageView person_arrow_right1;
	private ImageView person_arrow_right2;
	private ImageView person_arrow_right3;
	private ImageView person_arrow_right4;
	private ImageView person_arrow_right5;
	private ImageView person_arrow_right6;
	private ImageView person_arrow_right7;

	/** item 上的文本控件 @desc */
	private TextView person_item_name1;
	private TextView person_item_name2;
	private TextView person_item_name3;
	private TextView person_item_name4;
	private TextView person_item_name5;
	private TextView person_item_name6;
	private TextView person_item_name7;
	
	/** 退出登录按钮 @desc */
	private Button exit_login;
	
    /**
     * Public static flag that starts true; onClick sets it to true again each time the
     * edit-profile screen is opened.
     */
    public static boolean isRefresh=true;
    
    //日志的标签 @desc
    private static final String TAG = "PersonCenterActivity";
	
	//用户的手机号
	private String mobileno;
	
	
	//申明获取用户ID的变量
	String userId;

	/**
	 * 无参数构造方法
	 */
	public TopicFragment()
	{
	}

	// 带Activity的构造方法
	public TopicFragment(TraverFragmentActivity context)
	{
		// Set only when the fragment is built through this constructor.
		this.context = context;

	}

	/**
	 * 加载视图
	 * 
	 * @see com.telsadex.hexinlvxing.base.BaseFragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		contentView = inflater.inflate(R.layout.activity_person, container, false);
		// 获取上下文
		mContext = getActivity();
		// 初始化视图
		this.initView();
		// Must follow initView: refreshLogin writes into the panels and the sign-in button that
		// initView finds, and needs signBackground and signText already captured.
		refreshLogin();
		// Raising LoginRefresh2 makes the next onResume call refreshLogin again; nothing in this
		// class sets it back to false, so once set, every resume refreshes.
		UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);
		return contentView;
	}

	/**
	 * 
	 * 点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's ID; the listener is attached in initView, and
		// refreshLogin attaches it to the sign-in button again.
		switch (v.getId())
		{
			// 返回 @desc
			case R.id.person_back:
				
				// Opens MainActivity as a new activity; the host activity is not finished here.
				Intent mainActivity = new Intent(getActivity(), MainActivity.class);
				startActivity(mainActivity);
				
				break;
			// 签到的按钮 @desc
			case R.id.person_button_login:
				// 签到
				
				/* 按钮触发 登录签到 -签到埋点 */
				try {  
					  // Analytics event for the sign-in tap, sent before the request. mobileno is
					  // whatever refreshLogin last read; spaces and dashes are stripped from it
					  // only when no usable nickname was stored.
					  Map<String, String> customData = new HashMap<String, String>();
					  customData.put("WT.mobile", mobileno);
					  customData.put("WT.es", "登录");
					  customData.put("WT.event", "登录 签到");
					  WebtrendsDataCollector.getInstance().onCustomEvent("/mine", "", customData);
					 } catch (IllegalWebtrendsParameterValueException e) {
					  // A rejected analytics parameter is only printed, so the sign-in request
					  // below still runs.
					  e.printStackTrace();
					 }
				
				final UserAction userAction = new UserAction();
				// The progress dialog opened here is closed in both callbacks below, on success
				// and on failure.
				startProgressDialog();
				// Requests the sign-in reward. userId is the ID refreshLogin read on its logged-in
				// path, and "10" is passed to AddScore as given.
				userAction.AddScore(mContext, userId, "10", true, new AsyncHandler(){
					
					@Override
					public void onSuccess(Object successMsg)
					{
						final Calendar calendar = Calendar.getInstance();
						final int day = calendar.get(Calendar.DATE);
						// Stores only the day of month as text, for example "5" on the fifth;
						// refreshLogin later compares this with String.valueOf of the current day.
						ACache.get(mContext).put("PersonCenterActivitysignState", new StringBuilder().append(day).toString());
						// user_signstate 1 records the signed state in preferences as well as in
						// ACache.
						UserPreference.setSettingInt(mContext, UserPreference.user_signstate, 1);
						// Dropping the listener prevents a second reward request; refreshLogin
						// attaches it again only when the cached day differs from today.
						person_button_login.setOnClickListener(null);
						person_button_login.setBackgroundResource(R.drawable.person_text_sign_up);
						person_button_login.setText("已签到");
						stopProgressDialog();
									
					}
					
					@Override
					public void onFailure(int errorCode, String message)
					{
						// On failure the button keeps its listener and look, so another tap
						// retries; the message from the callback is shown as a toast.
						stopProgressDialog();
						BaseToast.makeShortToast(mContext, message);

					}
				});
			
				
				break;
			// 登录 @desc
			case R.id.person_button_isNologing:
				Intent goLogin = new Intent(getActivity(), PersonLoginActivity.class);
				startActivity(goLogin);
				
				break;
			// 编辑资料 @desc
			case R.id.relativeLayout2:
				// Edit profile, collection, points and feedback check the login flag on each tap;
				// a logged-out user gets a toast and the login screen instead.
				if (UserPreference.getIsLogin(mContext))
				{
					startActivity(new Intent(getActivity(), PersonDataActivity.class));
					isRefresh=true;
				} else
				{
					BaseToast.makeShortToast(mContext, this.getResources().getString(R.string.person_islogin)); 
					startActivity(new Intent(getActivity(), PersonLoginActivity.class));
				
				}
				
				break;
			// 我的收藏 @desc
			case R.id.relativeLayout3:
				if (UserPreference.getIsLogin(mContext))
				{
					startActivity(new Intent(getActivity(), PersonCollectionActivity.class));
				} else
				{
					BaseToast.makeShortToast(mContext, this.getResources().getString(R.string.person_islogin)); 
					startActivity(new Intent(getActivity(), PersonLoginActivity.class));
					
				}
				break;
			case R.id.relativeLayout4:
				if (UserPreference.getIsLogin(mContext))
				{
					startActivity(new Intent(getActivity(), PersonIntegralActivity.class));
				} else
				{
					BaseToast.makeShortToast(mContext, this.getResources().getString(R.string.person_islogin));
					startActivity(new Intent(getActivity(), PersonLoginActivity.class));
					
				}
				break;
			// 投诉 @desc
			case R.id.relativeLayout5:
				// Complaint, help and about open without any login check.
				startActivity(new Intent(getActivity(), PersonComplaintActivity.class));
				break;
			// 意见反馈 @desc
			case R.id.relativeLayout6:
				if (UserPreference.getIsLogin(mContext))
				{
					startActivity(new Intent(getActivity(), PersonFeelBackActivity.class));
				} else
				{
					BaseToast.makeShortToast(mContext, this.getResources().getString(R.string.person_islogin));
					startActivity(new Intent(getActivity(), PersonLoginActivity.class));
					
				}
				
				break;
	
			// 帮助中心 @desc
			case R.id.relativeLayout7:
				startActivity(new Intent(getActivity(), PersonHelpAcitivty.class));
				break;
			// 关于 @desc
			case R.id.relativeLayout8:
				startActivity(new Intent(getActivity(), PersonAboutActvity.class));
				break;

			// 退出登录
			case R.id.exit_login:
				
				// Hidden at once; onResume shows it again only when the stored user ID is not an
				// empty string.
				this.exit_login.setVisibility(View.GONE);
		        BaseToast.makeShortToast(mContext,mContext.getResources().getString(R.string.login_exitLogin_success));
		        //清空登录相关信息
		        UserPreference.setEncrpSettingString(mContext, UserPreference.user_id, "");
		        /** 登录标记 @desc */

		        UserPreference.setEncrpSettingString(mContext, UserPreference.user_isLogin, "false");
		        /** 头像 @desc */
		        UserPreference.setEncrpSettingString(mContext, UserPreference.user_headImage,"");
		        
		        // Both refresh flags are raised; LoginRefresh2 also makes this fragment's next
		        // onResume run refreshLogin.
		        UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh, true);
		        UserPreference.setSettingBoolean(mContext, UserPreference.LoginRefresh2, true);
		        
		        // Redraws immediately from the values just cleared, rather than waiting for
		        // onResume.
		        refreshLogin();
		        
				break;
			
		

		}
	}

	/**
	 * 初始化视图
	 */
	private void initView()
	{

		// 个人信息控件 @desc
		this.person_topFrame = (FrameLayout) this.contentView.findViewById(R.id.person_topFrame);
		// 图片控件 @desc
		this.person_item_img1 = (ImageView) this.contentView.findViewById(R.id.person_item_img1);

		this.person_item_img2 = (ImageView) this.contentView.findViewById(R.id.person_item_img2);

		this.person_item_img3 = (ImageView) this.contentView.findViewById(R.id.person_item_img3);

		this.person_item_img4 = (ImageView) this.contentView.findViewById(R.id.person_item_img4);

		this.person_item_img5 = (ImageView) this.contentView.findViewById(R.id.person_item_img5);

		this.person_item_img6 = (ImageView) this.contentView.findViewById(R.id.person_item_img6);

		this.person_item_img7 = (ImageView) this.contentView.findViewById(R.id.person_item_img7);
		// 相对布局 @desc
		this.relativeLayout2 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout2);

		this.relativeLayout3 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout3);

		this.relativeLayout4 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout4);

		this.relativeLayout5 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout5);

		this.relativeLayout6 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout6);

		this.relativeLayout7 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout7);

		this.relativeLayout8 = (RelativeLayout) this.contentView.findViewById(R.id.relativeLayout8);

		// 返回控件 @desc
		this.person_back = (ImageView) this.contentView.findViewById(R.id.person_back);

		// 绑定监听器 @desc
		this.relativeLayout2.setOnClickListener(this);
		// All seven list rows and the back arrow share this fragment as their listener; onClick
		// tells them apart by ID.
		this.relativeLayout3.setOnClickListener(this);
		this.relativeLayout4.setOnClickListener(this);
		this.relativeLayout5.setOnClickListener(this);
		this.relativeLayout6.setOnClickListener(this);
		this.relativeLayout7.setOnClickListener(this);
		this.relativeLayout8.setOnClickListener(this);
		this.person_back.setOnClickListener(this);

		// item 上的下一页的按钮的控件 @desc
		this.person_arrow_right1 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right1);

		this.person_arrow_right2 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right2);

		this.person_arrow_right3 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right3);

		this.person_arrow_right4 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right4);

		this.person_arrow_right5 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right5);

		this.person_arrow_right6 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right6);

		this.person_arrow_right7 = (ImageView) this.contentView.findViewById(R.id.person_arrow_right7);

		// item 上的文本控件 @desc
		this.person_item_name1 = (TextView) this.contentView.findViewById(R.id.person_item_name1);

		this.person_item_name2 = (TextView) this.contentView.findViewById(R.id.person_item_name2);

		this.person_item_name3 = (TextView) this.contentView.findViewById(R.id.person_item_name3);

		this.person_item_name4 = (TextView) this.contentView.findViewById(R.id.person_item_name4);

		this.person_item_name5 = (TextView) this.contentView.findViewById(R.id.person_item_name5);

		this.person_item_name6 = (TextView) this.contentView.findViewById(R.id.person_item_name6);

		this.person_item_name7 = (TextView) this.contentView.findViewById(R.id.person_item_name7);
		
		/* 登录状态布局控件 @desc */
	 
		this.person_rel_isNoLogin = (RelativeLayout) this.contentView.findViewById(R.id.person_rel_isNoLogin);
	
		this.person_rel_isLogin = (RelativeLayout) this.contentView.findViewById(R.id.person_rel_isLogin);
		
		/* 登录按钮控件 @desc */
	 
		this.person_button_isNologing = (TextView) this.contentView.findViewById(R.id.person_button_isNologing);
		
	 
		this.person_text_isNologing = (TextView) this.contentView.findViewById(R.id.person_text_isNologing);
	
		this.person_button_login = (Button) this.contentView.findViewById(R.id.person_button_login);
		// Captured before anything changes the button, so refreshLogin can restore the unsigned
		// look on a later day.
		this.signBackground = this.person_button_login.getBackground();
		this.signText = this.person_button_login.getText();
		this.person_button_login.setOnClickListener(this);
		// The logged-out login button and the logged-in sign-in button both route through onClick.
		this.person_button_isNologing.setOnClickListener(this);

		// 因为需要动态修改，所以只需要保持引用即可@desc
		this.person_toptitle = (TextView) this.contentView.findViewById(R.id.person_toptitle);
		this.person_tdescribe_text = (TextView) this.contentView.findViewById(R.id.person_tdescribe_text);

		// 因为需要动态修改头像，所以只要保留其控件的引用即可 @desc
		this.person_topimage = (CircleImageView) this.contentView.findViewById(R.id.person_topimage);
		
	    /*退出登录按钮 @desc */
	
		this.exit_login=(Button) this.contentView.findViewById(R.id.exit_login);
		// Visibility of this button is set later by onResume and by the log-out branch, not here.
		this.exit_login.setOnClickListener(this);
		
		// 设置个人信息控件大小 @desc
		Theme.setViewSize(this.person_topFrame, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(495));

		// 设置头像控件大小 @desc
		Theme.setViewSize(this.person_topimage, Theme.pix(180), Theme.pix(180));
		// 设置返回按钮的大小 @desc
		Theme.setViewSize(this.person_back, Theme.pix(70), Theme.pix(40));
		// 设置顶部标题大小@desc
		Theme.setTextSize(this.person_toptitle, Theme.size30);
		// 设置顶部标题下面文字大小@desc
		Theme.setTextSize(this.person_tdescribe_text, Theme.size26);
		
		/* 设置登录/签到按钮的大小和外边距 @desc */
		Theme.setViewSize(this.person_button_login, Theme.pix(130), Theme.pix(80));
	
		// The login button gets 200 by 70 and the sign-in button 130 by 80, each value passed
		// through Theme.pix.
		Theme.setViewSize(this.person_button_isNologing,Theme.pix(200),Theme.pix(70));
		
		// The sign-in button gets equal values of 25 in its second and fourth margin arguments;
		// the login button gets only 50 in its second.
		Theme.setViewMargin(this.person_button_login, 0, Theme.pix(25), 0, Theme.pix(25));
		
		Theme.setViewMargin(this.person_button_isNologing, 0, Theme.pix(50), 0, 0);
		
		/* 设置按钮的字体大小 @desc */
		Theme.setTextSize(this.person_button_login, Theme.size30);
		Theme.setTextSize(this.person_button_isNologing, Theme.size30);
		// 设置“登录”等文本字体大小
		Theme.setTextSize(this.person_text_isNologing,Theme.size30);
		
		// 设置icon和文本外边距
		Theme.setViewMargin(this.person_item_img1, Theme.pix(30), 0, Theme.pix(20), 0);
		// Every row icon gets the same two margin values, 30 and 20, so all seven rows line up.
		Theme.setViewMargin(this.person_item_img2, Theme.pix(30), 0, Theme.pix(20), 0);
		Theme.setViewMargin(this.person_item_img3, Theme.pix(30), 0, Theme.pix(20), 0);
		Theme.setViewMargin(this.person_item_img4, Theme.pix(30), 0, Theme.pix(20), 0);
		Theme.setViewMargin(this.person_item_img5, Theme.pix(30), 0, Theme.pix(20), 0);
		Theme.setViewMargin(this.person_item_img6, Theme.pix(30), 0, Theme.pix(20), 0);
		Theme.setViewMargin(this.person_item_img7, Theme.pix(30), 0, Theme.pix(20), 0);

		// 设置item的大小 @desc
		Theme.setViewSize(this.relativeLayout2, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		// Each of the seven rows gets a full-width layout with a height of Theme.pix(100).
		Theme.setViewSize(this.relativeLayout3, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		Theme.setViewSize(this.relativeLayout4, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		Theme.setViewSize(this.relativeLayout5, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		Theme.setViewSize(this.relativeLayout6, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		Theme.setViewSize(this.relativeLayout7, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));
		Theme.setViewSize(this.relativeLayout8, ViewGroup.LayoutParams.MATCH_PARENT, Theme.pix(100));

		// 设置右侧按钮大小 @desc
		Theme.setViewSize(this.person_arrow_right1, Theme.pix(30), Theme.pix(30));
		// Every row arrow gets the same 30 by 30 size.
		Theme.setViewSize(this.person_arrow_right2, Theme.pix(30), Theme.pix(30));
		Theme.setViewSize(this.person_arrow_right3, Theme.pix(30), Theme.pix(30));
		Theme.setViewSize(this.person_arrow_right4, Theme.pix(30), Theme.pix(30));
		Theme.setViewSize(this.person_arrow_right5, Theme.pix(30), Theme.pix(30));
		Theme.setViewSize(this.person_arrow_right6, Theme.pix(30), Theme.pix(30));
		Theme.setViewSize(this.person_arrow_right7, Theme.pix(30), Theme.pix(30));

		// 设置文本大小 @desc
		Theme.setTextSize(this.person_item_name1, Theme.size30);
		// Every row label uses Theme.size30, the same size as the top title and the buttons.
		Theme.setTextSize(this.person_item_name2, Theme.size30);
		Theme.setTextSize(this.person_item_name3, Theme.size30);
		Theme.setTextSize(this.person_item_name4, Theme.size30);
		Theme.setTextSize(this.person_item_name5, Theme.size30);
		Theme.setTextSize(this.person_item_name6, Theme.size30);
		Theme.setTextSize(this.person_item_name7, Theme.size30);

		/* 配置一个加载网络图片的对象 @desc */
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.persen_data_img) // 下载时候的默认图片
				.showImageForEmptyUri(R.drawable.persen_data_img)// 设置图片为空的时候
				.showImageOnFail(R.drawable.persen_data_img)
				.imageScaleType(ImageScaleType.EXACTLY)// 图片显示大小
				.resetViewBeforeLoading(true)// 在下载之前重置view
				.cacheInMemory(true)// 是否缓存在内存
				.cacheOnDisk(true)// 是否缓存在磁盘
				.bitmapConfig(Bitmap.Config.RGB_565)// 加载图片的编码
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new SimpleBitmapDisplayer())

				.considerExifParams(true).build();

	}

	/**
	 * 重写加载方法
	 * 
	 * @see com.telsadex.hexinlvxing.base.BaseFragment#onResume()
	 */
	@Override
	public void onResume()
	{
		// super.onResume runs first; the redraw below then depends on the preference flag.
		super.onResume();
		// Redraws only when LoginRefresh2 is set; onCreateView and logging out set it, and a
		// missing value reads as false.
		if (UserPreference.getSettingBoolean(mContext, UserPreference.LoginRefresh2, false))
		{
			refreshLogin();
		}
		
		 /* 获取用户ID  @desc */
        String user_Id= UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
        // Only an exact empty string hides the button; any other stored ID shows it, and a null
        // result is not equal to "" and shows it too.
        if("".equals(user_Id))
        {
        	this.exit_login.setVisibility(View.GONE);
        }
        else {
        	this.exit_login.setVisibility(View.VISIBLE);
		}
	}
	
	/* 刷新登录方法 @desc */
	private void refreshLogin() 
	{
	/* 如果已经登录，显示个人的相关信息 @desc */
		if (UserPreference.getIsLogin(mContext))
		{
			// userId is read only on the logged-in path; after logging out it keeps its last
			// value.
			userId = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
			/* 隐藏未登录条目 @desc */
			this.person_rel_isNoLogin.setVisibility(View.GONE);
			/* 显示已登录条目 @desc */
			this.person_rel_isLogin.setVisibility(View.VISIBLE);
			/* 今天已签到则禁用签到按钮 @desc */
			final  String state = ACache.get(mContext).getAsString("PersonCenterActivitysignState");
			// Today's day of month, 1 to 31, in the same form the sign-in callback writes.
			final Calendar thiscalendar = Calendar.getInstance();
			int thisday = thiscalendar.get(Calendar.DATE);
			// With no cached day, the button is left exactly as it is, listener included.
			if (state != null && !"".equals(state)) 
			{
				// Same day as the last sign-in: the button is disabled and drawn as signed, as in
				// the success callback, but with its text taken from resources.
				if (state.equals(String.valueOf(thisday)))
				{
										person_button_login.setOnClickListener(null);
										person_button_login.setBackgroundResource(R.drawable.person_text_sign_up);
										person_button_login.setText(this.getResources().getString(R.string.person_isSign));
				}
				else
				{
					// Signed on another day: the button signs in again and looks as it did.
					person_button_login.setOnClickListener(this);
					// Restores the drawable and text captured in initView, so a new day shows the
					// button as the layout defined it.
					person_button_login.setBackground(signBackground);
					person_button_login.setText(signText);
				}
			}
		
		
			/* 获取当前用户的头像地址并填充 @desc */
			String currentHeadImg = UserPreference.getEncrpSettingString(mContext,
					UserPreference.user_headImage);
			// The stored head-image value is appended to a fixed host prefix. mOptions supplies
			// the same placeholder while loading, for an empty URI and on failure.
			ImageLoader.getInstance().displayImage("http://www.travel-app.example" + currentHeadImg, person_topimage, mOptions);
			/* 获取当前用户的昵称 @desc */
			String curentNickname = UserPreference.getEncrpSettingString(mContext,
					UserPreference.user_nickname);
			/* 获取手机号码 @desc */
			mobileno = UserPreference.getEncrpSettingString(mContext,
					UserPreference.user_mobileno);
			// A nickname counts only when it is non-null, non-empty and not the literal text
			// "null"; otherwise the title shows the masked phone number.
			if (curentNickname != null && !("null").equals(curentNickname)&&!("").equals(curentNickname)) 
			{
					/* 昵称 @desc */
			person_toptitle.setText(curentNickname);
			}
			else 
			{
				/* 验证手机号中是否有空格，有则清除 */
				if(mobileno.contains(" "))
				{
				// Both clean-ups run, because the dash check is a separate if.
				mobileno = mobileno.replace(" ", "");	
				}
				/* 验证手机号中是否有“-”，有则清除 */
				if(mobileno.contains("-")) 
				{
				mobileno = mobileno.replace("-", "");
				}

					// An empty number leaves the title unchanged. A non-empty one needs at least
					// seven characters, because substring(7) throws
					// StringIndexOutOfBoundsException below that.
					if (mobileno.length()> 0) 
					{
						// The first part reduces to substring(0, 3). For "13812345678", length 11
						// minus substring(3).length() 8 is 3, giving "138" + "****" + "5678".
						String hidePhone = mobileno.substring(0, mobileno.length() - mobileno.substring(3).length())
								+ "****" + mobileno.substring(7);
				/* 手机号码中间四位替换为* @desc */
							person_toptitle.setText(hidePhone);
					}
			}

			/* 获取当前用户的个性签名并填充 @desc */
			String newSignature = UserPreference.getEncrpSettingString(mContext,
					UserPreference.user_signature);
						// The signature is shown as stored, whether or not a nickname was found.
						person_tdescribe_text.setText(newSignature);
		} 
		/* 显示未登录状态，隐藏已登录状态 @desc */
		else 
		{
			// Logged out: only the two panels switch; the title, signature and avatar keep
			// whatever was last set.
			person_rel_isNoLogin.setVisibility(View.VISIBLE);
			person_rel_isLogin.setVisibility(View.GONE);
		}
		
	}
}
