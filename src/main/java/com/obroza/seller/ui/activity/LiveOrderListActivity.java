/*
 * Lists the live orders for one state code, ten per page, under a header that shows the total
 * amount from the server's result. The state comes from the intent extra set by launcher and is 0
 * when absent. refreashData goes back to page 1 and replaces the list and the total on the UI
 * thread, while loadMoreData moves to the next page and appends its orders to the same list.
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
import com.obroza.seller.adapter.LiveOrderItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.LiveOrderEntity;
import com.obroza.seller.entity.LiveOrderResultEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播订单列表
 */
public class LiveOrderListActivity extends ListBaseActivity {

	private static final int PAGE_SIZE = 10;
	private LiveOrderItemAdapter mAdapter;
	private List<LiveOrderEntity> mList;
	private static final String EXTR_ORDER_STATE = "EXTR_ORDER_STATE";
	/**
	 * State code sent with every page request; LiveOrderActivity passes LiveOrderStateEntity
	 * values here.
	 */
	private int mOrderState = 0;
	private View mOrderHeader;
	private LiveOrderResultEntity mOrderResult;
	private TextView mtvTotalAmount;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_order_list);
		initExtra();
		initView();

	}

	private void initExtra() {
		if (getIntent().getExtras() != null) {
			mOrderState = getIntent().getExtras().getInt(EXTR_ORDER_STATE);
		}

	}

	@Override
	protected void initView() {
		super.initView();
		mOrderHeader = LayoutInflater.from(this).inflate(
				R.layout.item_seller_order_header, null);
		// The header above the rows shows the total amount of the orders listed.
		mtvTotalAmount = (TextView) mOrderHeader.findViewById(R.id.tvTotalAmount);
		mXListView.getRefreshableView().addHeaderView(mOrderHeader);
		mAdapter = new LiveOrderItemAdapter(this, mXListView);
		setAdapter(mAdapter);
	}

	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				currentPage = 1;
				mOrderResult = NetBiz.getLiveOrderList(mOrderState,
						currentPage, PAGE_SIZE);

				// A null result leaves the previous list and total on screen and still returns -1,
				// as a successful load does.
				if(mOrderResult != null){
					mList = mOrderResult.getOrderList();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The total comes from the first page's result and is shown as its
							// plain string value.
							mtvTotalAmount.setText(String.valueOf(mOrderResult.getTotalAmount()));
							mAdapter.setList(mList);
							mAdapter.notifyDataSetChanged();
							if (mList == null || mList.size() == 0) {
								setNodataEnable(true);
							} else {
								setNodataEnable(false);
							}
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
				isLoadingDataFromNetWork = false;
				return Constants.TIP_ERROR_SERVER;
			}
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_NO_NETWORK;
		}

		return -1;
	}

	@Override
	public void loadMoreData() throws Exception {
		// Pages run 2, 3 and so on after refreashData has set page 1.
		currentPage++;
		mOrderResult = NetBiz.getLiveOrderList(mOrderState,
				currentPage, PAGE_SIZE);
		// A refused page (no order list) adds nothing. Without a first page there is no list yet.
		if(mOrderResult !=null && mOrderResult.getOrderList() != null){
			if (mList == null) {
				mList = new ArrayList<LiveOrderEntity>();
				// The new list goes to the adapter at once, so the adapter shows the appended
				// items.
				mAdapter.setList(mList);
			}
			mList.addAll(mOrderResult.getOrderList());			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onRefreshComplete() {
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Activity 启动器
	 * 
	 * @param context
	 * @param orderState
	 */
	public static void launcher(final Context context, int orderState) {
		Intent intent = new Intent(context, LiveOrderListActivity.class);
		// The state goes in as an int, which initExtra reads back under the same key.
		intent.putExtra(EXTR_ORDER_STATE, orderState);
		context.startActivity(intent);
	}

}
