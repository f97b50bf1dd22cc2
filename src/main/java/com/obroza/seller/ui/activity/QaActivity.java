/*
 * Shows a FAQ list from NetBiz.getFaqList in the inherited pull-to-refresh list. initView binds a
 * QaAdapter once. Each refreashData reloads the first page, hands the rows to that same adapter on
 * the UI thread and toggles the no-data view. It returns -1 on success, or an error code for a
 * server failure or a missing network.
 */
package com.obroza.seller.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.obroza.seller.R;
import com.obroza.seller.adapter.QaAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.FaqEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class QaActivity extends ListBaseActivity {

    private static final int PAGE_SIZE = 10;
    private QaAdapter mAdapter;
    private List<FaqEntity> mList;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        mContext=this;
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new QaAdapter(this, mXListView);
        setAdapter(mAdapter);
    }

    @Override
    protected Integer refreashData() {
        Integer refreashCode = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                // Every refresh restarts at page 1, so a refresh shows only the first PAGE_SIZE
                // (10) entries.
                currentPage = 1;
                mList = NetBiz.getFaqList(currentPage, PAGE_SIZE, 2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setList(mList);
                        mAdapter.notifyDataSetChanged();
                        // A null result and an empty list both turn on the no-data view; a result
                        // of, say, 3 entries turns it off.
                        if (mList == null || mList.size() == 0) {
                            setNodataEnable(true);
                        } else {
                            setNodataEnable(false);
                        }
                    }
                });
            } catch (Exception e) {
                // On failure mList keeps its old value and no UI update is posted, so the adapter
                // keeps the previous rows.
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

}
