package com.obroza.seller.util;

import java.util.List;

public class ListUtils {

	/** The size of the list, 0 for null. */
	public static int getSize(List<?> list) {
		// Lets callers size a list that may be null without a check.
		return list == null ? 0 : list.size();
	}
}
