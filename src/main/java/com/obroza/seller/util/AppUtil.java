package com.obroza.seller.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {

	private static final String PREFS_REFRESH_TIME = "refresh_time";

	/**
	 * Remembers now as the last refresh time of the list of the given type.
	 */
	public static void setRefreashTime(Context context, int newsType) {
		// Formatted in the device's time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_REFRESH_TIME,
				Context.MODE_PRIVATE).edit();
		// One key per type, e.g. type 2 writes "newsType2".
		editor.putString("newsType" + newsType, time);
		editor.apply();
	}
}
