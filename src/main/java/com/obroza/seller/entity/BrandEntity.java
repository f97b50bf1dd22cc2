package com.obroza.seller.entity;

/**
 * A brand the seller can pick for a live or a product.
 */
public class BrandEntity {
	/**
	 * Getter-only: filled from the server reply by field name, so the names are the keys.
	 */
	private int BrandId;
	private String BrandName;

	public int getBrandId() {
		return BrandId;
	}

	public String getBrandName() {
		return BrandName;
	}

}
