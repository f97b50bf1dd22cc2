/*
 * Home list screen that fetches the buy page's sections from NetBiz and shows them through
 * BuyTabItemAdapter, driven by ListBaseActivity's load task. A refresh fetches page 1 into mDatas
 * on a worker thread and hands it to the adapter on the UI thread; later pages are fetched into
 * that same object.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.BuyTabItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.BuyEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

/**
 * 首页: slides, flash sale, features and the group buys (BuyTabItemAdapter), paged.
 */
public class BuyActivity extends ListBaseActivity {

	private BuyTabItemAdapter mAdapter;

	/**
	 * Null until the first refresh succeeds; the adapter is built with this null and only gets
	 * data through setDatas.
	 */
	private BuyEntity mDatas = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new BuyTabItemAdapter(this, mDatas, mXListView);
		setAdapter(mAdapter);
	}

	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			// Returned to ListBaseActivity's task, which picks its toast by comparing this result
			// with its Constants tip codes.
			return 274;
		}
		try {
			// The task has already reset currentPage to 1 before calling this, so the next
			// load-more asks for page 2.
			mDatas = NetBiz.getBuyItems(1, null);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Adapter and list changes are posted to the UI thread because this method
					// runs on the task's worker thread.
					mAdapter.setDatas(mDatas);
					setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isLoadingDataFromNetWork = false;
			return 275;
		}
		return -1;
	}

	/**
	 * The next page of group buys is added to the list the adapter shows; the base notifies it.
	 */
	@Override
	public void loadMoreData() throws Exception {
		currentPage++;
		NetBiz.getBuyItems(currentPage, mDatas);
	}

	@Override
	protected void onRefreshComplete() {
		// Sets both pull directions after every load, so the list can be refreshed from the top
		// and paged from the bottom.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

}
