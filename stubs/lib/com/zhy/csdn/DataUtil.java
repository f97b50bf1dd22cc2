/*
 * Stand-in for DataUtil of the "zhy" CSDN news-client sample (com.zhy.csdn), which no package
 * registry serves. Written from this app's callers (the product-list adapters, which show product
 * names through it): ToDBC turns half-width characters into their full-width forms, so mixed
 * Chinese and Latin names wrap evenly in a TextView.
 */
package com.zhy.csdn;

public class DataUtil {

	/**
	 * Returns input with the ASCII space turned into the ideographic space (U+3000) and every
	 * printable ASCII character (U+0021..U+007E) into its full-width form (U+FF01..U+FF5E); other
	 * characters are kept. A null input is returned as is.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] >= '!' && c[i] <= '~') {
				c[i] = (char) (c[i] + 0xFEE0);
			}
		}
		return new String(c);
	}
}
