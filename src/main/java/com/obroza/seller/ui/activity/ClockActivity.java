/*
 * Lists clock products in a list that can be pulled down to refresh. initView binds a
 * ClockItemAdapter with no data. refreashData fetches page 1 of clock items and posts a new
 * adapter to the UI thread. When the fetch succeeds, it also stores the refresh time for newsType.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.ClockItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.AppUtil;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class ClockActivity extends ListBaseActivity  {

    private ClockItemAdapter mAdapter;
    private List<ProductEntity> mDatas = null;	 	 


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new ClockItemAdapter(this, mXListView);
        mAdapter.setDatas(mDatas);
        setAdapter(mAdapter);
    }
    @Override
    public Integer refreashData() {
        Integer ret = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                mDatas = null;
                // Page 1 is requested with a cleared list, so earlier results are not passed in.
                mDatas = NetBiz.getClockItems(1, mDatas);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter = null;
                        mAdapter = new ClockItemAdapter(ClockActivity.this,
                                mXListView);
                        mAdapter.setDatas(mDatas);

                        setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // Reached only when getClockItems did not throw. The loading flag is then set, and
                // AppUtil.setRefreashTime stores the refresh time under the base class's newsType.
                isLoadingDataFromNetWork = true;
                AppUtil.setRefreashTime(this, newsType);

            } catch (Exception e) {

                e.printStackTrace();
                isLoadingDataFromNetWork = false;
                ret = Constants.TIP_ERROR_SERVER;
            }

        } else {
            isConnNet = false;
            isLoadingDataFromNetWork = false;
            ret = Constants.TIP_ERROR_NO_NETWORK;
        }
        return ret;
    }

    @Override
    protected void onRefreshComplete() {
        // Only pull-down refresh is enabled.
        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

}
