/*
 * Stand-in for the ExpandGridView of the Easemob chat UI library (com.easemob.chatui.lib), which no
 * package registry serves. Written from this app's callers (the expression_gridview layout of the
 * emoji panels): a GridView that measures to the full height of all its rows instead of scrolling.
 */
package com.easemob.chatui.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
