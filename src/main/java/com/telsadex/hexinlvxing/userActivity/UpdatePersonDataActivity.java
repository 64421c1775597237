/*
 * Shows one edit form for a single profile field or a trip name, and returns the saved value to
 * the screen that started it. The int extra "type" picks the field: initViewData shows the
 * matching input and fills it, and saveUpdate later sends it through UserAction. Gender is saved
 * as soon as an option is tapped. Nickname, signature and address go to the server only when Save
 * is tapped. On success, each returns the server's value under "persenData", with the type
 * constant as the result code. A trip name makes no request and comes back under "result" with
 * RESULT_OK.
 */
package com.telsadex.hexinlvxing.userActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.UserAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.cache.UserPreference;
import com.telsadex.hexinlvxing.entity.PeopleEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.ui.ClearEditText;
import com.telsadex.hexinlvxing.ui.Theme;
import com.telsadex.hexinlvxing.utils.BaseToast;
import com.telsadex.hexinlvxing.utils.Utils;

public class UpdatePersonDataActivity extends BaseActivity {

	/**
	 * These values are both the accepted "type" extras and the result codes set after a successful
	 * server save, so the caller can tell from the result code which field changed.
	 */
	public static final int UPDATE_NICKNAME = 50;
	public static final int UPDATE_GENDER = 60;
	public static final int UPDATE_SIGNATURE = 70;
	public static final int UPDATE_ADDRESS = 80;
	public static final int UPDATE_TRIP_NAME = 111;

	public static final int UPDATE_FAILURE = 404;

	private Context mContext;
	private TextView tv_title, bt_cancel, bt_save_update, personData_KeepSerect,
			personData_Male, personData_Female;
	private LinearLayout persenData_title;
	private ClearEditText clear_edittext;
	private EditText person_update_signature;
	/**
	 * Read once in onCreate. It is 0 when the extra is missing, and 0 matches no case in
	 * initViewData or saveUpdate.
	 */
	private int type;
	/**
	 * Filled from preferences in initViewData, which runs during onCreate and therefore before any
	 * click can start a save.
	 */
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data_upadate);
		mContext = this;
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);

		// initView must run first, because initViewData writes text into and attaches watchers to
		// the views that initView looks up.
		initView();
		initViewData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_save_update:
				// This network check guards every save type, including the trip name, even though
				// that path only returns local text.
				if (true == Utils.isNetworkAvailable(mContext)) {
					saveUpdate();
				} else {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
				}
				break;
			case R.id.bt_cancel:
				finish();
				break;
			case R.id.personData_Male:
				updataGender(getResources().getString(R.string.person_gender_male));
				break;
			case R.id.personData_Female:
				updataGender(getResources().getString(R.string.person_gender_female));
				break;
			case R.id.personData_KeepSerect:
				updataGender(getResources().getString(R.string.person_gender_keepSerect));
				break;
		}
	}


	/**
	 * Reached only from the three gender options, which skip saveUpdate, so the network check is
	 * repeated here. The progress dialog is stopped in both callbacks. On failure the screen stays
	 * open and the result is not set.
	 */
	private void updataGender(String gender) {
		if (false == Utils.isNetworkAvailable(mContext)) {
			BaseToast.makeShortToast(mContext, getResources().getString(R.string.check_user_network));
			return;
		}
		UserAction action = new UserAction();
		startProgressDialog();
		action.Maintain_Gender(mContext, userID, gender, true, new AsyncHandler() {
			@Override
			public void onSuccess(Object obj) {
				PeopleEntity entity = (PeopleEntity) obj;
				stopProgressDialog();
				Intent mIntent = new Intent(mContext, PersonDataActivity.class);
				// The caller receives the gender stored on the server, taken from the returned
				// entity, rather than the label that was tapped.
				mIntent.putExtra("persenData", entity.getGender());
				setResult(UPDATE_GENDER, mIntent);
				UpdatePersonDataActivity.this.finish();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				stopProgressDialog();
			}
		});
	}

	/**
	 * Starts the progress dialog and then branches on type. Each server branch closes the screen
	 * only in onSuccess. onFailure just stops the dialog so the user can retry.
	 */
	private void saveUpdate() {
		UserAction action = new UserAction();
		startProgressDialog();
		switch (type) {
			case UPDATE_NICKNAME:
				final String nickName = clear_edittext.getText().toString();
				// The nickname is rejected after trimming. For example, "  " counts as empty and
				// shows the toast, but it is not trimmed before sending, so " Tom " is sent as is.
				if (!nickName.trim().isEmpty()) {
					action.Maintain_Nickname(mContext, userID, nickName, true,
							new AsyncHandler() {
								@Override
								public void onSuccess(Object obj) {
									PeopleEntity entity = (PeopleEntity) obj;
									stopProgressDialog();
									Intent mIntent = new Intent(mContext, PersonDataActivity.class);
									mIntent.putExtra("persenData", entity.getNickname());
									setResult(UPDATE_NICKNAME, mIntent);
									finish();
								}

								@Override
								public void onFailure(int statusCode, String error) {
									stopProgressDialog();
								}
							});
				} else {
					stopProgressDialog();
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.personData_toast_null));
				}
				break;

			case UPDATE_SIGNATURE:
				String data = person_update_signature.getText().toString();
				// Unlike the nickname, this is an exact empty check. A signature made only of
				// spaces is still sent.
				if ("".equals(data)) {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.personData_toast_null));
				} else {
					action.Maintain_Signature(mContext, userID, data, true, new AsyncHandler() {
						@Override
						public void onSuccess(Object obj) {
							PeopleEntity entity = (PeopleEntity) obj;
							stopProgressDialog();
							Intent mIntent = new Intent(mContext, PersonDataActivity.class);
							mIntent.putExtra("persenData", entity.getSignature());
							setResult(UPDATE_SIGNATURE, mIntent);
							finish();
						}

						@Override
						public void onFailure(int statusCode, String error) {
							stopProgressDialog();
						}
					});
				}
				break;

			case UPDATE_ADDRESS:
				String address = clear_edittext.getText().toString();
				// The address uses the same exact empty check, so whitespace-only text passes it.
				if ("".equals(address)) {
					BaseToast.makeShortToast(mContext, getResources().getString(R.string.personData_toast_null));
				} else {
					action.Maintain_Address(mContext, userID, address, true, new AsyncHandler() {
						@Override
						public void onSuccess(Object obj) {
							PeopleEntity entity = (PeopleEntity) obj;
							stopProgressDialog();
							Intent mIntent = new Intent(mContext, PersonDataActivity.class);
							mIntent.putExtra("persenData", entity.getAddress());
							setResult(UPDATE_ADDRESS, mIntent);
							finish();
						}

						@Override
						public void onFailure(int statusCode, String error) {
							stopProgressDialog();
						}
					});
				}
				break;

			case UPDATE_TRIP_NAME:
				// The trip name is not saved here. The text goes back to the caller, which decides
				// what to do with it.
				Intent tripIntent = new Intent();
				String tripData = person_update_signature.getText().toString();
				tripIntent.putExtra("result", tripData);
				setResult(RESULT_OK, tripIntent);
				finish();
				break;

		}
	}

	/**
	 * Looks up all views and registers this activity as their click listener, so every tap reaches
	 * onClick. It then applies Theme sizes to text, the title bar height and the Save margin.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_save_update = (TextView) findViewById(R.id.bt_save_update);
		bt_cancel = (TextView) findViewById(R.id.bt_cancel);
		person_update_signature = (EditText) findViewById(R.id.person_update_signature);
		clear_edittext = (ClearEditText) findViewById(R.id.clear_edittext);
		personData_KeepSerect = (TextView) findViewById(R.id.personData_KeepSerect);
		personData_Male = (TextView) findViewById(R.id.personData_Male);
		personData_Female = (TextView) findViewById(R.id.personData_Female);
		persenData_title = (LinearLayout) findViewById(R.id.persenData_title);

		personData_Female.setOnClickListener(this);
		personData_Male.setOnClickListener(this);
		personData_KeepSerect.setOnClickListener(this);
		bt_save_update.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		Theme.setTextSize(clear_edittext, Theme.size30);
		Theme.setTextSize(personData_KeepSerect, Theme.size30);
		Theme.setTextSize(personData_Male, Theme.size30);
		Theme.setTextSize(personData_Female, Theme.size30);

		Theme.setTextSize(tv_title, Theme.size40);
		Theme.setTextSize(bt_save_update, Theme.size32);
		Theme.setTextSize(bt_cancel, Theme.size32);
		Theme.setViewSize(persenData_title, LinearLayout.LayoutParams.MATCH_PARENT, Theme.pix(90));
		Theme.setViewMargin(bt_save_update, 0, 0, Theme.pix(10), 0);

		// This must come after setOnClickListener, because registering a listener makes a view
		// clickable. Save stays disabled until a text watcher enables it.
		bt_save_update.setClickable(false);
	}

	/**
	 * Loads the user id, then shows only the input that this type needs and fills it. For nickname
	 * and address that is the clear_edittext, prefilled from preferences. Signature and trip name
	 * use the multi-line field.
	 */
	private void initViewData() {
		userID = UserPreference.getEncrpSettingString(mContext, UserPreference.user_id);
		switch (type) {
			case UPDATE_NICKNAME:
				tv_title.setText(getResources().getString(R.string.personData_title_nickname));
				String nickname = UserPreference.getEncrpSettingString(mContext, UserPreference.user_nickname);

				person_update_signature.setVisibility(View.GONE);
				clear_edittext.setVisibility(View.VISIBLE);
				// The text is set before the watcher is attached, so the prefill does not enable
				// Save. The user has to edit first.
				clear_edittext.setText(nickname);

				// onTextChanged stores the current text, and afterTextChanged, which follows it
				// for each edit, reads that stored text to enable or disable Save. For example,
				// deleting the last character gives a length of 0, so the button turns grey and
				// stops accepting clicks.
				clear_edittext.addTextChangedListener(new TextWatcher() {
					private int editStart;
					private int editEnd;
					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						editStart = clear_edittext.getSelectionStart();
						editEnd = clear_edittext.getSelectionEnd();
						// Only an empty field disables Save here. Whitespace still counts as
						// content.
						if (temp.length() > 0) {
							bt_save_update.setTextColor(getResources().getColor(R.color.white));
							bt_save_update.setClickable(true);
						} else {
							bt_save_update.setTextColor(getResources().getColor(R.color.editText_isNo));
							bt_save_update.setClickable(false);
						}
					}
				});
				break;

			case UPDATE_GENDER:
				clear_edittext.setVisibility(View.GONE);
				// For gender, Save is hidden rather than removed, and each option tap saves
				// straight away through updataGender.
				bt_save_update.setVisibility(View.INVISIBLE);
				personData_KeepSerect.setVisibility(View.VISIBLE);
				personData_Male.setVisibility(View.VISIBLE);
				personData_Female.setVisibility(View.VISIBLE);

				Theme.setViewMargin(personData_KeepSerect, 0, Theme.pix(10), 0, 0);
				Theme.setViewMargin(personData_Male, 0, Theme.pix(10), 0, 0);
				Theme.setViewMargin(personData_Female, 0, Theme.pix(10), 0, 0);

				tv_title.setText(getResources().getString(R.string.personData_title_gender));
				break;

			case UPDATE_SIGNATURE:
				tv_title.setText(getResources().getString(R.string.personData_title_signature));
				String signature = UserPreference.getEncrpSettingString(mContext, UserPreference.user_signature);

				person_update_signature.setVisibility(View.VISIBLE);
				clear_edittext.setVisibility(View.GONE);
				// As with the nickname, the stored signature is set before its watcher exists, so
				// Save starts disabled.
				person_update_signature.setText(signature);

				person_update_signature.addTextChangedListener(new TextWatcher() {
					private int editStart;
					private int editEnd;
					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						editStart = person_update_signature.getSelectionStart();
						editEnd = person_update_signature.getSelectionEnd();
						if (temp.length() > 0) {
							bt_save_update.setTextColor(getResources().getColor(R.color.white));
							bt_save_update.setClickable(true);
						} else {
							bt_save_update.setTextColor(getResources().getColor(R.color.editText_isNo));
							bt_save_update.setClickable(false);
						}

					}
				});
				break;
			case UPDATE_ADDRESS:
				clear_edittext.setVisibility(View.VISIBLE);
				person_update_signature.setVisibility(View.GONE);
				tv_title.setText(getResources().getString(R.string.personData_title_address));
				String address = UserPreference.getEncrpSettingString(mContext, UserPreference.user_address);
				// The stored address prefill also goes in before the watcher is attached.
				clear_edittext.setText(address);

				clear_edittext.addTextChangedListener(new TextWatcher() {
					private int editStart;
					private int editEnd;
					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						editStart = clear_edittext.getSelectionStart();
						editEnd = clear_edittext.getSelectionEnd();
						if (temp.length() > 0) {
							bt_save_update.setTextColor(getResources().getColor(R.color.white));
							bt_save_update.setClickable(true);
						} else {
							bt_save_update.setTextColor(getResources().getColor(R.color.editText_isNo));
							bt_save_update.setClickable(false);
						}
					}
				});
				break;

			case UPDATE_TRIP_NAME:
				// The title is a fixed string rather than a resource. The field is filled from the
				// caller's "tripName" extra.
				tv_title.setText("编辑行程名称");
				person_update_signature.setVisibility(View.VISIBLE);
				clear_edittext.setVisibility(View.GONE);
				person_update_signature.setText(getIntent().getStringExtra("tripName"));
				person_update_signature.addTextChangedListener(new TextWatcher() {
					private int editStart;
					private int editEnd;
					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						editStart = person_update_signature.getSelectionStart();
						editEnd = person_update_signature.getSelectionEnd();
						// Same enable rule as the other watchers, applied to the trip name field.
						if (temp.length() > 0) {
							bt_save_update.setTextColor(getResources().getColor(R.color.white));
							bt_save_update.setClickable(true);
						} else {
							bt_save_update.setTextColor(getResources().getColor(R.color.editText_isNo));
							bt_save_update.setClickable(false);
						}
					}
				});
				break;
		}

	}


	/**
	 * On the first back press this finishes without setting a result, so the caller gets the
	 * default canceled result. Repeat events from a held key go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
