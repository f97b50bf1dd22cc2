/*
 * Shows cart items as an order-confirmation list and places the order. Each row's view is inflated
 * once, cached by position and returned again on later calls, so its listeners and shown count
 * stay. Row 0 also shows the receiving address, chosen from the address list, or a prompt to add
 * one. The last row alone shows the note, postage, coupon and total areas, the cost from setCost
 * and the confirm button. Confirming runs makeOrder on a new thread, which sends the cart ids from
 * setCars and the selected address through NetBiz and passes the result to the ListBaseActivity.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.ui.activity.AddressActivity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.obroza.seller.util.ToastUtils;
import com.zhy.csdn.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品 界面适配器 判断是否显示 下部的 价格
 */
public class CartDetailAdapter extends BaseAdapter {
	private List<AddrEntity> mAdds=null;
	/**
	 * Chosen while row 0 is built and sent with the order by makeOrder.
	 */
	AddrEntity mSelectedAddr =null;
	/**
	 * One inflated view per position, cached and never recycled, so each row keeps its listeners
	 * and edited count. New data from setDatas clears the cache, so its rows are built anew.
	 */
	private List<View> mViews = new ArrayList<View>();

	private LayoutInflater mInflater;
	private Context mContext;
	private ListBaseActivity mActivity;
	private List<CarEntity> mDatas;
	public CheckBox outCheck;
/**
 * Reassigned to each row's button as that row is built, so after all rows exist it holds the
 * button from the last row built.
 */
Button btn_confirm_rec=null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The context must be a ListBaseActivity; the cast throws otherwise.
	 */
	public CartDetailAdapter(Context context, List<CarEntity> data) {
		mContext = context;
		mActivity=(ListBaseActivity)context;
		mDatas = data;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	/**
	 * mCost is read only when the last row is built; mCars is sent by makeOrder before payCar.
	 */
	String mCost="";
	String mCars="";
	public void setCars(String carIds){
		mCars = carIds;
	}
	public void setCost(String cost){
		mCost = cost;
	}
	/**
	 * Clearing the cache makes every row rebuild from the new lists, picking up the current mCost
	 * and address too.
	 */
	public void setDatas(List<CarEntity> data,List<AddrEntity> adds) {
		mDatas = data;
		mAdds = adds;
		mViews.clear();
	}

	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		return createList(position, convertView);
	}

	View createList(final int position, View convertView) {
		View view;
		// The cache is appended to, so a view's index matches its position only when positions are
		// first requested in ascending order from 0.
		if (mViews.size() <= position) {
			view = mInflater.inflate(R.layout.activity_cart_item_detail, null);
			mViews.add(view);
			final CarEntity en = mDatas.get(position);
			if (position == 0) {
				if(mAdds != null && mAdds.size()>0){
					// Stops at the first address whose isDefault is 1; if none is, the last one
					// stays selected. With three addresses and the default at index 1 it picks
					// index 1; with no default it picks index 2.
					for(int i=0;i<mAdds.size();i++){
						mSelectedAddr = mAdds.get(i);
						if(mSelectedAddr.getIsDefault().shortValue()==1){
							break;
						}
					}
					TextView t1 = (TextView) view.findViewById(R.id.text1);
					t1.setText(StringUtils.getString(R.string.recieve_name)
							+mSelectedAddr.getReceiveName());
					TextView t2 = (TextView) view.findViewById(R.id.text2);
					t2.setText(mSelectedAddr.getMobile());
					TextView t3 = (TextView) view.findViewById(R.id.text3);
					t3.setText(mSelectedAddr.getFullAddr());					
				}else{
					// With no addresses the header shows a prompt, tapping it opens
					// AddressActivity, and the phone and address lines are hidden.
					TextView t1 = (TextView) view.findViewById(R.id.text1);
					t1.setText(StringUtils.getString(R.string.no_addr_add));
					view.findViewById(R.id.id_add_ly).setOnClickListener(new View.OnClickListener() {  
						
						@Override  
						public void onClick(View arg0) {
							Activity act = (Activity)mContext;
							Intent intent = new Intent(act,AddressActivity.class);
							act.startActivity(intent);
						}
					});
					view.findViewById(R.id.text2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.text3).setVisibility(View.INVISIBLE);
				}
			}
			// Rows after the first hide the address block and its divider lines.
			if (position > 0) {
				view.findViewById(R.id.id_add_ly).setVisibility(View.GONE);
				view.findViewById(R.id.line1).setVisibility(View.GONE);
				view.findViewById(R.id.line2).setVisibility(View.GONE);
			}
			// All but the last row hide the order footer; with one item, row 0 is both first and
			// last and shows the address and the footer.
			if (position < mDatas.size() - 1) {
				view.findViewById(R.id.id_note_ly).setVisibility(View.GONE);
				view.findViewById(R.id.more_ly).setVisibility(View.GONE);
				view.findViewById(R.id.id_postage).setVisibility(View.GONE);
				view.findViewById(R.id.id_coupon).setVisibility(View.GONE);
				view.findViewById(R.id.id_total_price).setVisibility(View.GONE);
			}
			if (position == mDatas.size() - 1) {
				TextView id_txt_price1 = (TextView) view.findViewById(R.id.id_txt_price1);
				id_txt_price1.setText(mCost);
			}
			TextView title = (TextView) view.findViewById(R.id.id_title);
			ImageView img = (ImageView) view.findViewById(R.id.id_newsImg);
			if (title != null)
				title.setText(DataUtil.ToDBC(en.getProductName()));
			if(en.getPicUrl() != null){
				imageLoader.displayImage(en.getPicUrl(), img, options);
			}
				
			final TextView text_shop = (TextView) view.findViewById(R.id.text_shop);
			text_shop.setText(en.getShopName());
			// The shop header is shown only for items whose isIsTop is true.
			if(!en.isIsTop()){
				RelativeLayout shop_top = (RelativeLayout) view.findViewById(R.id.shop_top);
				shop_top.setVisibility(View.GONE);
			}
			TextView current_price = (TextView) view.findViewById(R.id.current_price);			
			current_price.setText(StringUtils.getF2PString(en.getPrefPrice()));
			TextView index_gallery_item_text_old = (TextView) view.findViewById(R.id.index_gallery_item_text_old);		
			index_gallery_item_text_old.setText(StringUtils.getF2PString(en.getOrigPrice()));
			
			final TextView text_count = (TextView) view.findViewById(R.id.text_count);
			text_count.setText(String.valueOf(en.getCount()));
			
			ImageView button_a = (ImageView) view.findViewById(R.id.button_a);
			ImageView button_m = (ImageView) view.findViewById(R.id.button_m);
			
			// Plus stops at 99 and writes the new count both to the label and to the CarEntity.
			button_a.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
				public void onClick(View arg0) {
					int count = en.getCount();
					if(count<99){
						count++;	
						text_count.setText(String.valueOf(count));
						en.setCount(count);
					}
				}
			});
			// Minus reads the entity from mDatas at click time and stops at 1, so a count never
			// drops below one.
			button_m.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
				public void onClick(View arg0) {
					int count = 0;
					if(mDatas != null && mDatas.size()>0){
						count = mDatas.get(position).getCount();
						if(count>1){
							count--;
							text_count.setText(String.valueOf(count));
							mDatas.get(position).setCount(count);
						}
					}
				}
			});
			
			btn_confirm_rec = (Button) view.findViewById(R.id.btn_confirm_rec);
			btn_confirm_rec.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
				public void onClick(View arg0) {
					// The button is disabled before ordering to block repeat taps; makeOrder
					// re-enables it only when a call throws.
					if(mAdds != null && mAdds.size()>0){
						btn_confirm_rec.setEnabled( false);
						makeOrder();
					}else{
						Activity act = (Activity)mContext;
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show(mContext, R.string.please_addr_add);
							}
						});						
					}
				}
			});
		}else {
			view = mViews.get(position);
		}
		return view;
	}
	
	/**
	 * Runs on a new thread: the selected cart ids are sent first, then payCar with the selected
	 * address. A result containing "sj" or "ym" goes to pay, any other non-null result is shown as
	 * a toast, and null shows a failure message.
	 */
	void makeOrder(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NetBiz.setSelectCar(mCars);
					String ret = NetBiz.payCar(mSelectedAddr);
					if (ret != null) {
						if (ret.contains("sj") || ret.contains("ym")) {
							mActivity.pay(ret);
						} 
						else {
							mActivity.showToast(ret);
						}
					} else {
						mActivity.showToast("创建订单失败，请稍后再试");
					}
				} catch (Exception e) {
					// A failed call says so and enables the confirm button again for a retry.
					e.printStackTrace();
					mActivity.showToast("创建订单失败，请稍后再试");
					// This code runs on the worker thread, so the button change is posted to the
					// UI thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_confirm_rec.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}
}
