/*
 * Detail screen for one product, opened through launcher, which stores the product id in the
 * intent; onCreate reads it back with initExtra before initView runs.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obroza.seller.R;
import com.obroza.seller.ui.activity.base.ListBaseActivity;

public class OrderHelperDetailActivity extends ListBaseActivity {


    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    private long mProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_helper_detail);
        initExtra();
        initView();
    }

    /**
     * mProductId stays 0 when the intent has no extras or Bundle.getLong finds no
     * EXTRA_PRODUCT_ID.
     */
    private void initExtra() {
        if (this.getIntent().getExtras() != null) {
            mProductId = this.getIntent().getExtras().getLong(EXTRA_PRODUCT_ID);
        }
    }


    /**
     * Puts the id as a long, matching the getLong read in initExtra.
     */
    public static void launcher(Context context, long productId) {
        Intent intent = new Intent(context, OrderHelperDetailActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
    }

}
