/*
 * Lists order-helper rows in the inherited pull-to-refresh list, which initView binds to an
 * OrderHelperItemAdapter that is also given the list view itself. refreashData fetches nothing and
 * returns -1, and loadMoreData only advances currentPage. Both pull directions stay on after each
 * refresh, and launcher opens the screen with no extras.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.OrderHelperItemAdapter;
import com.obroza.seller.ui.activity.base.ListBaseActivity;

public class OrderHelperActivity extends ListBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_helper);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new OrderHelperItemAdapter(this, mXListView);
        mXListView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    public Integer refreashData() {
        return -1;
    }

    @Override
    public void loadMoreData() throws Exception {
        currentPage++;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRefreshComplete() {
        // BOTH enables pull-down and pull-up together, unlike the single-order screens, which
        // allow only pull-down.
        mXListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public static void launcher(Context context) {
        Intent intent = new Intent(context, OrderHelperActivity.class);
        context.startActivity(intent);
    }
}
