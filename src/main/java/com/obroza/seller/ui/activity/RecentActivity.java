/*
 * Lists news items from NewsItemBiz in the inherited pull-to-refresh list, using the base class's
 * newsType and currentPage. The adapter starts on an empty list so the view can bind before any
 * load. Each successful refreashData swaps in the returned list and a new RecentItemAdapter on the
 * UI thread. The return value is -1 on success, or a server or no-network code, and pull-up is
 * disabled after each refresh.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.RecentItemAdapter;
import com.obroza.seller.config.Constants;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;
import com.zhy.bean.NewsItem;
import com.zhy.biz.NewsItemBiz;

import java.util.ArrayList;
import java.util.List;

public class RecentActivity extends ListBaseActivity {

    /**
     * Starts as an empty list so the adapter created in initView has rows to read before the first
     * fetch.
     */
    private List<NewsItem> mDatas = new ArrayList<NewsItem>();
    private RecentItemAdapter mAdapter;
    NewsItemBiz mNewsItemBiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new RecentItemAdapter(this, mDatas);
        setAdapter(mAdapter);
        mNewsItemBiz = new NewsItemBiz();
    }

    @Override
    public Integer refreashData() {
        Integer refreashCode = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                // The returned list replaces mDatas outright; the adapter built in the posted
                // runnable reads this new reference.
                mDatas = mNewsItemBiz.getNewsItems(newsType, currentPage);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = null;
                        mAdapter = new RecentItemAdapter(RecentActivity.this, mDatas);
                        setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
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
        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

}
