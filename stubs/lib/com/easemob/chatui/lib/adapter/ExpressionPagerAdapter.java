/*
 * Stand-in for the ExpressionPagerAdapter of the Easemob chat UI library (com.easemob.chatui.lib),
 * which no package registry serves. Written from this app's callers (ReplyCommentActivity,
 * CreateProductActivity): a support-v4 PagerAdapter whose pages are the given views, in order.
 */
package com.easemob.chatui.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public ExpressionPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
