/*
 * Base for product-list adapters. It holds the inflater, the image loader and the list view, and
 * offers five save methods, each updating one product field on the server. Each save shows the
 * shared progress dialog, runs the NetBiz call on a new thread, then posts two runnables to
 * mHandler: the first dismisses the dialog and the second reports the outcome. A result code of 1
 * shows a success toast and calls refreshList. Any other code shows the server's description, and
 * a null result, from any exception including a parse failure, shows the network error toast. The
 * BaseAdapter methods here report no rows, so a subclass supplies the real ones.
 */
package com.obroza.seller.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ToastUtils;

public class BaseProductItemAdapter extends BaseAdapter {

	/**
	 * A single dialog, with its message set once, serves every save; two overlapping saves share
	 * it.
	 */
	protected ProgressDialog progressDialog = null;
	protected Handler mHandler = null;

	protected LayoutInflater mInflater;

	protected Context mContext;

	protected PullToRefreshListView mXListView1;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public BaseProductItemAdapter(Context context,
			PullToRefreshListView xListView1) {
		mInflater = LayoutInflater.from(context);

		this.mContext = context;
		this.mXListView1 = xListView1;
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();

		// A Handler with no arguments binds to the constructing thread's Looper, so the adapter
		// must be built on a thread that has one, normally the UI thread, for the posted runnables
		// to run there.
		mHandler = new Handler();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mContext.getResources().getString(
				R.string.progress_submitting));
	}

	/**
	 * Reports no rows, so a list using this class directly shows nothing.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected void saveProductStocks(final int productId, final String uin,
			final String strStocks) {
		// Shown on the caller's thread before the worker starts, so save methods must be called
		// from the UI thread.
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultEn result = null;
				try {
					// Parsing happens inside the try: "12a" throws NumberFormatException, result
					// stays null and the user sees the net_err toast.
					int stocks = Integer.parseInt(strStocks);
					result = NetBiz.modifyProductStocks(productId, uin, stocks);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Both runnables go to the same Handler, so the dialog is always dismissed before
				// the outcome toast appears.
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
							// A code of 1 means the server applied the change; anything else
							// carries a readable reason in getDescript.
							if (fResult.getCode() == 1) {
								ToastUtils.show(mContext,
										R.string.update_product_success);

								refreshList();
							} else {
								ToastUtils.show(mContext,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(mContext, R.string.net_err);
						}

					}

				});

			}

		}).start();
	}

	protected void saveProductPrice(final int productId, final String uin,
			final String strPrice) {
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultEn result = null;
				try {
					// "9.90" parses to 9.9f. Text that is not a number leaves the result null and
					// shows net_err.
					float price = Float.parseFloat(strPrice);
					result = NetBiz.modifyProductPrice(productId, uin, price);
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
								ToastUtils.show(mContext,
										R.string.update_product_success);

								refreshList();
							} else {
								ToastUtils.show(mContext,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(mContext, R.string.net_err);
						}

					}

				});

			}

		}).start();
	}

	protected void saveProductName(final int productId, final String uin,
			final String productName) {
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultEn result = null;
				try {
					// The new name is sent through modifyProductDescript.
					result = NetBiz.modifyProductDescript(productId, uin,
							productName);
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
								ToastUtils.show(mContext,
										R.string.update_product_success);

								refreshList();
							} else {
								ToastUtils.show(mContext,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(mContext, R.string.net_err);
						}

					}

				});

			}

		}).start();
	}

	/**
	 * isTop is passed to modifyLiveProductTop unchanged; no range is checked here.
	 */
	protected void saveProductTop(final int productId, final String uin, final int isTop) {
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultEn result = null;
				try {
					result = NetBiz
							.modifyLiveProductTop(productId, uin, isTop);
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
								ToastUtils.show(mContext,
										R.string.update_product_success);

								refreshList();
							} else {
								ToastUtils.show(mContext,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(mContext, R.string.net_err);
						}

					}

				});

			}

		}).start();
	}

	/**
	 * saleState is sent as given; the values it may take are decided by NetBiz and the server.
	 */
	protected void saveProductState(final int productId, final String uin,
			final int saleState) {
		progressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ResultEn result = null;
				try {
					result = NetBiz.modifyProductState(productId, uin, saleState);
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
								ToastUtils.show(mContext,
										R.string.update_product_success);

								refreshList();
							} else {
								ToastUtils.show(mContext,
										fResult.getDescript());
							}

						} else {
							ToastUtils.show(mContext, R.string.net_err);
						}

					}

				});

			}

		}).start();
	}

	/**
	 * Runs after every successful save. It puts the pull-to-refresh list into its refreshing
	 * state, and the false argument skips the scroll to the header.
	 */
	public void refreshList() {
		mXListView1.setRefreshing(false);
	}
}
