/*
 * Shows one live session of the seller with its products. The live id and entity arrive in the
 * intent. A header counts down the time left until the session ends, once a second, and the list
 * below pages through the session's products ten at a time. A Timer task posts each tick to
 * mHandler so the views change on the main thread. updateEndLiveUI stops that timer and hides the
 * close and add-product actions; it runs when the countdown reaches zero, when the dates are
 * already past, or after a confirmed close request.
 */
package com.obroza.seller.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.adapter.LiveProductItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.entity.LiveProductEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.util.AlertDialogUtitls;
import com.obroza.seller.util.DateUtils;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveDetailActivity extends BaseLiveDetailActivity {


	private static final String EXTRA_LIVE_STATE = "EXTRA_LIVE_STATE";
	private static final String EXTR_LIVE_ID = "EXTR_LIVE_ID";
	/**
	 * Countdown step in milliseconds; each tick takes one second off mLiveSeconds.
	 */
	static final int TIMER_PERIOD = 1000;
	/**
	 * Seconds left until the session end, set in initExtra and lowered by the timer task; zero or
	 * less makes the next tick switch to the ended view.
	 */
	protected long mLiveSeconds = 0;
	private Timer mTimerLive;
	private TimerTask mTaskLive;
	private TextView mtv_add_product;
	private int mLiveId = 0;
	private static final int PAGE_SIZE = 10;
	private LiveProductItemAdapter mAdapter;
	private List<LiveProductEntity> mList;
	private LiveEntity mLiveItem;
	private View mHeader;
	private TextView mtv_live_time;
	private TextView mtv_close_live;

	/**
	 * Set by onPause so that only a resume after a pause reloads the list, not the first resume
	 * after onCreate.
	 */
	private boolean mIsPause = false;

	/**
	 * Session start and end parsed from the entity's date strings; initLiveTime compares them with
	 * DateUtils.getBeiJingDate to pick the state.
	 */
	Date dtBegin;
	Date dtEnd;

	// 0未开始，1进行中，2已结束
	private int LiveState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_detail);

		initExtra();
		initView();

	}

	private static final String EXTRA_LIVE_ITEM = "EXTRA_LIVE_ITEM";

	/**
	 * Reads the id and entity that launcher put in the extras. The time left is the end date minus
	 * the current time in whole seconds, truncated, so an end 90500 ms away gives 90. Without an
	 * entity the dates stay null and mLiveSeconds stays 0.
	 */
	private void initExtra() {

		if (getIntent().getExtras() != null) {
			mLiveId = getIntent().getExtras().getInt(EXTR_LIVE_ID);
			mLiveItem = (LiveEntity) getIntent().getSerializableExtra(
					EXTRA_LIVE_ITEM);
			if (mLiveItem != null) {
				dtBegin = DateUtils.parse(mLiveItem.getLiveBeginDate());
				dtEnd = DateUtils.parse(mLiveItem.getLiveEndDate());
				Date now = DateUtils.getBeiJingDate();
				mLiveSeconds = (dtEnd.getTime() - now.getTime()) / 1000;
			}
		}
	}

	public static LiveDetailActivity instance = null;
	public static LiveEntity liveEntity = null;

	@Override
	protected void initView() {
		super.initView();
		mtv_add_product = (TextView) findViewById(R.id.tv_add_product);
		mHeader = LayoutInflater.from(this).inflate(
				R.layout.item_live_product_header, null);

		mtv_live_time = (TextView) mHeader.findViewById(R.id.tv_live_time);
		mtv_close_live = (TextView) mHeader.findViewById(R.id.tv_close_live);
		mXListView.getRefreshableView().addHeaderView(mHeader);

		initLiveTime();

		mtv_add_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the live id and the LiveState that initLiveTime set.
				CameraActivity.launcher(LiveDetailActivity.this, mLiveId, LiveState);
			}
		});

		mtv_close_live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLive();
			}
		});

		mAdapter = new LiveProductItemAdapter(this, mXListView, mLiveItem);

		setAdapter(mAdapter);
	}

	/**
	 * Asks for confirmation, then ends the session on the server from a worker thread, using the
	 * logged-in uin. Two mHandler posts run in order: the first dismisses the progress dialog, the
	 * second reports. Code 1 shows success and switches to the ended view, another code shows the
	 * server's description, and a null result, which an exception leaves, shows the network error.
	 */
	protected void closeLive() {
		AlertDialog dialog = AlertDialogUtitls.buildDialog(this,
				R.string.confirm_close_live,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						progressDialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {
								ResultEn result = null;
								try {
									result = NetBiz.setLiveEnd(mLiveId,
											LoginManager.getInstance().getUin());
								} catch (Exception e) {
									e.printStackTrace();
								}

								mHandler.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								});

								final ResultEn fResult = result;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (fResult != null) {
											if (fResult.getCode() == 1) {
												ToastUtils
														.show(LiveDetailActivity.this,
																R.string.close_live_success);
												updateEndLiveUI();
											} else {
												ToastUtils
														.show(LiveDetailActivity.this,
																fResult.getDescript());
											}
										} else {
											ToastUtils
													.show(LiveDetailActivity.this,
															R.string.net_err);
										}
									}
								});
							}
						}).start();
					}
				});
		dialog.show();
	}

	/**
	 * Builds the one-second countdown task, then sets the header from the entity's state and
	 * dates. With state 1 the session is upcoming if it begins after now, ended if its end is
	 * before now, and running otherwise. Only the running case schedules the timer, with the first
	 * run at once. State 2 shows the off text and hides the close button; any other state leaves
	 * the header text unchanged and LiveState at 0.
	 */
	private void initLiveTime() {
		mTimerLive = new Timer();
		mTaskLive = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's own thread, so view updates go through mHandler,
				// while the decrement below happens on the timer thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mLiveSeconds <= 0) {
							// 直播已结束
							updateEndLiveUI();
						} else {
							updateLiveTime();
						}
					}
				});
				mLiveSeconds--;
			}
		};

		Date now = DateUtils.getBeiJingDate();
		if (mLiveItem.getState() == 1) {
			if (dtBegin.after(now)) {
				// 直播未开始
				mtv_live_time.setText(R.string.live_unstart);
				LiveState = 0;
			} else if (dtEnd.before(now)) {
				// 直播结束
				LiveState = 2;

				updateEndLiveUI();
			} else {
				// 直播进行中
				updateLiveTime();

				LiveState = 1;

				mTimerLive.schedule(mTaskLive, new Date(), TIMER_PERIOD);
			}
		} else if (mLiveItem.getState() == 2) {
			mtv_live_time.setText(R.string.live_off);
			mtv_close_live.setVisibility(View.GONE);
		}
	}

	/**
	 * 直播结束后更新界面
	 */
	private void updateEndLiveUI() {
		mtv_live_time.setText(R.string.live_close);
		mtv_close_live.setVisibility(View.GONE);
		mtv_add_product.setVisibility(View.GONE);
		// Cancelling again, as later ticks and onDestroy do, has no effect; once cancelled this
		// Timer accepts no new tasks.
		mTimerLive.cancel();
	}

	/**
	 * 更新直播剩余时间
	 */
	private void updateLiveTime() {
		// Splits the remaining seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5,
		// shown as 01:02:05. Hours are not capped, so 100 hours show as 100.
		long hour = mLiveSeconds / 3600;
		long minute = (mLiveSeconds - hour * 60 * 60) / 60;
		long second = mLiveSeconds - hour * 60 * 60 - minute * 60;
		mtv_live_time.setText(paddingLeftZero(hour) + ":"
				+ paddingLeftZero(minute) + ":" + paddingLeftZero(second));
	}

	private String paddingLeftZero(long s) {
		// Pads single digits only: 7 becomes 07, while 12 stays 12.
		return s < 10 ? ("0" + s) : String.valueOf(s);
	}

	@Override
	public Integer refreashData() {
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				currentPage = 1;
				mList = NetBiz.getLiveProductList(mLiveId, currentPage,
						PAGE_SIZE);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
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
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			return Constants.TIP_ERROR_NO_NETWORK;
		}

		return -1;
	}

	@Override
	public void loadMoreData() throws Exception {
		// The page is advanced before the request; LoadDatasTask gives it back if this one fails.
		currentPage++;
		List<LiveProductEntity> result = NetBiz.getLiveProductList(mLiveId,
				currentPage, PAGE_SIZE);
		// A null page leaves mList unchanged; otherwise its items follow the earlier pages.
		if (result != null) {
			if (mList == null)
				mList = new ArrayList<LiveProductEntity>();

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
			// setRefreshing starts the pull list's refresh, reloading the products on return to
			// this screen.
			refreshList();
		}
		mIsPause = false;
	}

	@Override
	protected void onRefreshComplete() {
		// Restores pulling in both directions after each refresh.
		mXListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * Activity 启动器
	 * 
	 * @param context
	 * @param liveId
	 * @param item
	 * @param LiveState
	 */
	public static void launcher(final Context context, final int liveId,
			LiveEntity item, int LiveState) {
		// The id goes in as an int extra and the entity as a Serializable in the bundle, under the
		// keys initExtra reads.
		Intent intent = new Intent(context, LiveDetailActivity.class);
		intent.putExtra(EXTR_LIVE_ID, liveId);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_LIVE_ITEM, item);
		bundle.putSerializable(EXTRA_LIVE_STATE, LiveState);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the Timer thread no longer posts to this screen's views.
		mTimerLive.cancel();
	}

	@Override
	protected void refreshList() {
		mXListView.setRefreshing();
	}
}
