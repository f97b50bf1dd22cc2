/*
 * Shows the logged-in seller's order summary: sales amounts for today, yesterday, this week and
 * this month, the order counts for today and yesterday, and a count for each of eight order states
 * plus the total. loadData fetches the summary on a new thread and posts the text updates to
 * mHandler, so they run on the main thread. Either branch of loadData ends the pull-to-refresh
 * indicator. The summary is fetched on create, on a pull in either direction, and on a resume that
 * follows a pause. A click on the helper text opens the order helper, and a click on a row opens
 * the order list filtered by one LiveOrderStateEntity value.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.LiveOrderStateEntity;
import com.obroza.seller.entity.OrderSummaryEntity;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

/**
 * 订单概况
 */
public class LiveOrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Created while the activity is constructed on the main thread, so it uses the main looper and
	 * its posted runnables run there.
	 */
	private Handler mHandler = new Handler();
	private TextView mtv_order_helper;
	private TextView mtvTodaySaleVolume;
	private TextView mtvYesterdaySaleVolume;
	private TextView mtvThisWeekSaleVolume;
	private TextView mtvThisMonthSaleVolume;
	private TextView mtvTodayOrderCount;
	private TextView mtvYesterdayOrderCount;

	private TextView mtvUnPayFinalOrderCount;
	private TextView mtvUnPayOrderCount;
	private TextView mtvConfirmOrderCount;
	private TextView mtvFillingOrderCount;
	private TextView mtvSendOrderCount;
	private TextView mtvSentOrderCount;
	private TextView mtvSuccessOrderCount;
	private TextView mtvCancelOrderCount;
	private TextView mtvAllOrderCount;
	/**
	 * Last summary fetched; written by the loading thread and read by the runnable posted to the
	 * main thread.
	 */
	private OrderSummaryEntity orderSummary = null;
	private PullToRefreshScrollView mpull_scrollview;
	/**
	 * Starts false, so the first resume after onCreate does not load a second time; set by onPause
	 * so that a later resume reloads.
	 */
	private boolean mIsPause;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_order);
		initView();

		// initView has already found every text view, and the posted runnable writes to them.
		loadData();
	}

	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					orderSummary = NetBiz.getMyOrderSummary(LoginManager
							.getInstance().getUin());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a result the pull indicator stops and the failure is shown.
				if (orderSummary != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Each amount is cast to float before StringUtils.getF2PString formats
							// it.
							mtvTodaySaleVolume.setText(StringUtils
									.getF2PString((float) orderSummary
											.getTodaySalesAmount()));
							mtvYesterdaySaleVolume.setText(StringUtils
									.getF2PString((float) orderSummary
											.getYesterdaySalesAmount()));
							mtvThisWeekSaleVolume.setText(StringUtils
									.getF2PString((float) orderSummary
											.getWeekSalesAmount()));
							mtvThisMonthSaleVolume.setText(StringUtils
									.getF2PString((float) orderSummary
											.getMonthSalesAmount()));
							mtvTodayOrderCount.setText(String
									.valueOf(orderSummary.getTodayOrderCount()));
							mtvYesterdayOrderCount
									.setText(String.valueOf(orderSummary
											.getYesterdayOrderCount()));
							// State numbers map to the views as 1 unpaid, 2 confirm, 3 filling, 4
							// unpaid final, 5 send, 6 sent, 7 success and 8 cancel. The field
							// declarations above follow another order, so match views by getter,
							// not by position.
							mtvUnPayOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState1()));
							mtvConfirmOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState2()));
							mtvFillingOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState3()));
							mtvUnPayFinalOrderCount
									.setText(String.valueOf(orderSummary
											.getOrderCountForState4()));
							mtvSendOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState5()));
							mtvSentOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState6()));

							mtvSuccessOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState7()));
							mtvCancelOrderCount.setText(String
									.valueOf(orderSummary
											.getOrderCountForState8()));
							// The overall count comes from its own getter, not from adding up the
							// per-state values.
							mtvAllOrderCount.setText(String
									.valueOf(orderSummary.getOrderCount()));

							// Called after every text is set, so the indicator stops only once the
							// new values are on screen.
							mpull_scrollview.onRefreshComplete();
						}
					});

				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mpull_scrollview.onRefreshComplete();
							ToastUtils.show(LiveOrderActivity.this, R.string.net_err);
						}
					});
				}
			}
		}).start();

	}

	protected void initView() {
		mtv_order_helper = (TextView) findViewById(R.id.tv_order_helper);
		mpull_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);

		mtvTodaySaleVolume = (TextView) findViewById(R.id.tvTodaySaleVolume);
		mtvYesterdaySaleVolume = (TextView) findViewById(R.id.tvYesterdaySaleVolume);
		mtvThisWeekSaleVolume = (TextView) findViewById(R.id.tvThisWeekSaleVolume);
		mtvThisMonthSaleVolume = (TextView) findViewById(R.id.tvThisMonthSaleVolume);
		mtvTodayOrderCount = (TextView) findViewById(R.id.tvTodayOrderCount);
		mtvYesterdayOrderCount = (TextView) findViewById(R.id.tvYesterdayOrderCount);
		mtvUnPayOrderCount = (TextView) findViewById(R.id.tvUnPayOrderCount);
		mtvConfirmOrderCount = (TextView) findViewById(R.id.tvConfirmOrderCount);
		mtvFillingOrderCount = (TextView) findViewById(R.id.tvFillingOrderCount);
		mtvUnPayFinalOrderCount = (TextView) findViewById(R.id.tvUnPayFinalOrderCount);
		mtvSendOrderCount = (TextView) findViewById(R.id.tvSendOrderCount);
		mtvSentOrderCount = (TextView) findViewById(R.id.tvSentOrderCount);
		mtvSuccessOrderCount = (TextView) findViewById(R.id.tvSuccessOrderCount);
		mtvCancelOrderCount = (TextView) findViewById(R.id.tvCancelOrderCount);
		mtvAllOrderCount = (TextView) findViewById(R.id.tvAllOrderCount);
		mtv_order_helper.setOnClickListener(this);
		mpull_scrollview.setOnRefreshListener(pullScrollRefreshListenr);
	}

	/**
	 * Both pull directions reload the whole summary; nothing is paged here, so pulling up acts
	 * exactly like pulling down.
	 */
	private PullToRefreshBase.OnRefreshListener2<ScrollView> pullScrollRefreshListenr = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			loadData();
		}
	};

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mIsPause = true;
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mIsPause) {
			// setRefreshing(false) only shows the refresh without scrolling to it: this library
			// calls the refresh listener for a released pull only, so the reload is started here.
			mpull_scrollview.setRefreshing(false);
			loadData();
		}
		mIsPause = false;

	}

	/**
	 * Dispatches by view id. The helper text opens OrderHelperActivity, each ll_ row opens
	 * LiveOrderListActivity with the state constant of that row, and any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_helper:
			OrderHelperActivity.launcher(LiveOrderActivity.this);
			break;
		case R.id.ll_today_order:
			// 今日订单
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.TodayOrder);
			break;
		case R.id.ll_yesterday_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.YesterdayOrder);
			break;
		case R.id.ll_unpay_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.UnpayOrder);
			break;
		case R.id.ll_confirm_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.ConfirmOrder);
			break;
		case R.id.ll_filling_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.FillingOrder);
			break;
		case R.id.ll_unpay_final_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.UnpayFinalOrder);
			break;
		case R.id.ll_send_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.SendOrder);
			break;
		case R.id.ll_sent_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.SentOrder);
			break;
		case R.id.ll_success_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.SuccessOrder);
			break;
		case R.id.ll_cancel_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.CancelOrder);
			break;
		case R.id.ll_all_order:
			LiveOrderListActivity.launcher(LiveOrderActivity.this, LiveOrderStateEntity.AllOrder);
			break;

		default:
			break;
		}

	}

}
