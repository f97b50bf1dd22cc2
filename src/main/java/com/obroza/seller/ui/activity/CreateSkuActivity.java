/*
 * Collects a colour and a size for a product SKU and returns them to the caller. A caller starts
 * the screen with one of the launcher methods. On confirm, the two texts and the product id go
 * back with RESULT_OK, and the screen finishes.
 */
package com.obroza.seller.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.ListBaseActivity;

public class CreateSkuActivity extends ListBaseActivity {

	/**
	 * Extra keys shared with the caller. The product id goes in through the launch intent and
	 * comes back with the result.
	 */
	public final static String EXTRA_COLOR = "EXTRA_COLOR";
	public final static String EXTRA_SIZE = "EXTRA_SIZE";
	public final static String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";

	private TextView mtv_confirm;
	private EditText met_color;
	private EditText met_size;
	private int mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skus);

		initExtra();
		initView();

	}

	private void initExtra() {
		if (getIntent().getExtras() != null) {
			// Defaults to 0 when the id extra is missing; without any extras the field keeps its
			// default of 0.
			mProductId = getIntent().getExtras().getInt(EXTRA_PRODUCT_ID, 0);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		
		mtv_confirm = (TextView) findViewById(R.id.tv_confirm);
		met_color = (EditText) findViewById(R.id.et_color);
		met_size = (EditText) findViewById(R.id.et_size);
		
		mtv_confirm.setOnClickListener(onConfirmClickListener);

	}

	private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent data = new Intent();
			// The texts are returned as typed, possibly empty, with no check here.
			data.putExtra(EXTRA_COLOR, met_color.getText().toString());
			data.putExtra(EXTRA_SIZE, met_size.getText().toString());
			data.putExtra(EXTRA_PRODUCT_ID, mProductId);
			setResult(RESULT_OK, data);
			finish();

		}
	};

	/**
	 * context must be an Activity, because it is cast to start this screen for a result. Without a
	 * product id, the result carries 0.
	 */
	public static void launcher(Context context, int requestCode) {
		Intent intent = new Intent(context, CreateSkuActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
	public static void launcher(Context context, int requestCode, int productId) {
		Intent intent = new Intent(context, CreateSkuActivity.class);
		intent.putExtra(EXTRA_PRODUCT_ID, productId);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

}
