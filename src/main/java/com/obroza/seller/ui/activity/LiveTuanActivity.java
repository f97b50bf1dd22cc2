/*
 * Shows a paged list of TuanProductEntity items in a pull-to-refresh list, with a header button
 * that opens CameraActivity. refreashData fetches page 1 through NetBiz and hands it to the
 * adapter on the UI thread. loadMoreData appends later pages to mList, so both paths share mList
 * and the inherited currentPage. Returning from a paused state starts a refresh through the list
 * itself.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.TuanProductItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.TuanProductEntity;
import com.obroza.seller.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveTuanActivity extends BaseLiveDetailActivity {
	private static final int PAGE_SIZE = 10;
	private List<TuanProductEntity> mList;
	private TuanProductItemAdapter mAdapter;
	/**
	 * Set in onPause and cleared in onResume, so the first resume after creation does not refresh
	 * again; only coming back from another screen does.
	 */
	private boolean mIsPause = false;
	private View mHeader;
	private TextView mTvCreateLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuan);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mHeader = LayoutInflater.from(this).inflate(
				R.layout.item_tuan_product_header, null);
		mTvCreateLive = (TextView) mHeader.findViewById(R.id.tvCreateLiveButton);
		mTvCreateLive.setOnClickListener(onBtnCreateLiveClick);
		// The header is added before setAdapter because older Android ListView versions reject
		// headers added after an adapter is set.
		mXListView.getRefreshableView().addHeaderView(mHeader);
		
		mAdapter = new TuanProductItemAdapter(this, mXListView);
		setAdapter(mAdapter);
	}

	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			// Returns TIP_ERROR_NO_NETWORK when there is no network and TIP_ERROR_SERVER when the
			// fetch throws; -1 means success. Both failure paths clear isLoadingDataFromNetWork so
			// a later refresh is not blocked.
			return Constants.TIP_ERROR_NO_NETWORK;
		}
		try {
			// Resetting to page 1 lets the next loadMoreData continue from page 2.
			currentPage = 1;
			mList = NetBiz.getTuanProductList(currentPage, PAGE_SIZE);

			// Adapter changes must happen on the UI thread, so the fetched list is posted there
			// rather than applied directly.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.setList(mList);
					mAdapter.notifyDataSetChanged();
					// A null or empty first page shows the no-data view instead of an empty list.
					if (mList == null || mList.size() == 0) {
						setNodataEnable(true);
					} else {
						setNodataEnable(false);
					}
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
		// The page counter advances before the fetch; LoadDatasTask rolls it back if it throws. A
		// null result leaves mList unchanged.
		currentPage++;
		List<TuanProductEntity> result = NetBiz.getTuanProductList(currentPage,
				PAGE_SIZE);
		if (result != null) {
			if (mList == null) {
				mList = new ArrayList<TuanProductEntity>();
			}
			mList.addAll(result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mIsPause) {
			refreshList();
		}
		mIsPause = false;
	}

	@Override
	protected void onRefreshComplete() {
		// After each refresh, both pull-down refresh and pull-up loading are enabled again.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public static void launcher(Context context) {
		Intent intent = new Intent(context, LiveTuanActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void refreshList() {
		// Triggers the pull-to-refresh state in code, as if the user had pulled down.
		mXListView.setRefreshing();
	}

	private View.OnClickListener onBtnCreateLiveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CameraActivity.launcher(LiveTuanActivity.this, 0, 0);
		}
	};
}
