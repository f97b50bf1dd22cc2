/*
 * Shows the user's shopping cart as a pull-to-refresh list and lets the user select entries and go
 * to payment. refreashData fetches the list from NetBiz and rebuilds CartTabItemAdapter on the UI
 * thread. It also shows or hides the pay bar and the no-data view. The select-all checkbox is
 * shared with the adapter through outCheck, and the adapter computes the total cost into
 * totalMoney. Each resume after the first reloads the cart when the user is logged in.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.adapter.CartTabItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

import java.util.List;

public class CartActivity extends ListBaseActivity {
	private CartTabItemAdapter mAdapter;
	private List<CarEntity> mDatas = null;
	TextView totalMoney;
	CheckBox checkAllBox = null;
	/**
	 * Static field, set only when the pay button opens CartDetailActivity.
	 */
	public static CartActivity instancePay = null;// 购物车物付款前选中购物车
	/**
	 * Makes the first onResume after onCreate skip the reload; every later resume reloads the
	 * cart.
	 */
	boolean mIsOnCreate = true;
	RelativeLayout gopay_ly;
	String mPrice = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		initView();
		// Any extras at all make the return button visible; their content is not read.
		if (getIntent().getExtras() != null) {
			findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		Button btn_go_pay = (Button) findViewById(R.id.btn_go_pay);
		btn_go_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginManager.getInstance().isLogin()) {
					// A cost below 0.001 is treated as nothing selected, so no exact float
					// comparison with zero is needed.
					if (mAdapter.getCost() < 0.001f) {
						showToast(R.string.no_cart_select);// 没有选中购物车
					} else {
						Bundle bud = new Bundle();
						bud.putString("cost", StringUtils.getF2PString(mAdapter.getCost()));
						bud.putString("select", mAdapter.getSelectCar());
						openActivity(CartDetailActivity.class, bud);// 去购物车付款
						instancePay = CartActivity.this;// 购物车付款 instance
					}
				} else {
					Bundle bud = new Bundle();
					bud.putInt("flag", 1);
					openActivity(LoginActivity.class, bud);// 去登录页面
				}
			}
		});
		mAdapter = new CartTabItemAdapter(this, mDatas);
		setAdapter(mAdapter);
		checkAllBox = (CheckBox) findViewById(R.id.checkBox1);
		mAdapter.outCheck = checkAllBox;
		checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Selection changes first, then the total is recounted from the new selection.
				mAdapter.checkAll(isChecked);
				mAdapter.countPrice(totalMoney);
			}
		});
		gopay_ly = (RelativeLayout) findViewById(R.id.gopay_ly);
		totalMoney = (TextView) findViewById(R.id.textView1);
	}

	/**
	 * Runs off the UI thread; list changes are posted with runOnUiThread. Returns -1 on success,
	 * TIP_ERROR_NO_NETWORK with no network and TIP_ERROR_SERVER when loading throws.
	 */
	@Override
	public Integer refreashData() {
		Integer resultStatus;
		if (NetUtil.checkNet(this)) {
			isConnNet = true;
			try {
				mDatas = null;
				mDatas = NetBiz.getShoppingCarList();
				if (mDatas != null) {
					runOnUiThread(new Runnable() {
						public void run() {
							// A new adapter is built for each successful load. outCheck is set
							// again because the new adapter does not have the checkbox yet.
							mAdapter=null;
							mAdapter=new CartTabItemAdapter(CartActivity.this, mDatas);
							mAdapter.setDatas(mDatas);
							setAdapter(mAdapter);
							mAdapter.outCheck = checkAllBox;
							mAdapter.notifyDataSetChanged();
							setPayEnable(true);
						}
					});

				} else {
					// A null list hides the pay bar and shows the no-data view.
					runOnUiThread(new Runnable() {
						public void run() {
							mAdapter.setDatas(mDatas);
							mAdapter.notifyDataSetChanged();
							setPayEnable(false);
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						mAdapter.setDatas(mDatas);
						mAdapter.notifyDataSetChanged();
						setPayEnable(false);
					}
				});
				e.printStackTrace();
				// Only the failure and no-network paths reset isLoadingDataFromNetWork here. The
				// success path returns -1 and leaves that flag unchanged.
				isLoadingDataFromNetWork = false;
				return Constants.TIP_ERROR_SERVER;
			}
			resultStatus = -1;
		} else {
			isConnNet = false;
			isLoadingDataFromNetWork = false;
			resultStatus = Constants.TIP_ERROR_NO_NETWORK;
		}

		return resultStatus;
	}

	@Override
	protected void onRefreshComplete() {
		mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * 没有产品，显示无产品布局，设置付款按钮无效
	 * 
	 * @param ena
	 */
	void setPayEnable(boolean ena) {
		// INVISIBLE keeps the pay bar's space in the layout. The total and the select-all state
		// are recomputed for either state.
		if (ena) {
			gopay_ly.setVisibility(View.VISIBLE);
		} else {
			gopay_ly.setVisibility(View.INVISIBLE);
		}
		setNodataEnable(!ena);
		mAdapter.countPrice(totalMoney);
		mAdapter.checkIsAll();
	}

	public void refreshCar() {
		// Skips the reload before the list exists or on the first entry; refreshCarOne reloads
		// without these checks.
		if (mXListView != null && !isFirstIn) {
			new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		}
	}

	public void refreshCarOne() {
		new LoadDatasTask().execute(Constants.LOAD_REFREASH);
	}

	@Override
	protected void onResume() {
		if (mIsOnCreate) {
			mIsOnCreate = false;
		} else {
			if (LoginManager.getInstance().isLogin()) {
				new LoadDatasTask().execute(Constants.LOAD_REFREASH);
			}
		}
		super.onResume();
	}

	public void hadPay() {
		// Checks for shipping addresses on a background thread. If any exist it shows order_bad,
		// otherwise addr_first. An exception is only logged and shows no toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<AddrEntity> list = NetBiz.getShippingAddrList();
					// 是否有收获地址
					if (list != null && list.size() > 0) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(CartActivity.this,
										R.string.order_bad);
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.show(CartActivity.this,
										R.string.addr_first);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
