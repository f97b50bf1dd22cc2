package com.obroza.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.ImageUtil;
import com.obroza.seller.util.StringUtils;
import com.zhy.csdn.DataUtil;

import java.util.List;

/**
 * Products of one category (CategoryActivity), two per list row like HotTabItemAdapter; a
 * product opens DetailActivity. Unlike the hot list it has no header: the category title is in
 * the screen's title bar.
 */
public class CategoryItemAdapter extends BaseAdapter {

	private List<ProductEntity> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CategoryItemAdapter(Context context, List<ProductEntity> data, PullToRefreshListView list) {
		this.mContext = context;
		this.mDatas = data;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	public void setDatas(List<ProductEntity> datas) {
		mDatas = datas;
	}

	/**
	 * Called by CategoryActivity.changeData before new data is set. The category list has no
	 * banner header and no loading row, so there is nothing to show or hide.
	 */
	public void showBanner() {
	}

	@Override
	public int getCount() {
		// Rows are pairs of products, rounded up: 5 products give 3 rows.
		return mDatas == null ? 0 : (mDatas.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// The left product of the row.
		return mDatas == null ? null : mDatas.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	View createList(final int position, View convertView) {
		ViewHolder holder;
		// Rows inflated elsewhere, or with another tag, are replaced rather than reused.
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag().getClass() != ViewHolder.class) {
			convertView = mInflater.inflate(R.layout.activity_buy_daily_group_item, null);
			holder = new ViewHolder();
			holder.id_ly = convertView.findViewById(R.id.id_ly);
			holder.mTitle = (TextView) convertView.findViewById(R.id.id_title);
			holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
			holder.mPrice = (TextView) convertView.findViewById(R.id.current_price);
			holder.mSales = (TextView) convertView.findViewById(R.id.salescount_l);
			holder.id_ly1 = convertView.findViewById(R.id.id_ly1);
			holder.mTitle1 = (TextView) convertView.findViewById(R.id.id_title1);
			holder.mImg1 = (ImageView) convertView.findViewById(R.id.id_newsImg1);
			holder.mPrice1 = (TextView) convertView.findViewById(R.id.current_price1);
			holder.mSales1 = (TextView) convertView.findViewById(R.id.salescount_r);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row n shows products 2n on the left and 2n+1 on the right.
		bindProduct(mDatas.get(position * 2), holder.id_ly, holder.mTitle, holder.mImg,
				holder.mPrice, holder.mSales);
		// Example: with 5 products, row 2 holds product 4 only, so the right half is hidden.
		if (mDatas.size() > position * 2 + 1) {
			holder.id_ly1.setVisibility(View.VISIBLE);
			bindProduct(mDatas.get(position * 2 + 1), holder.id_ly1, holder.mTitle1,
					holder.mImg1, holder.mPrice1, holder.mSales1);
		} else {
			// INVISIBLE rather than GONE, so the left half keeps its width.
			holder.id_ly1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * A null title, price or sales view is skipped. ly and img must exist.
	 */
	void bindProduct(final ProductEntity product, View ly, TextView title, ImageView img,
			TextView price, TextView sales) {
		if (title != null) {
			title.setText(DataUtil.ToDBC(product.getProductName()));
		}
		// A null url clears the picture a recycled row may still show.
		imageLoader.displayImage(product.getPicUrl(), img, options);
		if (price != null) {
			price.setText(StringUtils.getF2PString(product.getPrefPrice()));
		}
		if (sales != null) {
			sales.setText(mContext.getString(R.string.category_sales, product.getSalesVolume()));
		}
		// Rebound on every bind, so a recycled half opens the product it now shows.
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be an Activity for this cast.
				Activity act = (Activity) mContext;
				Intent it = new Intent(act, DetailActivity.class);
				// DetailActivity reads the product id from the "id" extra.
				it.putExtra("id", product.getProductId());
				act.startActivity(it);
			}
		});
	}

	private final class ViewHolder {
		View id_ly;
		TextView mTitle;
		ImageView mImg;
		TextView mPrice;
		TextView mSales;

		View id_ly1;
		TextView mTitle1;
		ImageView mImg1;
		TextView mPrice1;
		TextView mSales1;
	}
}
