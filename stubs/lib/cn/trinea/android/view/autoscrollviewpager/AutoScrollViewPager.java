/*
 * Stand-in for the AutoScrollViewPager library (cn.trinea.android.view.autoscrollviewpager), which no
 * package registry serves. Written from this app's callers (BuyTabItemAdapter, DetailItemAdapter and
 * the layouts that name this class): a support-v4 ViewPager that moves to the next page every
 * setInterval() milliseconds once startAutoScroll() is called. Only the members the app uses.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The library pauses the turning while the pager is touched; this stub keeps turning through
 * touches.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean autoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			scrollOnce();
			// Keeps turning only while the view is on screen; onAttachedToWindow starts it again.
			if (getWindowToken() != null) {
				schedule();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Time between two page turns, in milliseconds. */
	public void setInterval(long interval) {
		this.interval = interval;
		if (autoScroll) {
			schedule();
		}
	}

	/** Starts turning the pages, one every interval; the last page wraps round to the first. */
	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
