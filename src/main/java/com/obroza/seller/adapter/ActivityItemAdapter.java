/*
 * Shows products two to a row under a header image loaded from a URL, and opens a detail screen
 * for whichever product is tapped. getView hands off to createList, which reads the products at
 * indexes 2*position and 2*position+1 from the shared list. setDatas uses the held pull-to-refresh
 * view to reach its inner ListView and swap the header built by createTop. Images load through the
 * loader and display options taken from ImageUtil in the constructor. The header view is tagged
 * with its ImageView and row views with a ViewHolder, so createList checks the tag type before it
 * reuses a view.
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
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ui.activity.DetailActivity;
import com.obroza.seller.util.ImageUtil;
import com.zhy.csdn.DataUtil;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter {

	private List<ProductEntity> mList;

	private LayoutInflater mInflater;

	/**
	 * Needed only by setDatas, to reach the inner ListView whose header is replaced.
	 */
	PullToRefreshListView mXListView1;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private Context mContext;

	/**
	 * Header image URL, fixed at construction and reloaded each time createTop builds a header.
	 */
	String mUrl;

	public ActivityItemAdapter(Context context,
			List<ProductEntity> datas, PullToRefreshListView xListView1,
			String url) {
		this.mContext = context;
		this.mList = datas;
		this.mXListView1 = xListView1;
		this.mUrl = url;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	/**
	 * Puts a header built from mUrl in place of the one the list has (kept as the list view's tag,
	 * so a refresh with a new adapter replaces it too).
	 */
	public void setDatas(List<ProductEntity> datas) {
		this.mList = datas;
		ListView lv = mXListView1.getRefreshableView();
		if (lv.getTag() instanceof View) {
			lv.removeHeaderView((View) lv.getTag());
		}
		lv.setTag(createTop());
		lv.addHeaderView((View) lv.getTag());
	}

	// Two products are shown per row
	@Override
	public int getCount() {
		// Rounds half the size up: 4 products give 2 rows, 5 give 5/2+1 = 3 rows, and a null list
		// gives 0.
		return mList == null ? 0 : mList.size() % 2 == 0 ? mList.size() / 2
				: mList.size() / 2 + 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	/**
	 * Each call inflates a new header and starts an asynchronous load of mUrl into it. Tagging the
	 * view with its ImageView lets createList tell a header apart from a row.
	 */
	View createTop() {

		View convertView = mInflater.inflate(R.layout.activity_group_nav, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.header);

		imageLoader.displayImage(mUrl, iv, options);
		convertView.setTag(iv);
		return convertView;
	}

	View createList(int position, View convertView) {

		ViewHolder holder = null;
		final int newPos = position;

		// Inflates a new row when nothing is offered for reuse or the offered view's tag is not a
		// ViewHolder, such as a header tagged with its ImageView.
		if (convertView == null
				|| convertView.getTag().getClass() != ViewHolder.class) {
			convertView = mInflater.inflate(
					R.layout.activity_buy_daily_group_item, null);
			holder = new ViewHolder();

			holder.mTitle = (TextView) convertView.findViewById(R.id.id_title);
			holder.mImg = (ImageView) convertView.findViewById(R.id.id_newsImg);
			holder.id_ly = convertView.findViewById(R.id.id_ly);

			holder.mTitle1 = (TextView) convertView
					.findViewById(R.id.id_title1);
			holder.mImg1 = (ImageView) convertView
					.findViewById(R.id.id_newsImg1);
			holder.id_ly1 = convertView.findViewById(R.id.id_ly1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left cell always exists, because getCount only counts a row once the list has a
		// product at 2*position; row 2 reads index 4.
		ProductEntity en = mList.get(newPos * 2);

		if (holder.mTitle != null) {
			holder.mTitle.setText(DataUtil.ToDBC(en.getProductName()));
		}

		// No load is started for a null URL.
		if (en.getPicUrl() != null) {
			imageLoader.displayImage(en.getPicUrl(), holder.mImg, options);
		}

		// The listener is set again on every bind so that it captures this row's newPos. The
		// product is read from mList at click time, so it follows the list as it stands then.
		holder.id_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int i = newPos >= 0 ? newPos : 0;
				ProductEntity en = mList.get(i * 2);
				Activity act = (Activity) mContext;

				Intent intent = new Intent(act, DetailActivity.class);

				intent.putExtra("id", en.getProductId());

				act.startActivity(intent);

			}
		});

		// The right cell needs index 2*position+1. With 5 products, row 2 needs index 5, and since
		// 5 > 5 is false the cell is hidden.
		if (mList.size() > position * 2 + 1) {
			convertView.findViewById(R.id.id_ly1).setVisibility(View.VISIBLE);
			ProductEntity en1 = mList.get(newPos * 2 + 1);

			if (holder.mTitle1 != null) {
				holder.mTitle1.setText(DataUtil.ToDBC(en1.getProductName()));
			}

			if (en1.getPicUrl() != null) {
				imageLoader.displayImage(en1.getPicUrl(), holder.mImg1, options);
			}

			holder.id_ly1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int i = newPos >= 0 ? newPos : 0;

					ProductEntity en = mList.get(i * 2 + 1);
					Activity act = (Activity) mContext;

					Intent intent = new Intent(act, DetailActivity.class);

					intent.putExtra("id", en.getProductId());

					act.startActivity(intent);

				}
			});

		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the row's layout.
			convertView.findViewById(R.id.id_ly1).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the views of both cells so that a reused row skips the findViewById lookups.
	 */
	private final class ViewHolder {

		View id_ly;
		TextView mTitle;
		ImageView mImg;
		TextView mContent;
		TextView mDate;

		View id_ly1;
		TextView mTitle1;
		ImageView mImg1;
		TextView mContent1;
		TextView mDate1;

		int pos;
	}
}
