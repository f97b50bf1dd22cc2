package com.obroza.seller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Adapter of OrderHelperActivity. That screen loads nothing (its refreashData fetches no data and
 * loadMoreData only counts pages), and no NetBiz call serves an order-helper list, so the adapter
 * has no rows.
 */
public class OrderHelperItemAdapter extends BaseAdapter {

	/**
	 * Keeps nothing: no row is ever built.
	 */
	public OrderHelperItemAdapter(Context context, PullToRefreshListView listView) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Never asked for: getCount is 0.
		return convertView;
	}
}
