/*
 * Shows one order as a single list row, with one inflated block per cart entry added to an outer
 * layout. The blocks are added from the last entry to the first, and each repeats the order's pay
 * status, price, code, time and receiver details next to the entry's product, picture, price and
 * count. Parts of each block are hidden by its place in the sequence, and a shop header repeated
 * from the block above it is hidden. The row is built once and cached, so setDatas must be used to
 * swap the order, since it drops the cache.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * With no order the list shows nothing; otherwise it shows exactly one row.
	 */
	private OrderEntity mDatas = null;
	/**
	 * Built rows are cached by position and returned as-is; setDatas clears the cache so its data
	 * is shown.
	 */
	private List<View> views = new ArrayList<View>();
	private  ImageLoader imageLoader ;
	private  DisplayImageOptions options;
	private boolean isFirstIn = true;

	/**
	 * The image loader and display options are fetched once here and shared by every picture this
	 * adapter shows.
	 */
	public OrderDetailItemAdapter(Context context, OrderEntity datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);	
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}


	public void setDatas(OrderEntity  orders) {
		mDatas = orders;
		views.clear();
	}

	@Override
	public int getCount() {
		// One row, the whole order drawn inside it; none without an order.
		return mDatas == null ? 0 : 1;

	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; every position returns 0.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	/**
	 * A cached row is returned as is, so convertView is never used and changes to the current
	 * order show only after setDatas. mDatas is non-null here, because getCount returns 0 without
	 * an order.
	 */
	View createList(int position, View convertView){
		View view;
		if(views.size() > position){
			return views.get(position);
		}else {
			view = mInflater.inflate(R.layout.activity_order_detail_adapter, null);
			views.add(view);
		LinearLayout ly = (LinearLayout) view.findViewById(R.id.out_ly);
		String shopname = null;
			List<CarEntity> cars = mDatas.getCars();

			// Iterates backwards, so the last cart entry's block is added first and appears at the
			// top.
			for (int i = cars.size()-1; i>=0; i--){
				CarEntity en = cars.get(i);
			View v = mInflater.inflate(R.layout.activity_order_detail_nav, null);
			ly.addView(v);
				
			    TextView text_state = (TextView) v.findViewById(R.id.text_state);
                // Pay status 0 is shown as unpaid; any other value is shown as paid.
                if(mDatas.getPayStatus() == 0){
                	text_state.setText(StringUtils.getString(R.string.unpay));
                }else {
                	text_state.setText(StringUtils.getString(R.string.haspay));
                }
                float cost = mDatas.getOrderPrice();
                TextView text_price_num = (TextView) v.findViewById(R.id.text_price_num);
                text_price_num.setText(StringUtils.getF2PString(cost));
                TextView price3 = (TextView) v.findViewById(R.id.price3);
                price3.setText(StringUtils.getF2PString(cost));
                TextView text_dd_num =(TextView) v.findViewById(R.id.text_dd_num);
                text_dd_num.setText(mDatas.getOrderCode());
                String datestr = mDatas.getOrderTime();
                // The 'T' between the date and time parts of the order time is replaced by a space
                // for display.
                datestr = datestr.replace('T', ' ');
                TextView order_date = (TextView) v.findViewById(R.id.text_dd1_time);
                order_date.setText(datestr);
                TextView tvReceiver = (TextView) v.findViewById(R.id.text0);
                tvReceiver.setText(mDatas.getReceiveUser());
                TextView tvTel = (TextView) v.findViewById(R.id.text2);
                tvTel.setText(mDatas.getLinkTel());
                TextView tvAddr = (TextView) v.findViewById(R.id.text_price1);
                tvAddr.setText(mDatas.getReceiveAddr());
			TextView id_title =(TextView) v.findViewById(R.id.id_title);
			id_title.setText(en.getProductName());
			ImageView id_newsImg = (ImageView)v.findViewById(R.id.id_newsImg);
			if(en.getPicUrl() != null)
				imageLoader.displayImage(en.getPicUrl(), id_newsImg, options);
			TextView color_text = (TextView) v.findViewById(R.id.color_text);
			if(color_text != null)
				color_text.setText(en.getSkuInfoList());
			TextView current_price = (TextView) v.findViewById(R.id.current_price);
			current_price.setText(StringUtils.getF2PString(en.getPrefPrice()));
			TextView count = (TextView) v.findViewById(R.id.textView1);
			count.setText("X "+en.getCount());
		// The first block always shows its shop header, and a block whose shop matches the block
		// above it hides its header. With shops A, A, B in iteration order, the second block hides
		// its header and the third shows B.
		if(shopname == null){
			shopname = en.getShopName();
		}else if(shopname.equals(en.getShopName() )){			
			v.findViewById(R.id.id_shop_ly).setVisibility(View.GONE);
		}else {			
			shopname = en.getShopName();
		}
			
			TextView shop_name = (TextView) v.findViewById(R.id.shop_name);
			shop_name.setText(shopname);

	            // The first block added, the last car, drops ly3/ly4; middle blocks drop ly1/ly2,
	            // the lines and ly3/ly4; the block for index 0 drops ly1/ly2 and the lines only.
	            // A single car is first and last at once and keeps every section.
	            if(i == cars.size()-1 && i > 0){
	                v.findViewById(R.id.id_ly3).setVisibility(View.GONE);
	                v.findViewById(R.id.id_ly4).setVisibility(View.GONE);
	            }else if(i >0) {
	                v.findViewById(R.id.id_ly1).setVisibility(View.GONE);
	                v.findViewById(R.id.id_ly2).setVisibility(View.GONE);
	                v.findViewById(R.id.id_lines).setVisibility(View.GONE);
	                v.findViewById(R.id.id_ly3).setVisibility(View.GONE);
	                v.findViewById(R.id.id_ly4).setVisibility(View.GONE);
	            }else if(i < cars.size()-1) {
	                v.findViewById(R.id.id_ly1).setVisibility(View.GONE);
	                v.findViewById(R.id.id_ly2).setVisibility(View.GONE);
	                v.findViewById(R.id.id_lines).setVisibility(View.GONE);
	            }
			}
		}
		return view;
	}

}
