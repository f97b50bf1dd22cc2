/*
 * Binds NewsItem objects to item_recent rows. The constructor's list is used as it is, and a null
 * list shows no rows. Each row caches its views in a ViewHolder, sets title, date and summary on
 * every bind, and then shows or hides the picture. Pictures come from the shared ImageUtil loader
 * and options.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.util.ImageUtil;
import com.zhy.bean.NewsItem;

import java.util.List;

/**
 * Recent news list of RecentActivity: title, date, summary and a picture when the item has one.
 */
public class RecentItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<NewsItem> mDatas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RecentItemAdapter(Context context, List<NewsItem> datas) {
		this.mDatas = datas;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Lookups happen only when a row is inflated; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recent, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.recent_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.recent_date);
			holder.mContent = (TextView) convertView.findViewById(R.id.recent_content);
			holder.mImg = (ImageView) convertView.findViewById(R.id.recent_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsItem item = mDatas.get(position);
		holder.mTitle.setText(item.getTitle());
		holder.mDate.setText(item.getDate());
		holder.mContent.setText(item.getContent());
		// A recycled row must not keep the previous item's picture.
		if (item.getImgLink() != null && item.getImgLink().length() > 0) {
			holder.mImg.setVisibility(View.VISIBLE);
			// The loader fills the view from its cache or a download, using the shared display
			// options.
			imageLoader.displayImage(item.getImgLink(), holder.mImg, options);
		} else {
			// GONE rather than INVISIBLE, so an item without a picture gives its space to the
			// text.
			holder.mImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView mTitle;
		TextView mDate;
		TextView mContent;
		ImageView mImg;
	}
}
