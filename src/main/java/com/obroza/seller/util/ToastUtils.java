/*
 * Both show methods choose by the calling thread: on the main looper they show the toast at once,
 * and elsewhere they post the same call through one shared Handler on the main looper.
 */
package com.obroza.seller.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread; off the UI thread they are posted to it.
 */
public class ToastUtils {

	/**
	 * Bound to the main looper when the class loads, so posting to it works from any thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final int resId) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(final Context context, final CharSequence text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
