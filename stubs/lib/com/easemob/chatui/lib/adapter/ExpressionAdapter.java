/*
 * Stand-in for the ExpressionAdapter of the Easemob chat UI library (com.easemob.chatui.lib), which
 * no package registry serves. Written from this app's callers (the emoji panels of
 * ReplyCommentActivity and CreateProductActivity): a grid adapter over drawable names ("ee_1",
 * "delete_expression"), each cell showing the drawable of that name. The resource id passed to the
 * constructor is not used: the cells are built in code.
 */
package com.easemob.chatui.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			Context context = getContext();
			float density = context.getResources().getDisplayMetrics().density;
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) (40 * density)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int padding = (int) (4 * density);
			imageView.setPadding(padding, padding, padding, padding);
		}
		String name = getItem(position);
		Context context = getContext();
		int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		imageView.setImageResource(resId);
		imageView.setContentDescription(name);
		return imageView;
	}
}
