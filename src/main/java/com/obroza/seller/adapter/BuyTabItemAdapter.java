/*
 * Lists products two to a row in a pull-to-refresh list, and builds a header with an
 * auto-scrolling slide pager, a strip of clock products and four activity images. setDatas stores
 * the BuyEntity, takes its group list as the rows and swaps in a new header built by createTop.
 * The list view's tag holds that header so the next call can remove it. createTop also sets the
 * pager, dot indicator and slide list fields that MyOnPageChangeListener and getViewPager read.
 * Every click handler casts the context to Activity to start the next screen.
 */
package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.adv.Adv;
import com.obroza.seller.adv.AdvIndex;
import com.obroza.seller.entity.ActivityEntity;
import com.obroza.seller.entity.BuyEntity;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.entity.SlideEntity;
import com.obroza.seller.ui.activity.ClockActivity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.ui.activity.HotBuyHuiActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.ListUtils;
import com.obroza.seller.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页适配器 给列表适配数据 与 createTop 生成头部 layout 布局
 */
public class BuyTabItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private BuyEntity mDatas;
	/**
	 * The four header image slots, in order; createTop puts activity-list entry i into
	 * image_ids[i], so it reads exactly the first four activities.
	 */
	int[] image_ids=new int[]{R.id.image1,R.id.image2,R.id.image3,R.id.image4};
	PullToRefreshListView mXListView1 ;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * mList is not set here, so getCount returns 0 until setDatas is called.
	 */
	public BuyTabItemAdapter(Context ct, BuyEntity data,PullToRefreshListView XListView1) {
		mInflater = LayoutInflater.from(ct);
		mContext = ct;
		mDatas = data;
		mXListView1 = XListView1;
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();

	}
	/**
	 * Products shown in the rows, two per row; only setDatas assigns it.
	 */
	private List<ProductEntity> mList;
	/**
	 * Builds the header anew from data (createTop) in place of the one the list has (kept as the
	 * list view's tag).
	 */
	public void setDatas(BuyEntity data) {
		mDatas = data;
		mList = data.getGroupList();
		ListView lv = mXListView1.getRefreshableView();
		// On the first call the tag is null, so there is no old header to remove.
		if (lv.getTag() instanceof View) {
			lv.removeHeaderView((View) lv.getTag());
		}
		// Storing the header in the tag lets the next setDatas remove it; otherwise each refresh
		// would add one more header.
		lv.setTag(createTop());
		lv.addHeaderView((View) lv.getTag());
	}

	@Override
	public int getCount() {
		// Rows needed for pairs, rounding up: 4 products give 2 rows, 5 give 5/2+1 = 3 rows.
		return mList == null?0: mList.size()%2==0?mList.size()/2 : mList.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	/**
	 * These three fields are replaced on each createTop call and are shared with the page listener
	 * and getViewPager.
	 */
	AutoScrollViewPager viewPager = null; // 广告切换
	private AdvIndex advIndex = null; // 切换小点点
	List<Adv> mAdvs = null;
View createTop() {
		
		View convertView = mInflater.inflate(R.layout.activity_buy_adv, null);
		// 获得 广告界面
		viewPager = (AutoScrollViewPager) convertView
				.findViewById(R.id.scroll_layout);
		// Each slide becomes an Adv holding its name, picture URL and link URL, in slide order.
		List<SlideEntity> slidelist = mDatas.getSlideList();
		int size = slidelist.size();
		mAdvs = new ArrayList<Adv>();
		for (int i = 0; i < size; i++) {
			SlideEntity en = slidelist.get(i);
			Adv adv = new Adv();
			adv.setMessage(en.getSlideName());
			adv.setImageUrl(en.getSlidePicture());
			adv.setAdvUrl(en.getSlideUrl());
			mAdvs.add(adv);
		}
		viewPager.setAdapter(new ImagePagerAdapter(mContext, mAdvs)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置间隔3秒自动切换
		viewPager.setInterval(3000);
		viewPager.startAutoScroll();
		// Starts near the middle of the looping range, at a multiple of the slide count, so the
		// first page maps to slide 0: with 2 slides, 1073741823 - 1073741823 % 2 = 1073741822, and
		// 1073741822 % 2 = 0.
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % ListUtils.getSize(slidelist));
		advIndex = (AdvIndex) convertView.findViewById(R.id.page_control);
		if (null != mAdvs && null != advIndex) {
			// The dots begin on index 0, matching the start page chosen above.
			advIndex.generatePageControl(0, mAdvs.size(), mAdvs);
		}
		
		RelativeLayout clock_hot = (RelativeLayout) convertView.findViewById(R.id.clock_hot);
		clock_hot.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Activity act = (Activity)mContext;
				Intent intent = new Intent(act,ClockActivity.class);
				act.startActivity(intent);
			}
		});
		
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.clock_hot_layout);
		List<ProductEntity> list = mDatas.getClockList();
		// One item view is inflated per clock product and appended to the layout, each opening
		// DetailActivity with that product's id.
		for (int i = 0; i < list.size(); i++) {
			final ProductEntity productEn = list.get(i);
			View hot_item = mInflater.inflate(R.layout.activity_buy_clock_hot_item, null);
			hot_item.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
				public void onClick(View arg0) {  
					Activity act = (Activity)mContext;
					Intent intent = new Intent(act,DetailActivity.class);
					intent.putExtra("id",productEn.getProductId());
					act.startActivity(intent);
				}  
			});

			TextView tvPrefPrice= (TextView) hot_item.findViewById(R.id.index_gallery_item_text);
			// The prices are cast to int before formatting, which drops any fraction: 12.9 shows
			// as 12.
			tvPrefPrice.setText(StringUtils.getIntRMBString((int)productEn.getPrefPrice()));
			TextView tvOrigPrice= (TextView) hot_item.findViewById(R.id.index_gallery_item_text_old);
			tvOrigPrice.setText(StringUtils.getIntRMBString((int)productEn.getOrigPrice()));
			TextView tvName= (TextView) hot_item.findViewById(R.id.index_gallery_name_text);
			tvName.setText(productEn.getProductName());
			TextView tvDiscount= (TextView) hot_item.findViewById(R.id.textView1);
			// Discount is the preferred price times ten over the original price: 45 over 90 gives
			// 45*10/90 = 5.0.
			tvDiscount.setText(StringUtils.getF1PString(productEn.getPrefPrice()*10/productEn.getOrigPrice()));
			ImageView iv=  (ImageView) hot_item.findViewById(R.id.index_gallery_item_image);
			imageLoader.displayImage(productEn.getPicUrl(), iv, options);
			ll.addView(hot_item);
		}
		List<ActivityEntity> actlist = mDatas.getActivityList();
		
		// A fixed four slots, not actlist.size(); each opens HotBuyHuiActivity with the feature
		// id, picture URL and name.
		for(int i = 0;i<4;i++)  {
			final ActivityEntity en = actlist.get(i);
			ImageView iv=  (ImageView) convertView.findViewById(image_ids[i]);
			imageLoader.displayImage(en.getPicUrl(), iv, options);
			
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Activity act = (Activity)mContext;
					Intent intent = new Intent(act,HotBuyHuiActivity.class);
					intent.putExtra("id",en.getFeatureId());
					intent.putExtra("url", en.getPicUrl());
					intent.putExtra("name", en.getFeatureName());
					act.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Row position covers products position*2 (left cell) and position*2+1 (right cell).
	 */
	View createList(final int position, View convertView) {
		ViewHolder holder;

		// Reuses a recycled row only when its tag is a ViewHolder; any other view gets a fresh
		// inflate.
		if (convertView != null && convertView.getTag().getClass() == ViewHolder.class) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_buy_daily_group_item, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.id_title);
			holder.mPrice = (TextView) convertView.findViewById(R.id.current_price);
			holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
			holder.mSales = (TextView) convertView.findViewById(R.id.salescount_l);
			holder.id_ly = convertView.findViewById(R.id.id_ly);
			holder.mTitle1 = (TextView) convertView.findViewById(R.id.id_title1);
			holder.mPrice1 = (TextView) convertView.findViewById(R.id.current_price1);
			holder.mImg1 = (ImageView) convertView.findViewById(R.id.id_newsImg1);
			holder.mSales1 = (TextView) convertView.findViewById(R.id.salescount_r);
			holder.id_ly1 = convertView.findViewById(R.id.id_ly1);
			convertView.setTag(holder);
		}
		// Row 2 shows products 4 and 5.
		ProductEntity en = mList.get(position*2);
		if (holder.mTitle != null)
			holder.mTitle.setText(en.getProductName() == null ? "" : en.getProductName());
		holder.mPrice.setText(StringUtils.getF2PString(en.getPrefPrice()));		
		imageLoader.displayImage(en.getPicUrl(), holder.mImg, options);
		if (holder.mSales != null)
			holder.mSales.setText(en.getSalesVolume()+"人购买");
		holder.id_ly.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View arg0) {
				// The product is looked up again at click time from the current mList, so a row
				// reused after setDatas opens the product now shown; a negative position is
				// clamped to 0.
				int i = position>=0?position:0;
				ProductEntity en = mList.get(i*2);
				Activity act = (Activity)mContext;
				Intent intent = new Intent(act,DetailActivity.class);
				intent.putExtra("id",en.getProductId());
				act.startActivity(intent);
			}
		});
		// The right cell is filled only when a second product exists: with 5 products, row 2 has 5
		// > 5 false and hides it.
		if (mList.size() > position*2+1) {
			convertView.findViewById(R.id.id_ly1).setVisibility(View.VISIBLE);
			en = mList.get(position*2+1);
			if (holder.mTitle1 != null)
				holder.mTitle1.setText(en.getProductName() == null ? "" : en.getProductName());
			holder.mPrice1.setText(StringUtils.getF2PString(en.getPrefPrice()));
			imageLoader.displayImage(en.getPicUrl(), holder.mImg1, options);
			if (holder.mSales1 != null)
				holder.mSales1.setText(en.getSalesVolume()+"人购买");
			holder.id_ly1.setOnClickListener(new View.OnClickListener() {  
				
				@Override  
				public void onClick(View arg0) {
					int i = position>=0?position:0;
					ProductEntity en = mList.get(i*2+1);
					Activity act = (Activity)mContext;
					Intent intent = new Intent(act,DetailActivity.class);
					intent.putExtra("id",en.getProductId());
					act.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the right cell's space, so the left cell keeps its
			// width.
			convertView.findViewById(R.id.id_ly1).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row skips findViewById; createList reuses a view
	 * only when its tag is of this class.
	 */
	private final class ViewHolder {
		TextView mTitle;
		TextView mTitle1;
		View id_ly;
		View id_ly1;
		TextView mPrice;
		TextView mSales;
		ImageView mImg;
		TextView mPrice1;
		TextView mSales1;
		ImageView mImg1;
	}

	/**
	 * 监听 广告切换
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Positions run over the looping range, so the remainder gives the slide: with 3 slides,
		 * page 1073741824 gives 1073741824 % 3 = 1.
		 */
		@Override
		public void onPageSelected(int position) {
			if (null != mAdvs && null != advIndex) {
				int index = position % mAdvs.size();
				advIndex.generatePageControl(index, mAdvs.size(), mAdvs);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	// 获得广告 图片切换控件
	public AutoScrollViewPager getViewPager() {
		// Null until setDatas has built a header; each new header replaces it.
		return viewPager;
	}
}
