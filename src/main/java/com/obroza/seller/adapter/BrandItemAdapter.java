/*
 * Shows brand names and narrows them by prefix as the user types. mOrgDataList holds a full copy
 * made by setList, and mDataList holds what is displayed. BrandFilter builds its matches from a
 * locked snapshot of the copy on the Filter's worker thread, and publishResults swaps them into
 * mDataList on the UI thread and notifies the list. The expected order is setList first, then
 * filter with the typed text; blank text brings back the full list.
 */
package com.obroza.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obroza.seller.R;
import com.obroza.seller.entity.BrandEntity;
import com.obroza.seller.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class BrandItemAdapter extends BaseAdapter implements Filterable {
	List<BrandEntity> mDataList = new ArrayList<BrandEntity>();
	List<BrandEntity> mOrgDataList = new ArrayList<BrandEntity>();

	private LayoutInflater mInflater;

	private PullToRefreshListView mXListView1;
	private Context mContext;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private Filter mFilter;

	public BrandItemAdapter(Context context, PullToRefreshListView xListView1) {
		mXListView1 = xListView1;
		mContext = context;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageUtil.getLoader();
		options = ImageUtil.getOption();
	}

	/**
	 * Does not notify the list itself. A null list is stored as mDataList while mOrgDataList keeps
	 * its earlier contents.
	 */
	public void setList(List<BrandEntity> list) {
		mDataList = list;

		if (mDataList != null) {
			// Copied rather than shared, so a later filter result replacing mDataList does not
			// change the source. Locked against a filter pass reading it on the filter's thread.
			synchronized (mOrgDataList) {
				mOrgDataList.clear();
				mOrgDataList.addAll(mDataList);
			}
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public BrandEntity getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every call to filter goes through the same Filter.
		if (mFilter == null) {
			mFilter = new BrandFilter();
		}

		return mFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createList(position, convertView);
	}

	View createList(int position, View convertView) {
		ViewHolder holder;
		// Inflates a new row when no view is offered or the offered view's tag is not a
		// ViewHolder.
		if (convertView == null
				|| convertView.getTag().getClass() != ViewHolder.class) {
			convertView = mInflater.inflate(R.layout.item_brand, null);

			holder = new ViewHolder();
			holder.tvBrandName = (TextView) convertView
					.findViewById(R.id.tvBrandName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BrandEntity item = getItem(position);
		holder.tvBrandName.setText(item.getBrandName());
		return convertView;
	}

	/**
	 * Runs asynchronously; the displayed list changes later, when publishResults runs.
	 */
	public void filter(CharSequence cs) {
		getFilter().filter(cs);
	}

	private final class ViewHolder {
		public TextView tvBrandName;
	}

	// Keeps brands whose name starts with the typed text, ignoring case
	private class BrandFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Blank or whitespace-only text returns mOrgDataList itself rather than a copy, so
			// after publishing, mDataList and mOrgDataList are the same object until the next
			// setList.
			if (prefix == null || prefix.toString().trim().length() == 0) {
				results.count = mOrgDataList.size();
				results.values = mOrgDataList;
				return results;
			}

			List<BrandEntity> dataList = new ArrayList<BrandEntity>();
			List<BrandEntity> source;
			synchronized (mOrgDataList) {
				// Copies under the lock so a concurrent setList cannot clear the list while the
				// loop reads it.
				source = new ArrayList<BrandEntity>(mOrgDataList);
			}
			for (BrandEntity item : source) {
				// The match must start at index 0, ignoring case: "ad" keeps "Adidas" but drops
				// "Gladys", where it is found at index 2. Brands with a null name are skipped.
				if (item.getBrandName() != null
						&& item.getBrandName().toLowerCase()
								.indexOf(prefix.toString().toLowerCase()) == 0) {
					dataList.add(item);
				}
			}

			results.count = dataList.size();
			results.values = dataList;

			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence,
				FilterResults filterResults) {
			if (filterResults.values != null) {
				mDataList = (List<BrandEntity>) filterResults.values;
			}
			notifyDataSetChanged();
		}
	}
}
