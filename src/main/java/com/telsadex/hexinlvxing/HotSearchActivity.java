/*
 * Search entry screen. On creation it fetches hot-search keywords on a background thread and then,
 * through the handler, turns them into tappable labels. The action bar holds a search box, and
 * typing in it filters a history list. Every way into a search (a hot label, a history row, an
 * auto_add view or the keyboard's search key) sets the box text and calls goToSearch. goToSearch
 * records the keyword as a comma-joined string in the SEARCH_HISTORY preferences, reloads the
 * adapter's history and opens LocalSearchResult with the trimmed keyword. The search box and the
 * adapter are created in onCreateOptionsMenu, so they exist only once the menu has been built.
 */
package com.telsadex.hexinlvxing;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.telsadex.Jsondata.HotSearch;
import com.telsadex.hexinlvxing.download.DataDownload;
import com.telsadex.hexinlvxing.entity.SearchAutoDataEntity;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.SearchAutoAdapter;
import com.telsadex.hexinlvxing.ui.ClearEditText;
import com.telsadex.hexinlvxing.utils.CheckNetConnect;
import com.telsadex.hexinlvxing.utils.FindViewByActionBar;
import com.telsadex.hexinlvxing.utils.UrlConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HotSearchActivity extends Activity implements OnClickListener,
		OnEditorActionListener {

	/**
	 * The same name serves as the preferences file and as the single key stored inside it.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Message codes for the handler; NO_RESULT reaches it but matches no case, so no hot labels
	 * are built.
	 */
	private static final int GET_HOT_SEARCH = 1;
	private static final int NO_RESULT = 0;
	private static final int DELETE_HISTORY = 3;

	private ListView mAutoListView;
	private SearchAutoAdapter mSearchAutoAdapter;
	private Button mCancel;
	private ClearEditText mSearchKeyword;
	private TextView tv_clear;
	private ActionBar actionBar;

	private LinearLayout mLvHotLabel;
	private List<HotSearch> hotSearchs = new ArrayList<HotSearch>();
	private String[] values = new String[] { "满族", "金钱腿", "石林", "九乡", "滇池",
			"映象", "木雕", "记忆", "昆明", "踩花节", "丽江", "大理" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_search);
		initViews();

		// The download starts only when a network is connected; otherwise a toast is shown and the
		// hot-label container stays empty.
		if (CheckNetConnect.isNetworkConnected(HotSearchActivity.this)) {
			new Thread(runnable).start();
		} else {
			Toast.makeText(getApplicationContext(), "亲，请检查您的网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes the framework call onCreateOptionsMenu again, which rebuilds the action bar views
		// and reruns initSearchHistory.
		invalidateOptionsMenu();
	}

	private void initViews() {
		mLvHotLabel = (LinearLayout) findViewById(R.id.mLvHotLabel);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		// The clear label starts hidden and ignores taps.
		tv_clear.setClickable(false);
		tv_clear.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_back_search_hot);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		initActionBarViews();
		setActionBarViews();

		// Must follow initActionBarViews, because initSearchHistory attaches a watcher to
		// mSearchKeyword.
		initSearchHistory();
		return true;
	}

	@Override
	public void invalidateOptionsMenu() {
		super.invalidateOptionsMenu();
	}

	private void setActionBarViews() {
		mCancel.setOnClickListener(this);
		mSearchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchKeyword.setOnEditorActionListener(this);
	}

	private void initActionBarViews() {
		mSearchKeyword = (ClearEditText) FindViewByActionBar.findViewByActionBar(
				actionBar, R.id.search_keyword);
		mSearchKeyword.setFocusable(true);
		mSearchKeyword.setFocusableInTouchMode(true);
		mSearchKeyword.requestFocus();
		mSearchKeyword.requestFocusFromTouch();

		InputMethodManager inputManager = (InputMethodManager) mSearchKeyword
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips keyboard visibility; with the box just focused, this brings the
		// keyboard up when it was hidden.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		mCancel = (Button) FindViewByActionBar.findViewByActionBar(actionBar,
				R.id.GoBtn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.GoBtn:
			finish();
			break;
		// auto_add views carry their SearchAutoDataEntity as the view tag, and its content becomes
		// the keyword.
		case R.id.auto_add:
			SearchAutoDataEntity data = (SearchAutoDataEntity) v.getTag();
			mSearchKeyword.setText(data.getContent());
			goToSearch();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on a worker thread. It posts the downloaded string under "result", tagged
	 * GET_HOT_SEARCH when non-null and NO_RESULT otherwise, and leaves all view work to the
	 * handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			DataDownload dataDownload = new DataDownload();
			String result = dataDownload.initpost(UrlConstants.HOT_SEARCH_URL);
			Message msg = new Message();
			if (result != null) {
				msg.what = GET_HOT_SEARCH;
			} else {
				msg.what = NO_RESULT;
			}
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			switch (msg.what) {
			case GET_HOT_SEARCH:
				DecodeJson dJson = new DecodeJson(getApplicationContext());
				hotSearchs = dJson.HotSearchDecode(result);
				initHotSearchData();
				break;
			case DELETE_HISTORY:
				// Setting the adapter again refreshes its rows after a clear; the list is then
				// hidden because no history remains.
				mAutoListView.setAdapter(mSearchAutoAdapter);
				mAutoListView.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void initHotSearchData() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Each label is appended in order. getChildAt(i) is the label just added only when
		// mLvHotLabel had no children before the loop.
		for (int i = 0; i < hotSearchs.size(); i++) {
			final TextView tv = (TextView) inflater.inflate(
					R.layout.hot_search_label, mLvHotLabel, false);
			HotSearch hotSearch = hotSearchs.get(i);
			tv.setText(hotSearch.getName());
			mLvHotLabel.addView(tv);
			mLvHotLabel.getChildAt(i).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The captured tv makes each listener search with its own label's
							// text.
							mSearchKeyword.setText(tv.getText());
							goToSearch();
						}
					});
		}
	}

	/**
	 * Moves the trimmed keyword to the front of the stored list and drops an earlier copy of it.
	 * For example, stored "a,b," splits to [a, b], because split drops trailing empty strings.
	 * Saving "b" removes it at index 1 and inserts it at index 0, which writes "b,a,". Blank input
	 * writes nothing.
	 */
	private void saveSearchHistory() {
		String text = mSearchKeyword.getText().toString().trim();
		if (text.length() < 1) {
			return;
		}
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
				Context.MODE_PRIVATE);
		String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
		ArrayList<String> history = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (history.size() > 0) {
			int i = 0;
			for (i = 0; i < history.size(); i++) {
				if (text.equals(history.get(i))) {
					history.remove(i);
					break;
				}
			}
			history.add(0, text);
		}

		if (history.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < history.size(); i++) {
				// Every entry, including the last, is followed by a comma.
				sb.append(history.get(i) + ",");
			}
			sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
		} else {
			sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
		}

	}

	private void initSearchHistory() {
		mSearchAutoAdapter = new SearchAutoAdapter(this, 10, this, 1);
		mAutoListView = (ListView) findViewById(R.id.lv);
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
				Context.MODE_PRIVATE);
		LinearLayout footView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.clear_bt, null);
		Button mClearBt = (Button) footView.findViewById(R.id.mClearBt);
		// This method reruns on each menu rebuild, so the check keeps the clear-button footer from
		// being added twice.
		if (mAutoListView.getFooterViewsCount() == 0) {
			mAutoListView.addFooterView(footView);
		}
		mClearBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSearchHistory();
			}
		});
		// The list is shown only when the preferences file holds at least one key.
		if (sp.getAll().size() <= 0) {
			mAutoListView.setVisibility(View.GONE);
		} else {
			mAutoListView.setVisibility(View.VISIBLE);
		}
		mAutoListView.setAdapter(mSearchAutoAdapter);
		mAutoListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAutoDataEntity data = (SearchAutoDataEntity) mSearchAutoAdapter
						.getItem(position);
				mSearchKeyword.setText(data.getContent());
				goToSearch();
			}
		});
		mSearchKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit passes the current box text to the adapter's performFiltering.
				mSearchAutoAdapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void clearSearchHistory() {
		SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		HashMap<String, Object> map = (HashMap<String, Object>) sp.getAll();
		// Storage is cleared and DELETE_HISTORY is sent only when something was stored; in both
		// branches the adapter reloads its history.
		if (map.size() > 0) {
			editor.clear();
			editor.commit();
			mSearchAutoAdapter.initSearchHistory(1);
			handler.sendEmptyMessage(DELETE_HISTORY);
		} else {
			mSearchAutoAdapter.initSearchHistory(1);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the search action; any other action is left to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			goToSearch();
			return true;
		}
		return false;
	}

	private void goToSearch() {
		Intent intent = new Intent();
		intent.setClass(this, LocalSearchResult.class);
		// History is saved first and the adapter reloaded, so the new keyword is listed on return;
		// the intent gets the same trimmed text under "search_keyword".
		saveSearchHistory();
		mSearchAutoAdapter.initSearchHistory(1);
		Bundle bundle = new Bundle();
		bundle.putString("search_keyword", mSearchKeyword.getText().toString()
				.trim());
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
