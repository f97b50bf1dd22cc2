/*
 * Shows product search results for the keyword SearchActivity passes in the "key" extra.
 * ListBaseActivity drives the loading: refreashData fetches page 1 and replaces the adapter on the
 * UI thread, and loadMoreData advances currentPage and fetches the next page into mDatas.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.adapter.SearchItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class SearchListActivity extends ListBaseActivity {

	private SearchItemAdapter mAdapter;
	/**
	 * Null until the first fetch; initView builds the adapter with null, and the first refresh
	 * installs a new adapter with the fetched list.
	 */
	private List<ProductEntity> mDatas = null;

	String mKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getString gives null when the extra is missing; initView checks for that before
			// showing the title.
			mKey = extras.getString("key");

		}
		initView();
	}

	protected void initView() {
		super.initView();
		if (mKey != null && !mKey.equals("")) {
			TextView tv = (TextView) findViewById(R.id.textView1);
			tv.setText("搜索结果：" + mKey);
		}
		mAdapter = new SearchItemAdapter(this, mDatas);
		setAdapter(mAdapter);
	}

	@Override
	public void loadMoreData() throws Exception {
		// The page is advanced before the fetch; if the fetch throws, LoadDatasTask gives it back.
		currentPage++;
		// The current list is passed in, and the returned list replaces mDatas.
		mDatas = NetBiz.getSearch(currentPage, mDatas, mKey);
	}

	@Override
	protected void onRefreshComplete() {
	}

	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				// The old list is dropped before the page-1 fetch, so getSearch receives null.
				mDatas = null;
				mDatas = NetBiz.getSearch(1, mDatas, mKey);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A new adapter is built and set on the UI thread, and the no-data view is
						// enabled when the fetch returned no items.
						mAdapter = null;

						mAdapter = new SearchItemAdapter(SearchListActivity.this, mDatas);
						mAdapter.setDatas(mDatas);
						 setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						setNodataEnable(mDatas.size() <= 0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				isLoadingDataFromNetWork = false;
				// A fetch failure returns TIP_ERROR_SERVER and no network returns
				// TIP_ERROR_NO_NETWORK. -1 means the load was posted successfully.
				return Constants.TIP_ERROR_SERVER;
			}
		} else {
			// Without a network connection, the flags record the failure and no fetch is
			// attempted.
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_NO_NETWORK;
		}

		return -1;
	}

}
