/*
 * Shows a product group as a two-column list with one header. The header, from activity_group_nav,
 * displays the image at mUrl. setDatas takes the group list from a BuyEntity and swaps the header
 * on the inner ListView, keeping the header in that ListView's tag. Each row holds two products:
 * the left one at index position*2 and the right one at position*2+1. The right cell is hidden
 * when there is no product for it. A click on either cell opens DetailActivity with that product's
 * id. The context must be an Activity, because the click handlers cast it.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.BuyEntity;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.ImageUtil;
import com.zhy.csdn.DataUtil;

import java.util.List;

public class GroupItemAdapter extends BaseAdapter {

	private List<ProductEntity> mList;
	
   private LayoutInflater mInflater;

   private Context mContext;
   
   PullToRefreshListView mXListView1;
   /**
    * Image URL for the header picture, loaded each time createTop builds a header.
    */
   String mUrl;
   
   private ImageLoader imageLoader;
   
   private DisplayImageOptions options;

	private BuyEntity mDatas;

	private String test_url="http://p5.img.ymatou.com/upload/staticcontent/e882862a0ae24e8ca496fc7eb4798485.jpg";

	private 	String[] urls={"http://p5.img.ymatou.com/upload/staticcontent/690221afe5254283968832900c2d54af.jpg",
			"http://p5.img.ymatou.com/upload/staticcontent/e9cb83eb53394847986b1e767f3d2ba9.jpg",
			"http://p5.img.ymatou.com/upload/staticcontent/94e76f68901a46068587fdbe02938260.jpg"};
	
	/**
	 * The constructor stores the entity but does not fill mList, so getCount stays 0 until
	 * setDatas runs.
	 */
	public GroupItemAdapter(Context context,BuyEntity datas,PullToRefreshListView listView,String url) {
		 mContext=context;
		 mDatas=datas;
		 mXListView1=listView;
		 mUrl=url;
		 mInflater = LayoutInflater.from(context);
		 
		 imageLoader = ImageUtil.getLoader();
			
		 options = ImageUtil.getOption();
	}
	
	/**
	 * Takes the group list from the BuyEntity and puts a new header in place of the one the list
	 * has (kept as the list view's tag, so a refresh with a new adapter replaces it too).
	 */
	public void setDatas(BuyEntity datas) {
		mDatas=datas;
			mList=datas.getGroupList();
			ListView lv = mXListView1.getRefreshableView();
			// On the first call the tag is not a View, so nothing is removed. Each later call
			// removes the previous header before adding the new one, so the list keeps only one
			// header.
			if (lv.getTag() instanceof View) {
				lv.removeHeaderView((View) lv.getTag());
			}
			lv.setTag(createTop());
			lv.addHeaderView((View) lv.getTag());
	}


	@Override
	public int getCount() {
		if(mList==null)
			return 0;
		
		// 每行显示两个商品
		return mList.size()%2==0?mList.size()/2:mList.size()/2+1;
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
		View convertView=mInflater.inflate(R.layout.activity_group_nav,null);
		
		ImageView iv=(ImageView)convertView.findViewById(R.id.header);
			imageLoader.displayImage(mUrl, iv,options);
			
			// The header's tag is its ImageView rather than a ViewHolder. If the header ever came
			// back as convertView, the tag check in createList would inflate a new row instead of
			// reusing it.
			convertView.setTag(iv);
		
		return convertView;
	}
	
	/**
	 * Row position shows products position*2 and, when it exists, position*2+1.
	 */
	View createList(final int position,View convertView){
		ViewHolder holder = null;
		// Views in the holder are looked up once per inflated row and then reused on later binds.
		if (convertView == null || convertView.getTag().getClass() != ViewHolder.class) {
				// 如果Tag失败，需要重新加载一个布局
				convertView = mInflater.inflate(R.layout.activity_buy_daily_group_item, null);

				holder = new ViewHolder();
				
               holder.mTitle = (TextView)convertView.findViewById(R.id.id_title);
               holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
               
               holder.id_ly=convertView.findViewById(R.id.id_ly);
               
               holder.mTitle1 = (TextView)convertView.findViewById(R.id.id_title1);
               
               holder.mImg1 = (ImageView) convertView.findViewById(R.id.id_newsImg1);
               
               holder.id_ly1=convertView.findViewById(R.id.id_ly1);
               
        		// 设置holder的tag
				convertView.setTag(holder);
           
        } else {
    		holder = (ViewHolder) convertView.getTag();
		}	
		
		
		// Left cell of the row: row 2, for example, shows product 4.
		final ProductEntity en=mList.get(position*2);
		if(holder.mTitle!=null)
          holder.mTitle.setText(DataUtil.ToDBC(en.getProductName()));
		
		// Products without a picture URL load the image at test_url instead.
		if(en.getPicUrl() != null) {
			
			  imageLoader.displayImage(en.getPicUrl(), holder.mImg,
						options);
		}else{
			
			  imageLoader.displayImage(test_url, holder.mImg,
					  options);
		}
		
		holder.id_ly.setOnClickListener(new View.OnClickListener(){

        	@Override
        	public void onClick(View arg0) {
        		
        		// Negative positions are clamped to 0; the product is then read from mList when
        		// the click happens.
        		int pos=position;
        		if(pos<0)
        			pos=0;
        		
        		final ProductEntity en=mList.get(pos*2);
        		
        		Activity act=(Activity)mContext;
        		
        		Intent intent=new Intent( act,DetailActivity.class);
        		intent.putExtra("id",en.getProductId());
        		
        		
        		act.startActivity( intent);
        		
        	}
        });
		
		
		// Example with 5 products: row 1 checks 5 > 3 and fills the right cell; row 2 checks 5 > 5
		// and hides it.
		if(mList.size()>position*2+1){
			
			 // The cell is made visible again because a recycled row may have been hidden for a
			 // previous last row.
			 convertView.findViewById(R.id.id_ly1).setVisibility(View.VISIBLE);
			
			final ProductEntity en1=mList.get(position*2+1);
			
			if(holder.mTitle1!=null)
	          holder.mTitle1.setText(DataUtil.ToDBC(en1.getProductName()));
			
			if(en1.getPicUrl() != null) {
				
				  imageLoader.displayImage(en1.getPicUrl(), holder.mImg1,
							options);
			}else{
				
				  imageLoader.displayImage(test_url, holder.mImg1,
						  options);
			}
			
			holder.id_ly1.setOnClickListener(new View.OnClickListener(){

	        	@Override
	        	public void onClick(View arg0) {
	        		
	        		int pos=position;
	        		if(pos<0)
	        			pos=0;
	        		
	        		// The right cell opens product pos*2+1, the index next to the left cell's
	        		// product.
	        		final ProductEntity en=mList.get(pos*2+1);
	        		
	        		Activity act=(Activity)mContext;
	        		
	        		Intent intent=new Intent( act,DetailActivity.class);
	        		intent.putExtra("id",en.getProductId());
	        		
	        		
	        		act.startActivity( intent);
	        		
	        	}
	        });
			
		}else{
			   // INVISIBLE rather than GONE keeps the cell's space in the layout. A listener set
			   // earlier on this recycled view stays attached but cannot be reached while the cell
			   // is hidden.
			   convertView.findViewById(R.id.id_ly1).setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
    /**
     * Fields ending in 1 belong to the right cell and the others to the left cell.
     */
    private final class ViewHolder {    
   	
        TextView mTitle;
        TextView mContent; 
        TextView mDate;    
 
        ImageView mImg;
   	
        TextView mTitle1;
        TextView mContent1; 
        TextView mDate1;    
 
        ImageView mImg1;
        
        View id_ly;
        View id_ly1;
        
        int pos;
    }
}
