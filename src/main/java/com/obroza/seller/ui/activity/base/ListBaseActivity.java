package com.obroza.seller.ui.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.R;
import com.obroza.seller.config.Constants;
import com.obroza.seller.ext.NoMoreException;
import com.obroza.seller.ui.activity.PayActivity;

/**
 * Base of the list screens. initView finds the pull-to-refresh list (id xlistview), the no-data
 * view (nodata), the loading view (loading) and the back button (btn_return); each may be absent,
 * and a screen without a list (a form) simply gets no list behaviour.
 * <p>
 * Loading runs in {@link LoadDatasTask}: pull-down, mXListView.setRefreshing() and the first
 * onResume run refreashData, pull-up runs loadMoreData, all off the UI thread. refreashData
 * returns -1 when all is well, Constants.TIP_ERROR_NO_NETWORK or Constants.TIP_ERROR_SERVER
 * otherwise; the task shows the tip.
 */
public class ListBaseActivity extends BaseActivity {

	/** Result of a load-more that ended with NoMoreException. */
	private static final int TIP_NO_MORE = 0x115;

	protected PullToRefreshListView mXListView;
	protected BaseAdapter mAdapter;
	protected View loading;
	protected View btn_return;
	private View mNodataView;

	/** Page of the last load; a refresh starts again at 1. */
	protected int currentPage = 1;
	protected int newsType;
	protected boolean isConnNet;
	/** True while a LoadDatasTask is running. */
	protected boolean isLoadingDataFromNetWork;
	/** True until the first load has been started. */
	protected boolean isFirstIn = true;

	/** LoadDatasTasks started and not finished yet. */
	private int mRunningTasks;

	@Override
	protected void initView() {
		super.initView();
		View list = findViewById(R.id.xlistview);
		// A view with that id that is not a PullToRefreshListView is treated as no list.
		mXListView = (list instanceof PullToRefreshListView) ? (PullToRefreshListView) list : null;
		mNodataView = findViewById(R.id.nodata);
		loading = findViewById(R.id.loading);
		btn_return = findViewById(R.id.btn_return);
		if (btn_return != null) {
			btn_return.setOnClickListener(this);
		}
		if (mXListView != null) {
			mXListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					startLoad(Constants.LOAD_REFREASH);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					startLoad(Constants.LOAD_MORE);
				}
			});
			// The library calls the refresh listener only when a pull is released; a refresh
			// started in code (mXListView.setRefreshing()) reloads the list through this.
			mXListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView,
						PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
						startLoad(Constants.LOAD_REFREASH);
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first resume loads; later returns keep the shown data until a pull.
		if (isFirstIn && mXListView != null) {
			isFirstIn = false;
			startLoad(Constants.LOAD_REFREASH);
		}
	}

	/**
	 * A pull (or setRefreshing) while a load is running starts nothing: the running load ends it.
	 */
	private void startLoad(int code) {
		// The counter changes only on the UI thread (onPreExecute, onPostExecute), so it needs no
		// lock.
		if (mRunningTasks > 0) {
			return;
		}
		// AsyncTask.execute must be called on the UI thread; every caller here is a UI callback.
		new LoadDatasTask().execute(code);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		if (mXListView != null) {
			mXListView.setAdapter(adapter);
		}
	}

	public void setNodataEnable(boolean enable) {
		if (mNodataView != null) {
			mNodataView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Runs off the UI thread. Returns -1, Constants.TIP_ERROR_NO_NETWORK or
	 * Constants.TIP_ERROR_SERVER.
	 */
	protected Integer refreashData() {
		return -1;
	}

	/**
	 * Runs off the UI thread; appends the next page to the list the adapter shows (the task
	 * notifies the adapter). NoMoreException ends the paging.
	 */
	protected void loadMoreData() throws Exception {
	}

	/**
	 * Runs off the UI thread for Constants.LOAD_CHANGE; same results as refreashData.
	 */
	protected Integer changeData() {
		return -1;
	}

	/**
	 * Called on the UI thread after every load.
	 */
	protected void onRefreshComplete() {
	}

	/**
	 * Opens the payment screen for an order; may be called from a worker thread.
	 */
	public void pay(final String orderSn) {
		// Posted to the UI thread so a worker can call this; the extra key matches
		// PayActivity.EXTRA_ORDER_SN.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ListBaseActivity.this, PayActivity.class);
				intent.putExtra("orderSN", orderSn);
				startActivity(intent);
			}
		});
	}

	public void DisPlay(String text) {
		showToast(text);
	}

	/**
	 * execute(Constants.LOAD_REFREASH | LOAD_MORE | LOAD_CHANGE).
	 */
	public class LoadDatasTask extends AsyncTask<Integer, Void, Integer> {

		private int mCode;

		@Override
		protected void onPreExecute() {
			// Counted on the UI thread before doInBackground starts.
			mRunningTasks++;
			isLoadingDataFromNetWork = true;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// A missing or null code is taken as a refresh.
			mCode = (params.length > 0 && params[0] != null) ? params[0] : Constants.LOAD_REFREASH;
			// A load that fails or finds no more gives the page number back, so a retry asks for
			// the same page again.
			int page = currentPage;
			try {
				Integer result;
				switch (mCode) {
				case Constants.LOAD_REFREASH:
					// Reset before refreashData, so a subclass that loads currentPage gets page 1.
					currentPage = 1;
					result = refreashData();
					break;
				case Constants.LOAD_MORE:
					// loadMoreData raises currentPage itself; a throw restores it below.
					loadMoreData();
					result = -1;
					break;
				case Constants.LOAD_CHANGE:
					result = changeData();
					break;
				default:
					result = -1;
					break;
				}
				// A null from a subclass counts as success.
				return result != null ? result : -1;
			} catch (NoMoreException e) {
				currentPage = page;
				return TIP_NO_MORE;
			} catch (Exception e) {
				e.printStackTrace();
				currentPage = page;
				return Constants.TIP_ERROR_SERVER;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Decremented first, so a load started from the callbacks below is not ignored.
			mRunningTasks--;
			isLoadingDataFromNetWork = false;
			// Switching on an Integer unboxes it; doInBackground never returns null, so this
			// cannot throw.
			switch (result) {
			case Constants.TIP_ERROR_NO_NETWORK:
				showToast(R.string.no_network);
				break;
			case Constants.TIP_ERROR_SERVER:
				showToast(R.string.net_err);
				break;
			case TIP_NO_MORE:
				showToast(R.string.no_more_data);
				break;
			default:
				break;
			}
			// Only load-more is notified here; a refresh or change updates its adapter itself.
			if (mCode == Constants.LOAD_MORE && mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (mXListView != null) {
				// Ends the pull animation for every result, failures included.
				mXListView.onRefreshComplete();
			}
			onRefreshComplete();
		}
	}
}
