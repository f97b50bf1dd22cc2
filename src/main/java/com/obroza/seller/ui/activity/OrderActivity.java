/*
 * Lists the seller's orders for one tab: all, awaiting payment, awaiting delivery or complete. The
 * starting tab comes from the "type" extra, and switching tabs clears the list, sets orderType and
 * runs the base class's LoadDatasTask through refreshManual. refreashData fetches page currentPage
 * for orderType, sorts it by ascending sortId and rebuilds the adapter on the UI thread. It
 * returns -1 on success, or an error code for a failed fetch or no network.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.OrderItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderActivity extends ListBaseActivity {

	private OrderItemAdapter mAdapter;
	private RadioGroup mTabButtonGroup;
	private List<OrderEntity> mDatas=null;
	private int orderType = 0; // 1待支付 2待收货 0全部 3已完成
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		if(getIntent().getExtras()!=null){
			Bundle bundle = getIntent().getExtras();
			// getInt returns 0 when "type" is absent; the field comment gives 0 as all orders.
			orderType=bundle.getInt("type");
		}
		initView();
	}

	/**
	 * Starts this screen with the given tab type stored in the "type" extra.
	 */
	public static void launcher(Context context, int type) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		super.initView();
		// mDatas is still null here, so the list stays empty until the first load.
		mAdapter=new OrderItemAdapter(this, mDatas,mXListView);
		setAdapter(mAdapter);
		mTabButtonGroup = (RadioGroup) findViewById(R.id.order_button_group);
		RadioButton rb=null;
		switch (orderType) {
		case Constants.ORDER_TYPE_ALL:
			rb=(RadioButton) findViewById(R.id.all_order);
			break;
		case Constants.ORDER_TYPE_WAIT_PAY:
			rb=(RadioButton) findViewById(R.id.wait_pay);
			break;
		case Constants.ORDER_TYPE_WAIT_SEND:
			rb=(RadioButton) findViewById(R.id.wait_rec);
			break;
		case Constants.ORDER_TYPE_COMPLETE:
			rb=(RadioButton) findViewById(R.id.order_complete);
			break;
		default:
			break;
		}
		// The tab is checked before the listener is attached, so this selection does not trigger a
		// refresh.
		rb.setChecked(true);
		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The old tab's orders are cleared at once, so they do not show while the new tab
				// loads.
				mDatas=null;
				mAdapter.setDatas(mDatas);
				mAdapter.notifyDataSetChanged();
				switch (checkedId) {
				case R.id.wait_pay:
					orderType = Constants.ORDER_TYPE_WAIT_PAY;
					break;
				case R.id.wait_rec:
					orderType = Constants.ORDER_TYPE_WAIT_SEND;
					break;
				case R.id.all_order:
					orderType = Constants.ORDER_TYPE_ALL;
					break;
				case R.id.order_complete:
					orderType = Constants.ORDER_TYPE_COMPLETE;
					break;
				}
				refreshManual();
			}
		});
	}
	
	
	@Override
	public Integer refreashData() {
		int result = -1;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			List<OrderEntity> datas=null;
			try {
				mDatas=null;
				datas=NetBiz.getOrderList(currentPage, orderType);
				//按照sortId升序排序
				Collections.sort(datas, new SortComparator());
				mDatas=datas;
				if(mDatas!=null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Each successful load builds and sets a new adapter rather than
							// updating the existing one.
							mAdapter=null;
							mAdapter=new OrderItemAdapter(OrderActivity.this, mDatas,mXListView);
							mAdapter.setDatas(mDatas);
							setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							setNodataEnable(false);
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.setDatas(mDatas);
							mAdapter.notifyDataSetChanged();
							setNodataEnable(true);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				isLoadingDataFromNetWork = false;
				// TIP_ERROR_SERVER marks a load error and TIP_ERROR_NO_NETWORK marks no network;
				// -1 means success.
				result = Constants.TIP_ERROR_SERVER;
			}
		} else {
			isConnNet = false;
			result = Constants.TIP_ERROR_NO_NETWORK;
		}
		return result;
	}
	/**
	 * 根据sortId进行排序
	 * **/
	public class SortComparator implements Comparator
	{

	@Override
	public int compare(Object o1, Object o2)
	{
		OrderEntity orderEntity1=(OrderEntity)o1;
		OrderEntity orderEntity2=(OrderEntity)o2;
		// Returns the sortId difference: with sortIds 5 and 2 it returns 3, so the order with
		// sortId 2 comes first.
		return orderEntity1.getSortId()-orderEntity2.getSortId();
	}
	}

	@Override
	protected void onRefreshComplete() {
		// Resets the list to allow only pull-from-start after each refresh.
		mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void refreshManual() {
		// LOAD_REFREASH is passed to the base class task as the refresh request code.
		new LoadDatasTask().execute(Constants.LOAD_REFREASH);
	}



}
