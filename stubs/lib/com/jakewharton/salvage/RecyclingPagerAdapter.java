/*
 * Stand-in for Jake Wharton's "salvage" library (com.jakewharton.salvage), which no package registry
 * serves. Written from this app's caller (ImagePagerAdapter): a support-v4 PagerAdapter whose pages
 * are plain Views made by getView(position, convertView, container); a page that leaves the pager
 * is kept and offered back as convertView for the next page that is built.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	/**
	 * Returns the view of the page at position. convertView is a page view no longer shown (or
	 * null) that may be reused.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Any reusable view, from any page; salvage picks one by getItemViewType, which this stub
		// lacks.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		// A subclass may return a view of its own instead of convertView; it must not stay in the
		// pile of reusable views while it is shown.
		recycled.remove(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
