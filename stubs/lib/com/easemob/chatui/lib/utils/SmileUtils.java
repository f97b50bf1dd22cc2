/*
 * Stand-in for the SmileUtils class of the Easemob chat UI library (com.easemob.chatui.lib), which
 * no package registry serves. Written from this app's callers (ReplyCommentActivity,
 * CreateProductActivity, LiveProductItemAdapter, LiveOrderItemAdapter, ChatActivity): text carries
 * emoji as the codes "[ee_1]" .. "[ee_35]"; the public static fields ee_1 .. ee_35 hold those codes
 * (the emoji panels read them by reflection, by the drawable's name), and getSmiledText() shows each
 * code as the drawable of the same name (res/drawable/ee_N.png).
 */
package com.easemob.chatui.lib.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {

	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";

	private static final String[] CODES = { ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9,
			ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21,
			ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33,
			ee_34, ee_35 };

	/** Code in the text -> name of its drawable. */
	private static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

	static {
		for (int i = 0; i < CODES.length; i++) {
			EMOTICONS.put(CODES[i], "ee_" + (i + 1));
		}
	}

	private static final Pattern CODE_PATTERN = Pattern.compile("\\[ee_\\d+\\]");

	/**
	 * Returns the text with every known emoji code drawn as its image. A null text gives an empty
	 * Spannable.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = new SpannableString(text == null ? "" : text);
		Matcher matcher = CODE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			String name = EMOTICONS.get(matcher.group());
			if (name == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId != 0) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** Whether key is one of the emoji codes, e.g. "[ee_3]". */
	public static boolean containsKey(String key) {
		return EMOTICONS.containsKey(key);
	}
}
