package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.BaseActivity;
import com.obroza.stub.pay.PayService;

/**
 * Pays one order: shows its number (String extra "orderSN", put by ListBaseActivity.pay) and a
 * Pay button that hands the order to PayService. Paid: a toast and the screen closes. Not paid:
 * the screen says so and the button can be tried again. Opened without an order number
 * (CartMyActivity), there is nothing to pay and the button is disabled.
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

		if (mOrderSn == null || mOrderSn.length() == 0) {
			mOrderSnText.setText(R.string.pay_no_order);
			mPayButton.setEnabled(false);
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
	 * Asks the payment service off the UI thread; the button stays disabled until it answers.
	 */
	void pay() {
		mPayButton.setEnabled(false);
		mResultText.setVisibility(View.GONE);
		final String orderSn = mOrderSn;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean paid = false;
				try {
					paid = PayService.pay(orderSn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean fPaid = paid;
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
