/*
 * Search entry screen: a keyword typed and confirmed with Enter is saved to a ten-slot history and
 * opened in SearchListActivity, while tapping a history row searches again without saving. History
 * is stored in SharedPreferences under the key names that initData writes into the static
 * HISTORY_KEYS before initView reads them. getData rebuilds the shared data list from those keys
 * and adds one placeholder row at its end; saveKey relies on that row being there, and refreshList
 * rebinds the list after each change.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页
 * 
 */
public class SearchActivity extends ListBaseActivity implements OnItemClickListener {
	/**
	 * Preference key names key0 to key9, filled by initData; the array is static, so all instances
	 * share it.
	 */
	private static String[] HISTORY_KEYS = new String[10];
	private static final String SHAREDPREFERENCES_NAME = "my_search";

	ListView historyListView;
	/**
	 * Backing list of the history adapter; after getData it holds the saved keywords newest first,
	 * followed by one placeholder row.
	 */
	List<String> data = new ArrayList<String>(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initData must run before initView, which reads the history through HISTORY_KEYS.
		initData();
		initView();
	}

	 protected void initView() {
		super.initView();
		Button btn_search_close = (Button) findViewById(R.id.btn_search_close);

		final EditText edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setFocusable(true);
		edit_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down Enter is handled, so one press searches once; an empty keyword
				// shows a toast, refocuses the box and leaves the event unconsumed.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					String keyword = edit_search.getText().toString();
					if (!keyword.equals("")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						goSearch(keyword, true);
						edit_search.setText("");
						return true;
					} else {
						ToastUtils.show(SearchActivity.this, R.string.input_search);
						edit_search.setFocusable(true);
						edit_search.setFocusableInTouchMode(true);
						edit_search.requestFocus();
					}
				}
				return false;
			}
		});

		edit_search.setFocusable(true);
		edit_search.setFocusableInTouchMode(true);
		edit_search.requestFocus();

		// Focusing the box and calling showSoftInput opens the keyboard as soon as the screen
		// appears.
		InputMethodManager inputManager = (InputMethodManager) edit_search.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit_search, 0);
		edit_search.setText("");

		btn_search_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
			}
		});

		historyListView = (ListView) findViewById(R.id.listView1);
		historyListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getData()));
		historyListView.setOnItemClickListener(this);

		View clear = findViewById(R.id.btnReset);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearData();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The placeholder row with the ten_all or no_search text is not a keyword, so tapping it
		// does nothing.
		String keyword = (String) parent.getItemAtPosition(position);
		if (!(keyword.equals(getResources().getString(R.string.ten_all))
				|| keyword.equals(getResources().getString(R.string.no_search)))) {
			goSearch(keyword, false);
		}
	}

	/**
	 * 
	 * @param keyword
	 *            搜索关键字
	 * @param save
	 *            true 则 保到历史。默认从ListView列表中备显示的，不保存。
	 */
	void goSearch(String keyword, boolean save) {
		// Only typed searches are saved; rerunning one from the history leaves the order
		// unchanged.
		if (save) {
			saveKey(keyword);
			refreshList();
		}
		Intent intent = new Intent(this, SearchListActivity.class);
		intent.putExtra("key", keyword);
		startActivity(intent);
	}

	void saveKey(String key) {
		// subList drops the trailing placeholder and is a view of data, so inserts also change
		// data. For example, data [a, b, ten_all] gives tData [a, b], and saving c makes it [c, a,
		// b]. With ten entries already, the tenth is removed first so the history stays at ten.
		List<String> tData = data.subList(0, data.size() - 1);
		if (tData.size() < 10) {
			tData.add(0, key);
		} else {
			tData.remove(9);
			tData.add(0, key);
		}
		SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clearing first and rewriting from key0 moves every entry down one slot, so slot order
		// matches list order.
		editor.clear();
		for (int i = 0; i < tData.size(); i++) {
			// HISTORY_KEYS must already be filled by initData, or the keys would be null.
			editor.putString(HISTORY_KEYS[i], tData.get(i));
		}
		editor.commit();
	}

	/**
	 * SharedPreferences
	 */
	private List<String> getData() {
		// Empty or missing slots are skipped, so gaps among the keys leave no blank rows.
		data.clear();
		for (int i = 0; i < HISTORY_KEYS.length; i++) {
			String resultStr = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).getString(HISTORY_KEYS[i], "");
			if (resultStr != null && !resultStr.equals("")) {
				data.add(resultStr);
			}
		}
		if (data.size() > 0) {
			data.add(this.getResources().getString(R.string.ten_all));
		} else {
			data.add(this.getResources().getString(R.string.no_search));
		}
		return data;
	}

	void initData() {
		for (int i = 0; i < HISTORY_KEYS.length; i++) {
			HISTORY_KEYS[i] = "key" + i;
		}
	}

	/**
	 * Removes every entry in the file and then rebinds, so the list shows only the no_search row.
	 */
	void clearData() {
		SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.clear();
		editor.commit();
		refreshList();
	}

	void refreshList() {
		historyListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getData()));
	}

}
