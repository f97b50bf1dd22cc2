package com.obroza.seller.adv;

import java.util.List;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of dots under an image pager: one dot per page, the current one highlighted. Declared in
 * layouts as com.obroza.seller.adv.AdvIndex (id page_control).
 */
public class AdvIndex extends LinearLayout {

	private static final int COLOR_CURRENT = 0xFFFF6600;
	private static final int COLOR_OTHER = 0xFFCCCCCC;

	public AdvIndex(Context context) {
		super(context);
		init();
	}

	public AdvIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Shows count dots and highlights the one at currentIndex. data is the pager's list of pages.
	 */
	public void generatePageControl(int currentIndex, int count, List<Adv> data) {
		// Old dots are removed first, so each call rebuilds the row and count alone sets how many
		// dots show.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// Dots are 6 dp across with 3 dp margins, rounded to whole pixels: at density 2.0 that is
		// 12 px and 6 px.
		int size = (int) (6 * density + 0.5f);
		int margin = (int) (3 * density + 0.5f);
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// An index outside 0..count-1 highlights no dot; data is not read.
			dot.setColor(i == currentIndex ? COLOR_CURRENT : COLOR_OTHER);
			View v = new View(getContext());
			v.setBackground(dot);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			addView(v, lp);
		}
	}
}
