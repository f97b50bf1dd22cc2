/*
 * Lists the seller's own live sessions, PAGE_SIZE at a time, through NetBiz.getMyLiveItems.
 * refreashData resets to page 1 and replaces the adapter's list. loadMoreData appends later pages
 * to mList, and an empty result turns on the no-data view. The create button launches
 * CreateLiveActivity. Both onResume and a RESULT_OK return from that request put the list back
 * into its refreshing state.
 */
package com.obroza.seller.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.LiveItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.config.RequestCode;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Live Activity.
 */

public class LiveActivity extends ListBaseActivity {

    /**
     * Number of sessions asked for per request.
     */
    private static final int PAGE_SIZE = 10;

    private TextView mTvCreateLive;

    private LiveItemAdapter mAdapter;

    /**
     * Accumulated sessions across pages; refreashData replaces it, and loadMoreData appends to it.
     */
    private List<LiveEntity> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        mTvCreateLive = (TextView) findViewById(R.id.tvCreateLiveButton);
        mTvCreateLive.setOnClickListener(onBtnCreateLiveClick);

        mAdapter = new LiveItemAdapter(this, mXListView);
        setAdapter(mAdapter);
    }

    /**
     * Starts again from page 1. Returns TIP_ERROR_NO_NETWORK when offline, TIP_ERROR_SERVER on a
     * load error and -1 on success.
     */
    @Override
    public Integer refreashData() {
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
        } else {
            isConnNet = false;
            isLoadingDataFromNetWork = false;
            return Constants.TIP_ERROR_NO_NETWORK;
        }
        try {
            // Resetting the page counter means the next loadMoreData asks for page 2.
            currentPage = 1;
            mList = NetBiz.getMyLiveItems(
                    currentPage,
                    PAGE_SIZE);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setList(mList);
                    mAdapter.notifyDataSetChanged();
                    // A null or empty page 1 shows the no-data view; any session hides it.
                    if (mList == null || mList.size() == 0)
                        setNodataEnable(true);
                    else
                        setNodataEnable(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isLoadingDataFromNetWork = false;
            return Constants.TIP_ERROR_SERVER;
        }

        return -1;
    }

    @Override
    public void loadMoreData() throws Exception {
        // After a refresh the counter goes from 1 to 2. Each call asks for the next page of 10 and
        // appends whatever comes back.
        currentPage++;
        List<LiveEntity> result = NetBiz.getMyLiveItems(currentPage, PAGE_SIZE);
        // A null result leaves mList unchanged, while the page counter stays advanced.
        if (result != null) {
            if (mList == null) {
                // The list is created here if no refresh has filled it yet.
                mList = new ArrayList<>();
            }
            mList.addAll(result);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first display and on each return to the screen, so the list reloads every
        // time it becomes visible.
        refreshList();
    }

    @Override
    protected void onRefreshComplete() {
        mXListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // With RESULT_OK the list reloads; control then falls through to the
            // default case, which does nothing.
            case RequestCode.CREATE_LIVE_ACTIVITY_REQ:
                if (resultCode == RESULT_OK) {
                    refreshList();
                }
            default:
                break;
        }
    }

    private void refreshList() {
        // The false argument puts the list into its refreshing state without scrolling to the
        // header.
        mXListView.setRefreshing(false);
    }

    private View.OnClickListener onBtnCreateLiveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CreateLiveActivity.launcher(LiveActivity.this);
        }
    };
}
