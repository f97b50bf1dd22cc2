/*
 * Group-buy list screen that shows a fixed title and passes the "url" extra to GroupItemAdapter.
 * refreashData fetches page 1 of BuyEntity data through NetBiz.getBuyItems and installs a fresh
 * adapter on the UI thread. loadMoreData fetches later pages into the current adapter.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.GroupItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.BuyEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

/**
 * 拼团列表
 *
 */
public class GroupActivity extends ListBaseActivity {

	private GroupItemAdapter mAdapter;

	private BuyEntity mDatas = null;

	String mActivityName = "";
	String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		final Bundle b = getIntent().getExtras();
		// The title is always this fixed text, so initView always sets it.
		mActivityName = "活动";
		if (b != null) {
			// Bundle.getString returns null when the extra is absent, so the adapter may receive a
			// null url.
			mUrl = b.getString("url");
		}
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		if (mActivityName != null && !mActivityName.equals("")) {
			TextView tv = (TextView) findViewById(R.id.textView1);
			tv.setText(mActivityName);
		}
		mAdapter = new GroupItemAdapter(this, mDatas, mXListView, mUrl);
		setAdapter(mAdapter);
	}

	/**
	 * Runs off the UI thread. Returns TIP_ERROR_NO_NETWORK when offline, TIP_ERROR_SERVER on a load
	 * error and -1 on success.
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
			// Clearing the data first means getBuyItems receives null as the previous data, so
			// page 1 is fetched from scratch.
			mDatas = null;
			mDatas = NetBiz.getBuyItems(1, mDatas);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new adapter replaces the old one on every refresh, so data from earlier
					// pages does not carry over.
					mAdapter = null;
					mAdapter = new GroupItemAdapter(GroupActivity.this, mDatas, mXListView, mUrl);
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
        // The page counter goes up before the fetch; LoadDatasTask gives it back if the fetch fails.
        currentPage++;
        mAdapter.setDatas(NetBiz.getBuyItems(currentPage, mDatas));
    }

	@Override
	protected void onRefreshComplete() {
		// BOTH re-enables pull-up loading of later pages after each refresh.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

}
