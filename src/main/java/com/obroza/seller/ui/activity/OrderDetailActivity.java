/*
 * Shows one order's detail in the pull-to-refresh list inherited from ListBaseActivity. onCreate
 * reads the order id from the launching intent, and refreashData then fetches that order through
 * NetBiz.getOrderDetail and binds a fresh OrderDetailItemAdapter on the UI thread. refreashData
 * returns -1 on success, or an error code for a server failure or a missing network. Pull-up is
 * turned off after each refresh, so the list only refreshes from the top.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.OrderDetailItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

public class OrderDetailActivity extends ListBaseActivity {

    private OrderDetailItemAdapter mAdapter;
    private OrderEntity mDatas = null;
    /**
     * Stays 0 when the intent has no extras; Bundle.getInt also yields 0 when the "id" key is
     * absent.
     */
    int orderid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        if (getIntent().getExtras() != null) {
            this.orderid = getIntent().getExtras().getInt("id");
        }
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public Integer refreashData() {
        // Stays -1 when the fetch completes, whether or not it returned an order; only the two
        // error branches change it.
        Integer refreashCode = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                // Cleared first so that a throwing fetch leaves null behind, and the catch branch
                // then passes null to the adapter instead of the previous order.
                mDatas = null;
                mDatas = NetBiz.getOrderDetail(orderid);
                if (mDatas != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter is built and set on each successful load rather than
                            // the old one being refilled.
                            mAdapter = null;
                            mAdapter = new OrderDetailItemAdapter(OrderDetailActivity.this, mDatas);
                            mAdapter.setDatas(mDatas);
                            setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // the adapter only exists after a successful load
                            if (mAdapter != null) {
                                mAdapter.setDatas(mDatas);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setDatas(mDatas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
                e.printStackTrace();
                refreashCode = Constants.TIP_ERROR_SERVER;
                isLoadingDataFromNetWork = false;
            }
        } else {
            isConnNet = false;
            refreashCode = Constants.TIP_ERROR_NO_NETWORK;
            isLoadingDataFromNetWork = false;
        }
        return refreashCode;
    }

    @Override
    protected void onRefreshComplete() {
        // PULL_FROM_START keeps pull-down refresh and disables pull-up loading, as there is only
        // one order to show.
        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

}
