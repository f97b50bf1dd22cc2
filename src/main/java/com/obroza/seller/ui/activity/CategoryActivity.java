/*
 * Lists the hot products of one category, page by page, with pulling in both directions. onCreate
 * reads a 1-based category number and sets the title from the matching string, then initView binds
 * an adapter with no data. refreashData fetches page 1 and replaces the adapter. loadMoreData
 * requests the next page, passing the current list to the same getHotItems call. changeData
 * reloads page 1 into the existing adapter and shows its banner.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.CategoryItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.List;

public class CategoryActivity extends ListBaseActivity {
    private CategoryItemAdapter mAdapter;
    private List<ProductEntity> mDatas = null;
    /**
     * A 1-based category. It stays 0 when the intent has no extras, and the title is then left as
     * the layout has it.
     */
    int mCategory=0;	 	 
    /**
     * Titles for categories 1 to 7, indexed by mCategory minus one.
     */
    int[] ids_category={R.string.cat1,R.string.cat2,R.string.cat3,R.string.cat4,
    		R.string.cat5,R.string.cat6,R.string.cat7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	mCategory = extras.getInt("category");
        	// mCategory must be 1 to 7. Category 3 reads ids_category[2], which is R.string.cat3,
        	// while a "category" of 0 or 8 falls outside the array.
        	String title=getResources().getString(ids_category[mCategory-1]);
        	TextView titleView=(TextView)findViewById(R.id.textView2);
        	titleView.setText(title);
            
        }
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        if(btn_return!=null){
			btn_return.setVisibility(View.VISIBLE);
		}

        // 接着给ListView初始化adapter
        mAdapter = new CategoryItemAdapter(this, mDatas, mXListView);
        setAdapter(mAdapter);
    }

    @Override
    public Integer refreashData() {
        Integer ret = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {

                mDatas = null;
                // The list is cleared before the call, so page 1 is requested with no existing
                // list.
                mDatas=NetBiz.getHotItems(1, mDatas,mCategory);
                // Posted even when getHotItems returns null; the new adapter then gets null.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter = null;
                        mAdapter = new CategoryItemAdapter(CategoryActivity.this, mDatas, mXListView);
                        mAdapter.setDatas(mDatas);
                        setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });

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
    /**
     * 加载下一页商品
     */
    @Override
    public void loadMoreData() throws Exception {
        // The page number goes up before the fetch; LoadDatasTask rolls it back if getHotItems throws.
        currentPage++;
        mDatas=NetBiz.getHotItems(currentPage, mDatas,mCategory);
    }

    @Override
    protected void onRefreshComplete() {
        // BOTH keeps pull-down refresh and pull-up loading of further pages enabled.
        mXListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public Integer changeData() {
        Integer ret = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                mDatas = null;
                mDatas=NetBiz.getHotItems(1, mDatas,mCategory);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.showBanner();
                        mAdapter.setDatas(mDatas);
                        setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                });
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

}
