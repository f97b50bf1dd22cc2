package com.obroza.seller.entity;

/**
 * A brand the seller can pick for a live or a product.
 */
public class BrandEntity {
	private int BrandId;
	private String BrandName;

	public BrandEntity() {
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

}
