/*
 * Search entry screen with a keyword box, a row of hot-search labels fetched from the server, and
 * a list of past searches kept in shared preferences. The range extra chooses both the preference
 * file for the history and the results screen to open. With range 1 or 2 these are set up; any
 * other value makes initSearchHistory and goToSearch do nothing beyond creating the adapter.
 * Tapping a hot label or a history row, or pressing the keyboard's search key, fills the box and
 * calls goToSearch. goToSearch saves the keyword at the front of the history before launching the
 * results screen. onResume rebuilds the history list so it reflects searches made since.
 */
package com.telsadex.hexinlvxing.localPeopleActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.action.HotSearchAction;
import com.telsadex.hexinlvxing.base.BaseActivity;
import com.telsadex.hexinlvxing.entity.HotSearchEntity;
import com.telsadex.hexinlvxing.entity.HotSearchListEntity;
import com.telsadex.hexinlvxing.entity.SearchAutoDataEntity;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;
import com.telsadex.hexinlvxing.localPeopleActivity.adapter.SearchAutoAdapter;
import com.telsadex.hexinlvxing.ui.ClearEditText;
import com.telsadex.hexinlvxing.utils.BaseToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class HotSearchActivity extends BaseActivity implements
		TextView.OnEditorActionListener {
	private ListView mAutoListView;
	private LinearLayout mLvHotLabel;
	/**
	 * page and pageSize are used only for the hot-search request, which asks for the first page of
	 * five labels.
	 */
	private int page = 1;
	private int pageSize = 5;
	/**
	 * Names both the preference file and the key inside it that hold the comma-joined history for
	 * range 2. SEARCH_HISTORY does the same for range 1.
	 */
	public static final String RECOMMEND_SEARCH_HISTORY = "recommend_search_history";
	public static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	private ClearEditText mSearchKeyword;
	private int range;
	private HotSearchAction hotSearchAction;
	private HotSearchListEntity hotSearchEntity;
	private SearchAutoAdapter mSearchAutoAdapter;
	private TextWatcher mSearchWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras. A missing range reads as 0, which matches
		// neither history branch nor either search target.
		range = this.getIntent().getExtras().getInt("range");
		Log.d("range", range + "");
		mContext = this;
		addContentView(R.layout.search_layout, SearchTitle, null);
		// The back button is hidden, so cancelButton is the way this screen finishes.
		this.getBack().setVisibility(View.GONE);
		initView();
		// initView must run first, because initSearchHistory attaches its text watcher to
		// mSearchKeyword.
		initSearchHistory(range);
		hotSearchAction = HotSearchAction.getInstance();
		hotSearchAction.getHotSearchList(mContext, page, pageSize, null, range,
				true, searchAsyncHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter and list bindings are rebuilt on every resume, so history saved by
		// goToSearch before leaving is shown on return. On first start this runs right after the
		// same call in onCreate.
		initSearchHistory(range);
	}

	private void initSearchHistory(final int range) {
		mSearchAutoAdapter = new SearchAutoAdapter(this, 10, this, range);
		mAutoListView = (ListView) findViewById(R.id.lv);
		mAutoListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (range == 1) {
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
					MODE_PRIVATE);
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout footView = (LinearLayout) inflater.inflate(
					R.layout.clear_bt, null);
			Button mClearBt = (Button) footView.findViewById(R.id.mClearBt);
			// The footer-count check keeps a single clear-history footer on the list however often
			// this method runs.
			if (mAutoListView.getFooterViewsCount() == 0) {
				mAutoListView.addFooterView(footView);
			}

			mClearBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSearchHistory(range);
				}
			});
			// An empty preference file hides the history list; words kept since show it again.
			if (sp.getAll().size() <= 0) {
				mAutoListView.setVisibility(View.GONE);
			} else {
				mAutoListView.setVisibility(View.VISIBLE);
			}
			mAutoListView.setAdapter(mSearchAutoAdapter);
			mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					SearchAutoDataEntity data = (SearchAutoDataEntity) mSearchAutoAdapter
							.getItem(position);
					mSearchKeyword.setText(data.getContent());
					goToSearch(range);
				}
			});
			// The previous call's watcher is removed before a new one is added. Without this,
			// repeated calls from onCreate and each onResume would stack filters on the box.
			mSearchKeyword.removeTextChangedListener(mSearchWatcher);
			mSearchWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each text change filters the history adapter by the box's current text.
					mSearchAutoAdapter.performFiltering(s);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			};
			mSearchKeyword.addTextChangedListener(mSearchWatcher);
		} else if (range == 2) {
			SharedPreferences sp = getSharedPreferences(
					RECOMMEND_SEARCH_HISTORY, MODE_PRIVATE);
			LayoutInflater inflater = getLayoutInflater();
			LinearLayout footView = (LinearLayout) inflater.inflate(
					R.layout.clear_bt, null);
			Button mClearBt = (Button) footView.findViewById(R.id.mClearBt);
			if (mAutoListView.getFooterViewsCount() == 0) {
				mAutoListView.addFooterView(footView);
			}

			mClearBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearSearchHistory(range);
				}
			});
			if (sp.getAll().size() <= 0) {
				mAutoListView.setVisibility(View.GONE);
			} else {
				mAutoListView.setVisibility(View.VISIBLE);
			}
			mAutoListView.setAdapter(mSearchAutoAdapter);
			mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					SearchAutoDataEntity data = (SearchAutoDataEntity) mSearchAutoAdapter
							.getItem(position);
					mSearchKeyword.setText(data.getContent());
					goToSearch(range);
				}
			});
			mSearchKeyword.removeTextChangedListener(mSearchWatcher);
			mSearchWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mSearchAutoAdapter.performFiltering(s);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			};
			mSearchKeyword.addTextChangedListener(mSearchWatcher);
		}
	}

	/**
	 * @Description 初始化UI，包括控件的点击交互
	 */
	private void initView() {
		mSearchKeyword = getmSearchKeyword();
		mSearchKeyword.setFocusableInTouchMode(true);
		// The box takes focus, and the soft keyboard is toggled, which opens it when hidden, so
		// typing can start at once.
		mSearchKeyword.requestFocusFromTouch();
		// Setting the search IME action routes the keyboard's search key to onEditorAction.
		mSearchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchKeyword.setOnEditorActionListener(this);
		InputMethodManager imm = (InputMethodManager) mSearchKeyword
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mAutoListView = (ListView) findViewById(R.id.lv);
		mLvHotLabel = (LinearLayout) findViewById(R.id.mLvHotLabel);
	}

	private AsyncHandler searchAsyncHandler = new AsyncHandler() {

		@Override
		public void onSuccess(Object obj) {
			// Each returned hot-search entry becomes one label inflated into mLvHotLabel; an empty
			// content list adds no labels. A tap copies the label's text into the box and searches
			// in the current range.
			hotSearchEntity = (HotSearchListEntity) obj;
			final LayoutInflater inflater = LayoutInflater.from(mContext);
			for (int i = 0; i < hotSearchEntity.getContent().size(); i++) {
				final TextView tv = (TextView) inflater.inflate(
						R.layout.hot_search_label, mLvHotLabel, false);
				HotSearchEntity hotSearch = hotSearchEntity.getContent().get(i);
				tv.setText(hotSearch.getName());
				mLvHotLabel.addView(tv);
				mLvHotLabel.getChildAt(i).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mSearchKeyword.setText(tv.getText());
								goToSearch(range);
							}
						});
			}
		}

		@Override
		public void onFailure(int statusCode, String errorResponse) {
			// Failure only shows a toast; the label row stays empty and no retry is made.
			BaseToast.makeShortToast(HotSearchActivity.this,
					getResources().getString(R.string.check_user_network));
		}
	};

	/**
	 * The history is saved before the adapter reloads it, so the new keyword appears on return.
	 * The results screen gets the trimmed keyword under "search_keyword". An empty keyword still
	 * opens that screen, although saveSearchHistory stores nothing for it.
	 */
	private void goToSearch(int range) {
		if (range == 1) {
			Intent intent = new Intent();
			intent.setClass(this, LocalSearchResultActivity.class);
			saveSearchHistory(range);
			mSearchAutoAdapter.initSearchHistory(range);
			Bundle bundle = new Bundle();
			bundle.putString("search_keyword", mSearchKeyword.getText()
					.toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (range == 2) {
			Intent intent = new Intent();
			intent.setClass(this, LocalRecommendSearchResultActivity.class);
			saveSearchHistory(range);
			mSearchAutoAdapter.initSearchHistory(range);
			Bundle bundle = new Bundle();
			bundle.putString("search_keyword", mSearchKeyword.getText()
					.toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void clearSearchHistory(int range) {
		// When the file has entries, all its keys are cleared with a synchronous commit, the
		// adapter reloads, and the list is hidden. When it is already empty, only the adapter
		// reloads.
		if (range == 1) {
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			HashMap map = (HashMap) sp.getAll();
			if (map.size() > 0) {
				editor.clear();
				editor.commit();
				mSearchAutoAdapter.initSearchHistory(range);
				mAutoListView.setAdapter(mSearchAutoAdapter);
				mAutoListView.setVisibility(View.GONE);
			} else {
				mSearchAutoAdapter.initSearchHistory(range);
			}
		} else if (range == 2) {
			SharedPreferences sp = getSharedPreferences(
					RECOMMEND_SEARCH_HISTORY, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			HashMap map = (HashMap) sp.getAll();
			if (map.size() > 0) {
				editor.clear();
				editor.commit();
				mSearchAutoAdapter.initSearchHistory(range);
				mAutoListView.setAdapter(mSearchAutoAdapter);
				mAutoListView.setVisibility(View.GONE);
			} else {
				mSearchAutoAdapter.initSearchHistory(range);
			}
		}
	}

	/**
	 * 
	 * @Description 保存搜索历史，更新排序
	 */
	private void saveSearchHistory(int range) {
		// History is one comma-terminated string stored under a key equal to the file name, newest
		// first. A repeated keyword moves to the front instead of appearing twice. For example,
		// stored "b,a," with keyword "a" splits to [b, a] because split drops trailing empty
		// strings; "a" is removed and reinserted at index 0, giving "a,b,". A blank or
		// whitespace-only keyword saves nothing.
		if (range == 1) {
			String text = mSearchKeyword.getText().toString().trim();
			if (text.length() >= 1) {
				SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
						MODE_PRIVATE);
				String longhistory = sp.getString(SEARCH_HISTORY, "");

				// Splitting an empty stored string yields one empty element, so the list has at
				// least one entry at this point.
				String[] tmpHistory = longhistory.split(",");
				ArrayList<String> history = new ArrayList<String>(
						Arrays.asList(tmpHistory));
				if (history.size() > 0) {
					int i = 0;
					// Only the first matching entry is removed; break ends the scan.
					for (; i < history.size(); i++) {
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
						sb.append(history.get(i) + ",");
					}
					sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
				} else {
					sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
				}
			}
		} else if (range == 2) {
			// Same ordering and storage as range 1, using the RECOMMEND_SEARCH_HISTORY file and
			// key.
			String text = mSearchKeyword.getText().toString().trim();
			if (text.length() >= 1) {
				SharedPreferences sp = getSharedPreferences(
						RECOMMEND_SEARCH_HISTORY, MODE_PRIVATE);
				String longhistory = sp.getString(RECOMMEND_SEARCH_HISTORY, "");

				String[] tmpHistory = longhistory.split(",");
				ArrayList<String> history = new ArrayList<String>(
						Arrays.asList(tmpHistory));
				if (history.size() > 0) {
					int i = 0;
					for (; i < history.size(); i++) {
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
						sb.append(history.get(i) + ",");
					}
					sp.edit().putString(RECOMMEND_SEARCH_HISTORY, sb.toString())
							.commit();
				} else {
					sp.edit().putString(RECOMMEND_SEARCH_HISTORY, text + ",")
							.commit();
				}
			}
		}
	}

	@Override
	public void cancelButton() {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only for the search action, marking the event handled. Other editor actions
		// return false and get default handling.
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			goToSearch(range);
			flag = true;
		}
		return flag;
	}
}
