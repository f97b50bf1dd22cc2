/*
 * Shows the seller's shipping addresses in a pull-to-refresh list built on ListBaseActivity.
 * refreashData fetches the addresses and installs a fresh AddressItemAdapter on the UI thread. A
 * refresh task is started again after an OK activity result or a call to refreshAddr. The static
 * instance field is set in onCreate and cleared in onDestroy, so other code can reach the open
 * screen and ask it to reload.
 */
package com.obroza.seller.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.AddressItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class AddressActivity extends ListBaseActivity {
	/**
	 * Holds the current screen from onCreate until onDestroy and is null otherwise, so callers
	 * must check it before calling refreshAddr.
	 */
	public static AddressActivity instance = null;
	private AddressItemAdapter mAdapter;
	private List<AddrEntity> mDatas=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
		instance = this;
	}

	protected void initView() {
		super.initView();
		TextView add_address = (TextView) findViewById(R.id.add_address);
		add_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,AddressEditActivity.class);
				
				startActivity(intent);
			}
		});
		// mDatas is still null here, so the list starts empty until refreashData installs a new
		// adapter.
		mAdapter = new AddressItemAdapter(this,mDatas);
		setAdapter(mAdapter);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads the list from the start; the null check skips the reload while the
		// list view is absent.
		if (resultCode == RESULT_OK && mXListView != null) {
			new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		}
	}

	
	/**
	 * Runs off the UI thread, so every adapter change is posted with runOnUiThread. Returns -1 on
	 * success, TIP_ERROR_SERVER on a load failure and TIP_ERROR_NO_NETWORK with no network.
	 */
	@Override
	public Integer refreashData() {
		int msgWhat = -1;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				mDatas = null;
				mDatas = NetBiz.getShippingAddrList();

				// A null list is not treated as an error: msgWhat stays -1, the current adapter is
				// emptied and the no-data view is shown.
				if (mDatas != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							mAdapter = null;
							mAdapter = new AddressItemAdapter(AddressActivity.this, mDatas);
							mAdapter.setDatas(mDatas);
							setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
							setNodataEnable(false);
						}
					});

				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							mAdapter.setDatas(mDatas);
							mAdapter.notifyDataSetChanged();
							setNodataEnable(true);
						}
					});
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				msgWhat = Constants.TIP_ERROR_SERVER;
				isLoadingDataFromNetWork = false;
			}
		} else {
			isConnNet = false;
			msgWhat = Constants.TIP_ERROR_NO_NETWORK;
			isLoadingDataFromNetWork = false;
		}
		return msgWhat;
	}

	@Override
	protected void onRefreshComplete() {
		// Only pull-down refresh is left enabled after each load.
		mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		instance = null;
	}
 
	/**
	 * Runs the same reload as after an OK result, and can be called from outside through instance.
	 */
	public void refreshAddr(){
		if (mXListView != null) {
			new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		}
	}
}
