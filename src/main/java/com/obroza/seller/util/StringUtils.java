package com.obroza.seller.util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

	private static Context sContext;

	/**
	 * Keeps the application context for getString; called once by the Application.
	 */
	public static void init(Context context) {
		// The application context is kept, so this field holds no activity alive.
		sContext = context.getApplicationContext();
	}

	/**
	 * A string resource, from any thread (init must have run).
	 */
	public static String getString(int resId) {
		return sContext.getString(resId);
	}

	/** Two decimals, e.g. 12.5 gives "12.50". */
	public static String getF2PString(float value) {
		return round(value, 2);
	}

	/** One decimal, e.g. 8.25 gives "8.3". */
	public static String getF1PString(float value) {
		return round(value, 1);
	}

	/** Rounds the decimal the float shows (2.675f gives 2.68), half up. */
	private static String round(float value, int scale) {
		// NaN and the infinities come back as "NaN" or "Infinity"; BigDecimal cannot hold them.
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		// Float.toString gives the float's shortest text, "2.675". new BigDecimal(2.675f) would
		// give 2.67499... and round down.
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/** Whole yuan with the currency sign, e.g. "¥12". */
	public static String getIntRMBString(int value) {
		return "\u00a5" + value;
	}

	/**
	 * The chat account of a buyer: the buyer's uid as it is.
	 */
	public static String getUserChatUid(String uid) {
		return uid;
	}
}
