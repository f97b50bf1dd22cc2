/*
 * Product list for one promotion, chosen by the "id" extra, with its title taken from the "name"
 * extra and the "url" extra passed to ActivityItemAdapter. It reuses the group-buy layout. Only
 * page 1 is ever fetched, because refreashData is the only loader and the list allows pull-down
 * refresh only.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.ActivityItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

/**
 * 活动商品列表
 *
 */
public class HotBuyHuiActivity extends ListBaseActivity {

	private ActivityItemAdapter mAdapter;

	private List<ProductEntity> mDatas = null;

	String mActivityName = "";
	String mUrl = "";
	int mId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		final Bundle b = getIntent().getExtras();
		// This default is overwritten whenever extras exist; a missing "name" extra gives null,
		// and initView then leaves the layout's title unchanged.
		mActivityName = "活动";
		if (b != null) {
			// Bundle.getInt returns 0 when "id" is absent, so page 1 of id 0 is then requested.
			mId = b.getInt("id");
			mActivityName = b.getString("name");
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
		mAdapter = new ActivityItemAdapter(this, mDatas, mXListView, mUrl);
		setAdapter(mAdapter);
	}

	/**
	 * Page 1 of the activity given by mId. Returns TIP_ERROR_NO_NETWORK when offline,
	 * TIP_ERROR_SERVER on a load error and -1 on success.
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
			// mDatas is null at this point, so getActivityItems starts a fresh list for this
			// promotion.
			mDatas = NetBiz.getActivityItems(mId, 1, mDatas);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter = null;
					mAdapter = new ActivityItemAdapter(HotBuyHuiActivity.this, mDatas, mXListView, mUrl);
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
	protected void onRefreshComplete() {
		// PULL_FROM_START turns off pull-up loading, since no later pages are loaded here.
		mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

}
