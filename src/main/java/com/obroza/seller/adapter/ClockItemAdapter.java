/*
 * Shows products in a pull-to-refresh list, one row per ProductEntity, and keeps a second list of
 * DetailEntity objects at matching indexes for the buy popup. setDatas stores the products and
 * builds that second list by copying name, prices, picture URL and SKU fields. getView fills a
 * recycled or newly inflated row: formatted prices, the title, and an image loaded through the
 * shared ImageLoader. Tapping the row opens DetailActivity with the product id. Tapping the buy
 * button opens a PublishSelectPicPopupWindow at the bottom of the list, and itemsOnClick closes it
 * again. The context must be an Activity, since both click handlers cast it.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.DetailEntity;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.shareui.PublishSelectPicPopupWindow;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.zhy.csdn.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class ClockItemAdapter extends BaseAdapter {

	private List<ProductEntity> mList=null;

	/**
	 * Index i holds the detail copy of mList's product i; only the buy button reads it.
	 */
	List<DetailEntity> mDetailList=null;
	
    private LayoutInflater mInflater;

    private Context mContext;
    
    /**
     * Anchor view for the purchase popup; the popup is shown at its bottom centre.
     */
    PullToRefreshListView mXListView1;

    private ImageLoader imageLoader;
    
    private DisplayImageOptions options;

 
    private String test_url="http://p5.img.ymatou.com/upload/staticcontent/e882862a0ae24e8ca496fc7eb4798485.jpg";

    /**
     * Holds the popup that is currently open; the buy click sets it and itemsOnClick clears it.
     */
    private PublishSelectPicPopupWindow menuWindow = null; // 购买弹出框
	
    
	public ClockItemAdapter(Context context,PullToRefreshListView listView) {
		 mInflater = LayoutInflater.from(context);
		 mContext=context;
		 
		 mXListView1=listView;
		 
		 imageLoader = ImageUtil.getLoader();
			
		 options = ImageUtil.getOption();
	}
	
	public void setDatas(List<ProductEntity> datas) {
		// A null list leaves both mList and mDetailList as they were.
		if(datas == null)
			return;
		mList = datas;
		
		// An empty list keeps the older mDetailList, but getCount then returns 0, so no row reads
		// it.
		if(datas.size()>0){
			mDetailList=new ArrayList<DetailEntity>();
			for(int i=0;i<datas.size();i++){
				ProductEntity pen=datas.get(i);
				
				DetailEntity en=new DetailEntity();
				
				en.setProductName(pen.getProductName());
				
				en.setPrefPrice(pen.getPrefPrice());
				en.setOrigPrice(pen.getOrigPrice());
				en.setPicUrl(pen.getPicUrl());
				
				// The SKU lists are assigned by reference, so the product and its detail copy
				// share the same list objects.
				en.SkuInfoList=pen.SkuInfoList;
				en.SkusList=pen.SkusList;
				
				mDetailList.add(en);
			}
		}

	}


	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position,convertView);
	}
	View createTop(){
		return mInflater.inflate(R.layout.activity_clock_top,null);
	}
	View createList(final int position,View convertView){
		ViewHolder holder = null;
		// A recycled view is reused only when its tag is a ViewHolder; any other view gets a
		// freshly inflated row.
		if (convertView == null || convertView.getTag().getClass() != ViewHolder.class) {

			convertView=mInflater.inflate(R.layout.activity_clock_item, null);
            
            holder = new ViewHolder();
            
            holder.mTitle = (TextView)convertView.findViewById(R.id.id_title);
            holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
            holder.id_ly=convertView.findViewById(R.id.id_ly);
            
            holder.index_gallery_item_text=((TextView) convertView.findViewById(R.id.index_gallery_item_text));
            holder.index_gallery_item_text_old=((TextView) convertView.findViewById(R.id.index_gallery_item_text_old));
            holder.mGoBuy=(Button)convertView.findViewById(R.id.id_go_buy);
            
            convertView.setTag(holder);
           
        } else {
    		holder=(ViewHolder)convertView.getTag();
        }	
		
		
		ProductEntity en=mList.get(position);
		
		holder.index_gallery_item_text.setText(StringUtils.getF2PString(en.getPrefPrice()));
		holder.index_gallery_item_text_old.setText(StringUtils.getF2PString(en.getOrigPrice()));
			
		if(holder.mTitle!=null)
		  holder.mTitle.setText(DataUtil.ToDBC( en.getProductName()==null?"":en.getProductName()));
			
			// When the product has no picture URL, the image at test_url is loaded into the row
			// instead.
			if(en.getPicUrl() != null) {
				
				  imageLoader.displayImage(en.getPicUrl(), holder.mImg,
							options);
			}else{
				
				  imageLoader.displayImage(test_url, holder.mImg,
						  options);
			}
			
			if(holder.id_ly!=null)
		        holder.id_ly.setOnClickListener(new View.OnClickListener(){

		        	@Override
		        	public void onClick(View arg0) {
		        		
		        		// Negative positions are clamped to 0 before indexing.
		        		int pos=position;
		        		if(pos<0)
		        			pos=0;
		        		
		        		// mList is read when the click happens, so if setDatas has replaced the
		        		// list, the product at that index in the new list is opened.
		        		final ProductEntity en=mList.get(pos);
		        		
		        		Activity act=(Activity)mContext;
		        		
		        		Intent intent=new Intent( act,DetailActivity.class);
		        		intent.putExtra("id",en.getProductId());
		        		
		        		
		        		act.startActivity( intent);
		        		
		        	}
		        });
			
			
			if(holder.mGoBuy!=null)
				holder.mGoBuy.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
			    		
						// Each tap builds a new popup from mDetailList at this row's index and
						// overwrites menuWindow. This relies on mDetailList having been built from
						// the same list as mList.
						menuWindow = new PublishSelectPicPopupWindow((Activity)mContext, itemsOnClick,mDetailList.get(position));
						
						// 显示窗口
					    menuWindow.showAtLocation(mXListView1, 
					    	      Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					}});
		
		return convertView;
	}
    private final class ViewHolder {    
   	
        TextView mTitle;      
 
        ImageView mImg;
        
        View id_ly;
        
        TextView index_gallery_item_text;
        
        TextView index_gallery_item_text_old;
        
        
        Button mGoBuy;
        

    }
    

	//为弹出窗口实现监听类
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
	
		// Any click handled here dismisses the open popup and drops the reference, so the next buy
		// tap creates a fresh one.
		public void onClick(View v) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	
	};

}
