/*
 * Shows the user's full shopping cart with a running total and a checkout button. initView wires
 * the checkout button and binds an adapter with no data. refreashData fetches the cart and, on the
 * UI thread, either binds a fresh adapter and shows the pay bar with the summed price, or keeps
 * the old adapter and hides the bar. setPayEnable always sets the no-data view to the opposite of
 * the pay bar. refreshCar reloads on request, and hadPay checks shipping addresses on a background
 * thread and reports the outcome in a toast.
 */
package com.obroza.seller.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.adapter.CartTabItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.NetUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;

import java.util.List;

public class CartMyActivity extends ListBaseActivity {
    /**
     * Stays null until checkout opens PayActivity; it is then set to this activity.
     */
    public static CartMyActivity instancePay=null;
    private CartTabItemAdapter mAdapter;
    private List<CarEntity> mDatas = null;
    CheckBox checkAllBox = null;
    TextView totalMoney;
    RelativeLayout gopay_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_detail_main);
        initView();
     
        // Any extras at all, whatever their content, reveal the return button.
        if (getIntent().getExtras() != null) {
        		 findViewById(R.id.btn_return).setVisibility(View.VISIBLE);
         }
    }

    @Override
    protected void initView() {
        super.initView();
        Button btn_go_pay=(Button) findViewById(R.id.btn_go_pay);
        btn_go_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users go to PayActivity, and this instance is stored in instancePay
				// right after. Others are sent to LoginActivity with flag 1.
				if (LoginManager.getInstance().isLogin()) {   		
					openActivity(PayActivity.class);
				        instancePay=CartMyActivity.this;				       		
		        	 } else {
		                 Bundle bud = new Bundle();
		                 bud.putInt("flag", 1);
		                 openActivity(LoginActivity.class, bud);
		             }
				
			
			}
		});
        // mDatas is still null here, so the list starts empty until refreashData binds a loaded
        // adapter.
        mAdapter = new CartTabItemAdapter(this,mDatas);        
        setAdapter(mAdapter);
        // The select-all box is handed to the adapter here and again after each reload, because
        // each reload builds a new adapter.
        checkAllBox=(CheckBox) findViewById(R.id.checkBox1);
        mAdapter.outCheck=checkAllBox;  
        gopay_ly=(RelativeLayout)findViewById(R.id.gopay_ly);
        totalMoney=(TextView)findViewById(R.id.textView1);
    }
    @Override
    public Integer refreashData() {
        Integer ret = -1;
        if (NetUtil.checkNet(this)) {
            isConnNet = true;
            try {
                mDatas = null;
                mDatas = NetBiz.getShoppingCarList();
                if (mDatas != null) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter = null;
                            mAdapter = new CartTabItemAdapter(
                                    CartMyActivity.this,mDatas);
                            mAdapter.setDatas(mDatas);
                            setAdapter(mAdapter);
                            mAdapter.outCheck=checkAllBox;                        
                            mAdapter.notifyDataSetChanged();
                            // Runs after the adapter is set, so the total is computed from the
                            // same mDatas the list shows.
                            setPayEnable(true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // A null cart keeps the previous adapter and gives it null, then hides
                            // the pay bar.
                            mAdapter.setDatas(mDatas);
                            mAdapter.notifyDataSetChanged();
                            setPayEnable(false);
                        }
                    });
                }

            } catch (Exception e) {
                // Any exception also hides the pay bar; mDatas is null here if the fetch itself
                // threw, because it was cleared above.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.setDatas(mDatas);
                        mAdapter.notifyDataSetChanged();
                        setPayEnable(false);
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

        // Only pull-down refresh stays enabled after a load.
        mXListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    
    /**
     * true shows the pay bar and writes the total; false makes the bar INVISIBLE, so it keeps its
     * space in the layout.
     */
    void setPayEnable(boolean ena)
	{
		if(ena)
		{
			 gopay_ly.setVisibility(View.VISIBLE);
			 // The total is the sum of preferential price times count, kept as a float. Example:
			 // two at 12.5 and one at 3 give 28.0, which StringUtils.getF2PString formats for
			 // display. An empty cart gives 0.
			 float total=0;
			 for(int i=0;i<mDatas.size();i++)
				{
					CarEntity en=mDatas.get(i);
					total+=en.getPrefPrice()*en.getCount();					
				}
							 
			 totalMoney.setText("合计："+StringUtils.getF2PString(total));
		}
		else
		{
			 gopay_ly.setVisibility(View.INVISIBLE);
		}
		setNodataEnable(!ena);
		
	}
    
    public void refreshCar()
    {
		 // Reloads only once the list view exists and the base class no longer marks a first
		 // entry; otherwise the call does nothing.
		 if(mXListView!=null && !isFirstIn)
		 {
		 new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		 }
    }
    
    /**
     * Fetches shipping addresses off the UI thread and posts the toast back to it:
     * R.string.order_bad when at least one address exists, and R.string.addr_first when the list
     * is null or empty. A failed fetch is only logged, with no toast.
     */
    public void hadPay()
    {
		 new Thread(new Runnable() {

             @Override
             public void run() {
            	 try
            	 {
            		 List<AddrEntity> list=NetBiz.getShippingAddrList();
            		if(list!=null && list.size()>0)
            		{
                    	runOnUiThread(new Runnable() {
                    		
                    		@Override
                    		public void run() {
                            	ToastUtils.show(CartMyActivity.this, R.string.order_bad);     
                       
                    		}
                    	});
            		}
            		else
            		{
                    	runOnUiThread(new Runnable() {
                    		
                    		@Override
                    		public void run() {
                            	ToastUtils.show(CartMyActivity.this, R.string.addr_first);     
                       
                    		}
                    	});
            		}
            	 }catch(Exception e)
            	 {
            		 e.printStackTrace();
            	 }
             }
		 }).start();
    }
}
