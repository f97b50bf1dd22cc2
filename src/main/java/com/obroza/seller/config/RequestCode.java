/*
 * Distinct request codes, 1 to 6, that let the activity receiving a result tell which launched
 * screen returned it.
 */
package com.obroza.seller.config;

public class RequestCode {
	public static final int CAPTURE_IMAGE_ACTIVITY_REQ = 1;
	public static final int TAKE_LOCAL_PHOTO_ACTIVITY_REQ = 2;
	public static final int BRAND_ACTIVITY_REQ = 3;
	public static final int SELLER_CATEGORY_ACTIVITY_REQ = 4;
	public static final int SKU_ACTIVITY_REQ = 5;
	public static final int CREATE_LIVE_ACTIVITY_REQ = 6;
}
