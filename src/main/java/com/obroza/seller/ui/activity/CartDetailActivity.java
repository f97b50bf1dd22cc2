/*
 * Shows a read-only summary of the chosen shopping-cart entries, with shipping addresses, before
 * payment. onCreate reads a cost and a comma-separated list of selected cart ids from the
 * launching intent. refreashData fetches the whole cart and the address list, drops every entry
 * whose id is not in that list, and hands both lists plus the cost and selection to a fresh
 * CartDetailAdapter on the UI thread. Pulling is turned off after each load, so later reloads come
 * from onResume.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.R;
import com.obroza.seller.adapter.CartDetailAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class CartDetailActivity extends ListBaseActivity {
    public static CartDetailActivity instancePay=null;
    private CartDetailAdapter mAdapter;
    private List<CarEntity> mDatas = null;
    private List<AddrEntity> mAdds=null;
    CheckBox checkAllBox = null;
    TextView totalMoney;
    RelativeLayout gopay_ly;
    String mCost="";
    String mSelect="";
    /**
     * True only until the first onResume, which lets onResume skip its first call right after
     * onCreate.
     */
    boolean isOnCreate=true;
    CarEntity mCarEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_detail_main);
        initView();
     
        if (getIntent().getExtras() != null) {
        	Bundle bun=getIntent().getExtras();
        	 mCost=bun.getString("cost");
        	 mSelect=bun.getString("select");
        	 // A missing or empty cost shows the return button; when a cost was passed, the button
        	 // keeps its layout visibility.
        	 if(mCost==null || mCost.length()<=0)
        	 {
        		 findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
        	 }
         }
    }

    @Override
    protected void initView() {
        super.initView();
    }
    @Override
    public Integer refreashData() {
        // -1 is the result when the network was reachable and nothing threw; the two error
        // constants below replace it.
        Integer ret = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                mDatas = null;
                mDatas = NetBiz.getShoppingCarList();
                mAdds = NetBiz
                        .getShippingAddrList();
                if (mDatas != null) {
                	// keep only the cart entries listed in the "select" extra
                	List<CarEntity> remove=new ArrayList<CarEntity>();
                	for(int i=0;i<mDatas.size();i++)
                	{
                		CarEntity en=mDatas.get(i);
                		// Whole ids of the comma-separated list, so id 1 is not kept for 12 or 21.
                		if(!("," + mSelect + ",").contains("," + en.getShoppingCarId() + ","))
                		{
                			remove.add(en);
                		}
                	}
                	// Entries are collected first and removed after the loop, so removing does not
                	// shift the indices being walked. Example: select "3,12" with cart ids 3, 12
                	// and 1 keeps 3 and 12 and removes 1. With no extras, mSelect stays "" and
                	// every entry is removed.
                	mDatas.removeAll(remove);
                    // The adapter is rebuilt through runOnUiThread because list views may only be
                    // changed on the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter = null;
                            mAdapter = new CartDetailAdapter(
                                    CartDetailActivity.this, mDatas);
                            mAdapter.setDatas(mDatas, mAdds);

                            setAdapter(mAdapter);
                            mAdapter.outCheck=checkAllBox;
                            mAdapter.notifyDataSetChanged();
                           
                            // Cost and selection are passed to the adapter after it is attached,
                            // as the raw intent strings.
                            mAdapter.setCost(mCost);
                            mAdapter.setCars(mSelect);
                        }
                    });

                    
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // mAdapter is only assigned in the success branch: without an earlier
                            // successful load there is no list to clear.
                            if (mAdapter != null) {
                                mAdapter.setDatas(mDatas, mAdds);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                // On failure, an existing adapter is rebound to whatever mDatas holds at that
                // point: null if getShoppingCarList threw, because mDatas was cleared first, or
                // the unfiltered cart if getShippingAddrList threw.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setDatas(mDatas, mAdds);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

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

        // Disables both pull directions after every load, so the list cannot be pulled to reload.
        mXListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
        // The first resume after onCreate only clears the flag; each later resume, such as
        // returning from another screen, reloads with LOAD_REFREASH.
        if(isOnCreate)
		{
        	isOnCreate=false;
		}else
		{
			new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		}

	}
}
