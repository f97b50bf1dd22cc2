/*
 * Shows one product's details and its first page of comments, with buttons that open a purchase
 * popup. The product id comes from the intent. refreashData fetches the detail and the comments,
 * then binds a new DetailItemAdapter on the UI thread. btn_join always opens the popup; btn_sale
 * first requires login and then opens the same popup in buy-now mode. Tapping any popup item
 * dismisses it.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.adapter.DetailItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.CommentEntity;
import com.obroza.seller.entity.DetailEntity;
import com.obroza.seller.shareui.PublishSelectPicPopupWindow;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class DetailActivity extends ListBaseActivity {

	private DetailItemAdapter mAdapter = null;
	/**
	 * Starts as an empty DetailEntity, so the adapter and the popup have an object before the
	 * first load.
	 */
	private DetailEntity mDatas = new DetailEntity();
	private List<CommentEntity> mComs = null;
	/**
	 * Stays 0 when the intent has no extras.
	 */
	int mProductId = 0;
	private PublishSelectPicPopupWindow menuWindow; // 自定义弹出框类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mProductId = extras.getInt("id");
		}
		initView();

	}

	@Override
	protected void initView() {
		super.initView();

		mAdapter = new DetailItemAdapter(this, mDatas, mXListView);
		setAdapter(mAdapter);

		Button btn_join = (Button) findViewById(R.id.btn_join);
		// Both buttons route to onClick below, which first passes the click to the base class.
		btn_join.setOnClickListener(this);
		
		Button btn_sale = (Button) findViewById(R.id.btn_sale);
		btn_sale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_join:
			menuWindow = new PublishSelectPicPopupWindow(DetailActivity.this,
					itemsOnClick, mDatas);
			menuWindow.showAtLocation((View) findViewById(R.id.btn_join),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.btn_sale:
			if (LoginManager.getInstance().isLogin()) {		
				menuWindow = new PublishSelectPicPopupWindow(DetailActivity.this,
						itemsOnClick, mDatas);
				menuWindow.showAtLocation((View) findViewById(R.id.btn_join),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Buy-now mode is set after the window is shown. Both popups are anchored through
				// btn_join at the bottom centre.
				menuWindow.setNowBuy(true);
	        	 } else {
	                 // Without a login, LoginActivity opens with flag 1 and no popup is shown.
	                 Bundle bud = new Bundle();
	                 bud.putInt("flag", 1);
	                 openActivity(LoginActivity.class, bud);
	             }
			
			
			break;			
		}
	}



	@Override
	public Integer refreashData() {
		Integer ret = -1;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				// mDatas is replaced only when getDetail returns. If either fetch throws, the
				// adapter keeps its previous data and the server error code is returned.
				mDatas = NetBiz.getDetail(mProductId);
				mComs = null;
				mComs = NetBiz.getCommentItems(mProductId, 1, mComs);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter = null;
						mAdapter = new DetailItemAdapter(DetailActivity.this,
								mDatas, mXListView);
						mAdapter.setDatas(mDatas, mComs);
						setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				isLoadingDataFromNetWork = false;
				ret = Constants.TIP_ERROR_SERVER;
			}

		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			ret = Constants.TIP_ERROR_NO_NETWORK;
		}
		return ret;
	}

	@Override
	protected void onRefreshComplete() {
		// Only pull-down refresh is enabled; comments beyond the first page are not loaded here.
		mXListView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any popup item click closes the popup; menuWindow is always assigned before the
			// popup can be shown.
			menuWindow.dismiss();
		}
	};

}
