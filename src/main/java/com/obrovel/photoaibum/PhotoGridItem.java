package com.obrovel.photoaibum;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One square cell of the photo grid: the thumbnail, and in its top-right corner a tick box that
 * shows whether the photo is selected.
 */
public class PhotoGridItem extends FrameLayout {
	private ImageView imageView;
	private ImageView selectImageView;

	public PhotoGridItem(Context context) {
		super(context);
		// 2 dp around each thumbnail, so neighbouring cells are 4 dp apart. At density 3 that is 6
		// px each.
		int margin = (int) (2 * context.getResources().getDisplayMetrics().density);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(0xFFDDDDDD);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageParams.setMargins(margin, margin, margin, margin);
		addView(imageView, imageParams);

		selectImageView = new ImageView(context);
		LayoutParams selectParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		addView(selectImageView, selectParams);
		// A fresh cell shows an empty box until it is bound.
		setChecked(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square cells: the height follows the column width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * Only swaps the box drawable. The selection itself is kept by the caller.
	 */
	public void setChecked(boolean checked) {
		selectImageView.setImageResource(checked ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getSelectImageView() {
		return selectImageView;
	}
}
