/*
 * Recommended-products list that fetches ProductEntity pages through NetBiz.getHotItems for
 * category mCategory. refreashData and changeData both fetch page 1. refreashData builds a new
 * adapter, while changeData reuses the existing adapter and shows its banner. Choosing a non-zero
 * category opens CategoryActivity instead of filtering this list.
 */
package com.obroza.seller.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.HotTabItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

/**
 * 推荐列表
 *
 */
public class HotActivity extends ListBaseActivity {

	private HotTabItemAdapter mAdapter;

	private List<ProductEntity> mDatas = null;

	/**
	 * Nothing shown here changes this value, so every fetch uses category 0.
	 */
	int mCategory = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new HotTabItemAdapter(this, mDatas, mXListView);
		setAdapter(mAdapter);
	}

	/**
	 * Returns TIP_ERROR_NO_NETWORK when offline, TIP_ERROR_SERVER on a load error and -1 on success.
	 */
	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_NO_NETWORK;
		}
		try {
			mDatas = null;
			mDatas = NetBiz.getHotItems(1, mDatas, mCategory);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter = null;
					mAdapter = new HotTabItemAdapter(HotActivity.this, mDatas, mXListView);
					mAdapter.setDatas(mDatas);
					setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_SERVER;
		}
		return -1;
	}

	 @Override
    public void loadMoreData() throws Exception {
        currentPage++;
        // The previous list is passed in, and the returned list replaces mDatas.
        mDatas = NetBiz.getHotItems(currentPage, mDatas, mCategory);
    }

	@Override
	protected void onRefreshComplete() {
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void changeCategory(int category) {
		// Category 0 means this list itself, so no new screen is opened.
		if (category != 0) {
			Intent intent = new Intent(this, CategoryActivity.class);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}

	/**
	 * Same network check and return codes as refreashData, but the current adapter is kept instead
	 * of replaced.
	 */
	@Override
	public Integer changeData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_NO_NETWORK;
		}
		try {
			mDatas = null;
			mDatas = NetBiz.getHotItems(1, mDatas, mCategory);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The banner is shown again before the new page-1 data is set.
					mAdapter.showBanner();
					mAdapter.setDatas(mDatas);
					setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_SERVER;
		}
		return -1;
	}
}
