/*
 * A screen that edits one profile field (nickname, address, signature or gender) and posts the new
 * value to the server. The starting intent carries the endpoint, the user id and the current
 * values, plus one mode extra whose text becomes the title. The setup in onCreateOptionsMenu picks
 * the visible input, and two text watchers enable Save only for valid input. Save starts a worker
 * thread that posts id plus the field and stores the server's echoed value in the "phoneId"
 * preferences. The worker then messages a main-thread Handler, which returns that value to the
 * caller with RESULT_OK or shows a toast, and finishes either way.
 */
package com.telsadex.hexinlvxing;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.ui.ClearEditText;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.ContanctWithService;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.WebTrendUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 更新我的信息界面 包括：昵称、性别、地址、签名
 */
public class UpdateMyAccountActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = null;
	private static final int UPDATE_FAILURE = 0;
	private static final int UPDATE_NICKNAME = 5;//更新昵称
	private static final int UPDATE_GENDER = 6;//更新性别
	protected static final int UPDATE_SIGNATURE = 7;//更新签名
	private static final int UPDATE_ADDRESS= 8; // 更新地址
	private static final int SENSITIVE_INFORMATION=-1;//敏感字符集
	private static final int ILLEGAL_INFORMMATION=-2;//非法字符集
	/**
	 * Holds the value of the first non-null mode extra found by setActionBarTitle; setActionBar
	 * shows it as the title.
	 */
	private String mActionBarTitle;
	private ActionBar actionBar;
	private Button mBtCancel;
	private Button mBtSave;
	private ClearEditText mClearEdittext;
	private TextView mTvTitle;
	/**
	 * These hold the four mode extras. A non-null value selects a mode, and onClick checks them in
	 * the order nickname, address, signature.
	 */
	private String updateNickname;
	private String updateAddress;
	private String updateGender;
	private String loginedUserId;
	/**
	 * Every update runnable posts to this one URL, read from the starting intent.
	 */
	private String updateCommonUrl;
	private String  updateSignature;
	private Dialog progressDialog;
	private String hint;
	private String mAddress;
	private String mNickname;
	private String mSignature;
	private TextView mTvGender=null;
	private EditText mEtSignature;
	private WebTrendUtils wt=new WebTrendUtils();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info);
		initProgressDialog();
		setActionBarTitle();//设置abtionBar标题
		Intent intent=getIntent();

		// Any extra missing from the intent leaves its field null, and setViewListener and the
		// runnables handle that as "no value".
		if(intent!=null)
		{
			updateCommonUrl=intent.getStringExtra("updateCommonUrl");
			loginedUserId = intent.getStringExtra("id");
			mAddress = intent.getStringExtra("address");
			mNickname = intent.getStringExtra("nickname");
			mSignature=intent.getStringExtra("signature");
		}
		wt.Create(this);
		
	}
	
	/**
	 * 
	* @Description:初始化进度对话框   
	*
	* @param  ：   
	* @return ：void  返回值
	* @throws
	 */
	private void initProgressDialog() {
		progressDialog=new Dialog(this,R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// The Back key can cancel the dialog but outside touches cannot. Cancelling only hides it:
		// the worker keeps running and its message still finishes the activity.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg=(TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("正在更新数据...");
	}
    
	private String getSignature( ) {
		
		// The text is trimmed before it is sent, but the watcher limits the untrimmed length.
		String abstracts=mEtSignature.getText().toString().trim();
		return abstracts;
	}

	private void setViewListener() {
		// The nickname is applied after the address, so it wins when both extras are present.
		// Nickname and signature skip the literal text "null", but the address does not.
		if (mAddress != null) {
			mClearEdittext.setText(mAddress);
		}
		if (mNickname != null && mNickname.length()>0 && !"null".equalsIgnoreCase(mNickname)) {
			mClearEdittext.setText(mNickname);
		}
		if (mSignature != null && !mSignature.isEmpty() && !"null".equalsIgnoreCase(mSignature)) {
			mEtSignature.setText(mSignature);
		}
		
	}

	/**
	 * @Description:根据传递过来的键决定actionbar的名字
	 * @param 
	 * @return void
	 */
	private void setActionBarTitle() {
		Intent intent=getIntent();
		updateNickname = intent.getStringExtra("updateNickname");
		updateAddress = intent.getStringExtra("updateAddress");
		updateGender = intent.getStringExtra("updateGender");
		updateSignature=intent.getStringExtra("updateSignature");
		// This is a first-match chain. With both updateNickname and updateAddress present, the
		// title is the nickname text.
		if(updateNickname != null)
		{
			mActionBarTitle = updateNickname;
		}
		else if(updateAddress != null)
		{
			mActionBarTitle = updateAddress;
		}
		else if(updateGender != null)
		{
			mActionBarTitle = updateGender;
		}
		else if (updateSignature != null) {
			mActionBarTitle = updateSignature;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Views are looked up here rather than in onCreate, so onClick, the watchers and
		// setViewListener all depend on the menu having been created first.
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_button_title_button);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The order matters: initActionBar finds the buttons that setActionBar wires, and
		// initViews finds the inputs that setViewListener fills.
		initActionBar();
		setActionBar();
		initViews();
		setViewListener();
		// The watchers are attached after the prefill, so the prefilled text does not run them.
		// The Save colour and enabled state change only on the first edit.
		mClearEdittext.addTextChangedListener(textWatcher);
		mEtSignature.addTextChangedListener(watcher);
		return true;
	}
		
	private void initViews() {
		mClearEdittext=(ClearEditText) findViewById(R.id.clear_edittext);
		mEtSignature = (EditText) findViewById(R.id.et_signature);
		// Signature mode swaps the single-line input for the signature EditText. The hints below
		// apply only to the nickname and address modes.
		if (updateSignature != null) {
			mClearEdittext.setVisibility(View.GONE);
			mEtSignature.setVisibility(View.VISIBLE);
		} 
		if (updateNickname != null) {
			mClearEdittext.setHint("请填写昵称");

		}else if (updateAddress != null) {

			mClearEdittext.setHint("请填写地址");

		} 
		
	}
	
	private void initActionBar()
	{
		mBtCancel=(Button) FindViewByActionBar.findViewByActionBar(actionBar, R.id.bt_cancel);
		mTvTitle=(TextView) FindViewByActionBar.findViewByActionBar(actionBar, R.id.tv_title);
		mBtSave=(Button) FindViewByActionBar.findViewByActionBar(actionBar, R.id.bt_save_update);
		// Gender mode has no save path here, so the Save button is hidden and made unclickable.
		if (updateGender != null) {
			mBtSave.setClickable(false);
			mBtSave.setVisibility(View.INVISIBLE);
			mBtSave.setClickable(false);
			
		}
	}
	
	private void setActionBar()
	{
		
		mBtCancel.setOnClickListener(this);
		mBtSave.setOnClickListener(this);
		mTvTitle.setText(mActionBarTitle);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel:

			finish();
			break;
		case R.id.bt_save_update://点击后更新
			
			// Each branch also needs Save to be enabled, which the watchers control, so input that
			// failed validation never reaches the server.
			if(updateNickname != null && mBtSave.isEnabled())
			{
				if (CheckNetConnect.isNetworkConnected(this)) {
					// The dialog is shown after the thread starts. The dismissal still cannot come
					// first, because the Handler runs its messages on this same main thread after
					// this click callback returns.
					new Thread(runnableUpdateNickname).start();
					progressDialog.show();
					
				}else {
					Toast.makeText(this, "亲，请检查您 的网络连接", Toast.LENGTH_SHORT).show();
				}
			}
			else if(updateAddress != null && mBtSave.isEnabled())
			{
				if (CheckNetConnect.isNetworkConnected(this)) {
					new Thread(runnableAddress).start();
					progressDialog.show();
					
				}else {
					Toast.makeText(this, "亲，请检查您 的网络连接", Toast.LENGTH_SHORT).show();
				}

			}
			else if (updateSignature != null && mBtSave.isEnabled()) {
				if (CheckNetConnect.isNetworkConnected(this)) {
					new Thread(runnableSignature).start();
					progressDialog.show();
					
				}else {
					Toast.makeText(this, "亲，请检查您 的网络连接", Toast.LENGTH_SHORT).show();
				}

			}
			
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 
	* @Description: 获取输入框编辑的内容
	*
	* @param ：
	* @return ：String  返回值
	* @throws
	 */
	private String getEditTextMessage() {
		
		String string=mClearEdittext.getText().toString();
		return string;
	}
	/**
	 * 
	* @Description:获取文本框的内容   
	*
	* @param textView
	* @return ：String  返回值
	* @throws
	 */
	private String getTextMessage(TextView textView)
	{
		String string=textView.getText().toString();
		return string;
	}
	
	/**
	 * 服务端访问：新性别
	 */
	Runnable runnableGender=new Runnable() {
		
		public void run() {
			
			//子线程
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",loginedUserId));
			
			//将要更改的性别添加服务器的接收体
			String gender=getTextMessage(mTvGender);
			params.add(new BasicNameValuePair("gender", gender));
			String result =ContanctWithService.initpost(updateCommonUrl, params);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result.toString());
				if (result.contains("people"))
				{
 					JSONObject people = jsonObject.getJSONObject("people");
					
					// commit() writes synchronously, which here happens on
					// the worker thread, before the UI is notified.
					SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
					String newGender=people.getString("gender");
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("gender", newGender);
					edit.commit();
					Message msg=new Message();
					msg.what=UPDATE_GENDER;
					Bundle bundle=new Bundle();
					bundle.putString("gender", newGender);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else {
					//更新失败
					handler.sendEmptyMessage(UPDATE_FAILURE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	};
	
	/**
	 * 服务端访问：更新签名
	 */
	Runnable runnableSignature=new Runnable() {
		
		public void run() {
			// Unlike the nickname and address updates, the signature is posted through
			// DataDownload, with the same id and field pair and the same URL.
			DataDownload dataDownload = new DataDownload();
			dataDownload.addKey("id", loginedUserId);
			dataDownload.addKey("signature", getSignature());
			String result = dataDownload.initpost(updateCommonUrl);
			JSONObject jsonObject;
			try {
				DecodeJson decodeJson=new DecodeJson(UpdateMyAccountActivity.this);
				// DecodeJson.STATE gives the outcome text, and the branches below compare it with
				// four literal values.
				String state=decodeJson.STATE(result);
				jsonObject = new JSONObject(result.toString());
				// The response must contain a "message" key even on success, because getString
				// throws when it is missing and the catch then reports UPDATE_FAILURE.
				String message=jsonObject.getString("message");
				Message msg=new Message();
				if ("成功".equals(state)) {
					JSONObject people = jsonObject.getJSONObject("people");
					
					// The stored and returned value is the server's "people.signature", not the
					// text that was typed.
					SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
					String newSignature=people.getString("signature");
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("signature", newSignature);
					edit.commit();
					wt.Send(getString(R.string.WDZL), getString(R.string.XGGXQM));   
					msg.what=UPDATE_SIGNATURE;
					Bundle bundle=new Bundle();
					bundle.putString("signature", newSignature);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if ("失败".equals(state)) {
					
					handler.sendEmptyMessage(UPDATE_FAILURE);
				}else if ("有敏感信息".equals(state)) {
					// For a rejected signature, the server's own message travels in the bundle,
					// and the Handler shows it as a toast.
					Bundle bundle=new Bundle();
					bundle.putString("message", message);
					msg.what=SENSITIVE_INFORMATION;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if ("有非法字符串".equals(state)) {
					Bundle bundle=new Bundle();
					bundle.putString("message", message);
					msg.what=ILLEGAL_INFORMMATION;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(UPDATE_FAILURE);
			}
			
			
		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		// Holds the latest text from onTextChanged, which runs before afterTextChanged on every
		// edit, so it is set before it is read.
		private CharSequence temp=null;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			
			temp=s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The signature may be saved only at 1 to 30 characters. Blank text is rejected, but the
			// upper limit counts untrimmed text, and getSignature trims before sending, so "  ab  "
			// counts as 6 and is sent as "ab".
			if (0<temp.toString().trim().length()) {
				
				// Example: 31 characters disable Save, 30 characters enable it.
				if (temp.length()>30) {
					mBtSave.setTextColor(Color.parseColor("#66ffffff")); 
					mBtSave.setEnabled(false);
				}else {
					if(Build.VERSION.SDK_INT>=23){
						mBtSave.setTextColor(getResources().getColor(R.color.white,getTheme()));
						}else{
						mBtSave.setTextColor(getResources().getColor(R.color.white));
					}
					mBtSave.setEnabled(true);
				}
			}else {
				mBtSave.setTextColor(Color.parseColor("#66ffffff")); 
				mBtSave.setEnabled(false);
			}

		
		}
	};
	
	
	TextWatcher textWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		/**
		 * this function is call before text change
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * @param s
		 *            改变后的字符串
		 */
		@Override
		public void afterTextChanged(Editable s) {
			
			editStart = mClearEdittext.getSelectionStart();
			editEnd = mClearEdittext.getSelectionEnd();

			/** 昵称长度在1到7之间时才允许保存，地址只需非空 */
			if (temp.length()>0 && (temp.length()<8 || updateNickname == null)) {
				
				if(Build.VERSION.SDK_INT>=23){
					mBtSave.setTextColor(getResources().getColor(R.color.white,getTheme()));
					}else{
					mBtSave.setTextColor(getResources().getColor(R.color.white));
				}
				mBtSave.setEnabled(true);
			}else {
				mBtSave.setTextColor(Color.parseColor("#66ffffff")); 
				mBtSave.setEnabled(false);
			}
		}
	};
	/**
	 * 服务端访问：新地址
	 */
	Runnable runnableAddress=new Runnable() {
		
		public void run() {
			
			//子线程
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",loginedUserId));
			params.add(new BasicNameValuePair("address", getEditTextMessage()));
			
			String result =ContanctWithService.initpost(updateCommonUrl, params);
			JSONObject jsonObject;
			try {
				// Success is decided by "people" appearing anywhere in the raw response text. Any
				// parse or key error is caught below and reported as UPDATE_FAILURE.
				if (result.contains("people"))
				{
					jsonObject = new JSONObject(result.toString());
					JSONObject people = jsonObject.getJSONObject("people");
					
					SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
					String newAddress=people.getString("address");
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("address", newAddress);
					edit.commit();
					Message msg=new Message();
					msg.what=UPDATE_ADDRESS;
					Bundle bundle=new Bundle();
					bundle.putString("address", newAddress);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else {
					//更新失败
					handler.sendEmptyMessage(UPDATE_FAILURE);
				}
				
			} catch (Exception e) {

				e.printStackTrace();
				handler.sendEmptyMessage(UPDATE_FAILURE);
			}
			
			
		}
	};
	
	
	/**
	 * 服务端访问：更新昵称
	 */
	Runnable runnableUpdateNickname=new Runnable() {
		
		public void run() {
			
			//子线程
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id",loginedUserId));
			// The nickname is sent untrimmed, unlike the signature, so any surrounding spaces
			// reach the server and count toward the 7-character limit.
			params.add(new BasicNameValuePair("nickname", getEditTextMessage()));
			
			String result =ContanctWithService.initpost(updateCommonUrl, params);
			JSONObject jsonObject;
			try {
				DecodeJson decodeJson=new DecodeJson(UpdateMyAccountActivity.this);
				jsonObject = new JSONObject(result.toString());
				// "message" is read before the state is checked, so a response without it fails,
				// even one the server marks as successful.
				String message=jsonObject.getString("message");
				Message msg=new Message();
				String state=decodeJson.STATE(result);
				
				if ("成功".equals(state)) {
					JSONObject people = jsonObject.getJSONObject("people");
					
					SharedPreferences sp = getSharedPreferences("phoneId", MODE_PRIVATE);
					String newNickname=people.getString("nickname");
					SharedPreferences.Editor edit=sp.edit();
					edit.putString("nickname", newNickname);
					edit.commit();
					wt.Send(getString(R.string.WDZL), getString(R.string.XGNC));   
					
					msg.what=UPDATE_NICKNAME;
					Bundle bundle=new Bundle();
					bundle.putString("nickname", newNickname);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if ("失败".equals(state)) {
					
					handler.sendEmptyMessage(UPDATE_FAILURE);
				}else if ("有敏感信息".equals(state)) {
					Bundle bundle=new Bundle();
					bundle.putString("message", message);
					msg.what=SENSITIVE_INFORMATION;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}else if ("有非法字符串".equals(state)) {
					Bundle bundle=new Bundle();
					bundle.putString("message", message);
					msg.what=ILLEGAL_INFORMMATION;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				
				
			} catch (Exception e) {

				e.printStackTrace();
				handler.sendEmptyMessage(UPDATE_FAILURE);
			}
			
			
		}
	};
	
	
	/**
	 * The Handler is created with the activity on the main thread, so handleMessage may touch
	 * views and the dialog even though the runnables post from worker threads.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			Bundle bundle=msg.getData();
			// The four success codes return the server's value to the caller. The failure codes
			// toast and finish without setting a result.
			switch (msg.what) {

			case UPDATE_NICKNAME:
				backWithNewNickname(bundle);
				progressDialog.dismiss();
				break;

			case UPDATE_GENDER:
				
				backWithNewGender(bundle);
				progressDialog.dismiss();
				break;
			case UPDATE_SIGNATURE:
				backWithNewSignature(bundle);
				progressDialog.dismiss();
				break;
			case UPDATE_ADDRESS:
				backWithNewAddress(bundle); // 地址
				progressDialog.dismiss();
				break;
			// finish() is called before dismiss(). Both are main-thread calls, so the dialog is
			// still dismissed in this same callback.
			case UPDATE_FAILURE:
				Toast.makeText(UpdateMyAccountActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
				
				finish();
				progressDialog.dismiss();
				break;
			// Codes -1 (sensitive) and -2 (illegal) share one branch, which shows the
			// server-supplied "message" text from the bundle.
			case SENSITIVE_INFORMATION:
			case ILLEGAL_INFORMMATION:
				Toast.makeText(UpdateMyAccountActivity.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
				
				finish();
				progressDialog.dismiss();
				break;

			default:
				break;
			}
			
		};
	};
	
	
	/**
	 * @param bundle 
	* @Description:   更新成功，返回新的昵称到我的资料界面MyAccountFragment
	*
	* @return ：void  返回值
	* @throws
	 */
	private void backWithNewNickname(Bundle bundle)
	{
		String nickname=bundle.getString("nickname");
		Intent intent=new Intent();
		
		// The whole bundle is forwarded, so the caller reads the new value under the "nickname"
		// key.
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		finish();
	}
	/**
	 * @param bundle 
	* @Description:   更新成功，返回新的性别到我的资料界面MyAccountFragment
	*
	* @return ：void  返回值
	* @throws
	 */
	private void backWithNewGender(Bundle bundle)
	{
		String gender=bundle.getString("gender");
		Intent intent=new Intent();
		
		// The caller reads the value under the "gender" key.
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		finish();
	}
	/**
	 * 
	* @Description:更新成功后返回数据到我的账户界面  
	* @param bundle
	* @return ：void  返回值
	* @throws
	 */
	private void backWithNewSignature(Bundle bundle)
	{
		String signature=bundle.getString("signature");
		Intent intent=new Intent();
		// The caller reads the value under the "signature" key.
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * @param bundle 
	* @Description:   更新成功，返回新的地址到我的资料界面MyAccountFragment
	*
	* @return ：void  返回值
	* @throws
	 */
	private void backWithNewAddress(Bundle bundle)
	{
		String address=bundle.getString("address");
		Intent intent=new Intent();
		// The caller reads the value under the "address" key.
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	
}
