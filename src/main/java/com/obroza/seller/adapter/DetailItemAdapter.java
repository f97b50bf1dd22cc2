package com.obroza.seller.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.adv.Adv;
import com.obroza.seller.adv.AdvIndex;
import com.obroza.seller.entity.CommentEntity;
import com.obroza.seller.entity.DetailEntity;
import com.obroza.seller.util.DensityUtil;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose content sits entirely in a header view: an image pager, product info, comments and
 * images. The list itself reports a single placeholder row.
 */
public class DetailItemAdapter extends BaseAdapter {
	private DetailEntity mDatas ;
	
	AutoScrollViewPager viewPager = null;
	
	private AdvIndex advIndex = null;

	List<Adv> mAdvs = null;
	
	private List<CommentEntity> mComs =null;
	
    private LayoutInflater mInflater;

    private Context mContext;
    
    PullToRefreshListView mXListView1;
    
    private ImageLoader imageLoader;
    
    private DisplayImageOptions options;

    
	public DetailItemAdapter(Context context,DetailEntity datas,PullToRefreshListView listView) {
		 mContext=context;
		 mDatas=datas;
		 mXListView1=listView;
		 mInflater = LayoutInflater.from(context);
		 
		 imageLoader = ImageUtil.getLoader();
			
		 options = ImageUtil.getOption();
	}
	
	/**
	 * Splits the picture URL string, where '$' and ',' both act as separators and empty pieces are
	 * skipped. Then it puts a new header in place of the list's one; a null picture URL throws.
	 */
	public void setDatas(DetailEntity datas,List<CommentEntity> coms) {
		mDatas=datas;
		
		  // 图片地址以'$'或','分隔
		  final String[] urls=datas.getPicUrl().replace('$', ',').split(",");
		  
		  mAdvs = new ArrayList<Adv>(urls.length);
		  
		  for(int i=0;i<urls.length;i++){
			  if(urls[i].equals(""))
				  continue;
			  
			  Adv adv = new Adv();

			   adv.setImageUrl(urls[i]);

			   mAdvs.add(adv);
		  }
		
		mComs=coms;
			// Kept as the list view's tag, so a refresh with a new adapter replaces it too.
			ListView lv = mXListView1.getRefreshableView();
			if (lv.getTag() instanceof View) {
				lv.removeHeaderView((View) lv.getTag());
			}
			lv.setTag(createTop());
			lv.addHeaderView((View) lv.getTag());
	}


	@Override
	public int getCount() {
		// Always one row; getView only returns an empty placeholder View.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView= new View(mContext);
		}
		return convertView;
	}
	
	/**
	 * Inflates the detail header. It needs mAdvs and mComs from setDatas, and calls mComs.size()
	 * and mAdvs.size() without null checks.
	 */
	View createTop(){
		View convertView=mInflater.inflate(R.layout.activity_detail_top,null);
		viewPager = (AutoScrollViewPager) convertView.findViewById(R.id.scroll_layout);
		
		ImagePagerAdapter adp = new ImagePagerAdapter(mContext, mAdvs);
		  adp.setCanClick(false);
		  viewPager.setAdapter(adp.setInfiniteLoop(false));
          viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
          
          advIndex = (AdvIndex) convertView.findViewById(R.id.page_control);
		  if(mAdvs!=null&&advIndex!=null){
			  advIndex.generatePageControl(0, mAdvs.size(),mAdvs);
		  }

		  TextView tvProductName = (TextView) convertView.findViewById(R.id.textView1);
          tvProductName.setText(mDatas.getProductName());
          
          TextView shop_name = (TextView) convertView.findViewById(R.id.shop_name);
          shop_name.setText(mDatas.getVendorName());
          
          
          TextView country = (TextView) convertView.findViewById(R.id.country);
          country.setText(mDatas.getCountryName());
          
          TextView tvPrefPrice = (TextView) convertView.findViewById(R.id.index_gallery_item_text);
          tvPrefPrice.setText(StringUtils.getF2PString(mDatas.getPrefPrice()));
          TextView tvOrigPrice = (TextView) convertView.findViewById(R.id.index_gallery_item_text_old);
          tvOrigPrice.setText(StringUtils.getF2PString(mDatas.getOrigPrice()));
          
          TextView tvDiscount = (TextView) convertView.findViewById(R.id.t2);
          // The discount is prefPrice*10/origPrice, for example 60 and 100 give 6, formatted to
          // one decimal place. A zero original price divides by zero.
          tvDiscount.setText(StringUtils.getF1PString( mDatas.getPrefPrice()*10/mDatas.getOrigPrice() ));
          
          TextView tvCommentCount = (TextView) convertView.findViewById(R.id.id_txt_comment);
          tvCommentCount.setText("商品总评  "+mDatas.getCommentCount()+"人评论");
          
          TextView tvGoodRate = (TextView) convertView.findViewById(R.id.good_rate);
          tvGoodRate.setText( mDatas.getCommentRate()+"%");
          
          LinearLayout id_comment_ly = (LinearLayout) convertView.findViewById(R.id.id_comment_ly);
          
  		  // Adds one inflated view per comment to id_comment_ly in list order.
  		  int comSize=mComs.size();
          
  		  for(int i=0;i<comSize;i++){
  	    	   final CommentEntity comEn=mComs.get(i);
  	    	   
  	    	   final View com=mInflater.inflate(R.layout.activity_detail_item,null);
  	    	   id_comment_ly.addView(com);
  	    	   
  	    	   TextView comTv = (TextView)com.findViewById(R.id.textView2);
  	    	   comTv.setText(comEn.getUserNickName());
  	    	   
  	    	   comTv = (TextView)com.findViewById(R.id.id_txt_com);
  	    	   comTv.setText(comEn.getComment());
  	    	   
  	    	   // 去掉时间末尾6位并把'T'换成空格
  	    	   String time=comEn.getCreateTime();
  	    	   // Drops the last 6 characters and replaces 'T' with a space. For example,
  	    	   // "2015-01-02T10:20:30+08:00" becomes "2015-01-02 10:20:30+0". This throws if the
  	    	   // time is shorter than 6 characters.
  	    	   time=time.substring(0,time.length()-6);
  	    	   
  	    	   time=time.replace('T', ' ');
  	    	   
  	    	   comTv = (TextView)com.findViewById(R.id.id_time);
  	    	   comTv.setText(time);  	    	   
  		  }
  		  
        TextView tvDescript = (TextView) convertView.findViewById(R.id.text_des);
        tvDescript.setText(Html.fromHtml(mDatas.getDescript()));
        
        LinearLayout ly = (LinearLayout) convertView.findViewById(R.id.image_ly);

        // Stacks every pager image again below the description, each 160dp tall with a 5dp top
        // margin.
        for(int i=0;i<mAdvs.size();i++){
        	ImageView imgView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT, 
            		DensityUtil.dip2px(mContext,160)
            		);
            lp.setMargins(0, DensityUtil.dip2px(mContext,5),
            		0, 0);
            imgView.setLayoutParams(lp);
        	imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ly.addView(imgView);

            
            imageLoader.displayImage(mAdvs.get(i).getImageUrl(), imgView,
					options);
        }

		return convertView;
	}

	 
	 
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	    	     /**
	    	      * This method will be invoked when a new page becomes selected. Animation is not
	    	      * necessarily complete.
	    	      */
	    	     @Override
	    	     public void onPageSelected(int position) {
	    	    	 if(mAdvs!=null&&advIndex!=null){
	    	    	 // The modulo keeps the indicator in range if the pager reports positions past
	    	    	 // the image count. An empty mAdvs list makes this divide by zero.
	    	    	 int i=position%mAdvs.size();
	    	    	 advIndex.generatePageControl(i, mAdvs.size(),mAdvs);
	    	    	 }
	    	     }
	    	 
	    	    
	    	 
	    	     /**
	    	      * This method will be invoked when the current page is scrolled, either as part of a
	    	      * programmatically initiated smooth scroll or a user initiated touch scroll.
	    	      */
	    	     @Override
	    	     public void onPageScrolled(
	    	         int position, 
	    	         float positionOffset, 
	    	         int positionOffsetPixels) {
	    	     }
	    	 
	    	     /**
	    	      * Called when the scroll state changes. Useful for discovering when the user begins
	    	      * dragging, when the pager is automatically settling to the current page, or when it is
	    	      * fully stopped/idle.
	    	      */
	    	     @Override
	    	     public void onPageScrollStateChanged(int state) {
	    	     }
	    	 } 
}
