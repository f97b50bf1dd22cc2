package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.base.BaseActivity;
import com.obroza.stub.pay.PayService;

import java.util.List;

/**
 * Pays one order: shows its number (String extra "orderSN", put by ListBaseActivity.pay) and a
 * Pay button that hands the order to PayService. Paid: a toast and the screen closes. Not paid:
 * the screen says so and the button can be tried again. Opened without an order number
 * (CartMyActivity pays its whole cart), it first places the order for every cart line at the first
 * (default) shipping address; when that fails the screen closes and CartMyActivity.hadPay tells
 * the user why (no address, or the order was refused).
 */
public class PayActivity extends BaseActivity {

	public static final String EXTRA_ORDER_SN = "orderSN";

	private String mOrderSn;
	private TextView mOrderSnText;
	private TextView mResultText;
	private Button mPayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		if (getIntent().getExtras() != null) {
			mOrderSn = getIntent().getExtras().getString(EXTRA_ORDER_SN);
		}
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		mOrderSnText = (TextView) findViewById(R.id.pay_order_sn);
		mResultText = (TextView) findViewById(R.id.pay_result);
		mPayButton = (Button) findViewById(R.id.pay_button);

		// An empty order number counts as none, the same as a missing extra.
		if (mOrderSn == null || mOrderSn.length() == 0) {
			mOrderSnText.setText(R.string.pay_no_order);
			// Disabled until placeCartOrder yields an order number, so pay() never runs without
			// one.
			mPayButton.setEnabled(false);
			placeCartOrder();
		} else {
			mOrderSnText.setText(getString(R.string.order_number, mOrderSn));
		}
		mPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * Places the order for the cart off the UI thread (as CartDetailAdapter.makeOrder does: the
	 * lines are selected before payCar, and a reply holding "sj" or "ym" is the order number).
	 */
	void placeCartOrder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ret = null;
				try {
					List<AddrEntity> adds = NetBiz.getShippingAddrList();
					List<CarEntity> cars = NetBiz.getShoppingCarList();
					// With no address or no cart list, ret stays null and the screen closes
					// through hadPay.
					if (adds != null && adds.size() > 0 && cars != null) {
						// payCar orders the selected lines, and an earlier checkout may have
						// selected only some: select the whole cart first.
						StringBuilder ids = new StringBuilder();
						for (CarEntity c : cars) {
							ids.append(ids.length() > 0 ? "," : "").append(c.getShoppingCarId());
						}
						NetBiz.setSelectCar(ids.toString());
						ret = NetBiz.payCar(adds.get(0));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String fRet = ret;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fRet != null && (fRet.contains("sj") || fRet.contains("ym"))) {
							// Written on the UI thread, the thread where pay() reads it.
							mOrderSn = fRet;
							mOrderSnText.setText(getString(R.string.order_number, mOrderSn));
							mPayButton.setEnabled(true);
						} else {
							if (CartMyActivity.instancePay != null) {
								CartMyActivity.instancePay.hadPay();
							}
							finish();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the payment service off the UI thread; the button stays disabled until it answers.
	 */
	void pay() {
		mPayButton.setEnabled(false);
		// The last result is hidden while a new attempt runs.
		mResultText.setVisibility(View.GONE);
		// Copied before the thread starts, so the worker uses the number shown when Pay was
		// tapped.
		final String orderSn = mOrderSn;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean fPaid = PayService.pay(orderSn);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fPaid) {
							showToast(R.string.pay_paid);
							finish();
						} else {
							mResultText.setText(R.string.pay_not_paid);
							mResultText.setVisibility(View.VISIBLE);
							mPayButton.setEnabled(true);
						}
					}
				});
			}
		}).start();
	}
}
