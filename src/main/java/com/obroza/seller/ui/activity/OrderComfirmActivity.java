/*
 * Order confirmation screen that takes its list behaviour from ListBaseActivity and only sets the
 * order detail layout.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;

import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.ListBaseActivity;

public class OrderComfirmActivity extends ListBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
	}
	
}
