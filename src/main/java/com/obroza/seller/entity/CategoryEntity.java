package com.obroza.seller.entity;

/**
 * A product category; ImgUrl is its icon.
 */
public class CategoryEntity {
	/**
	 * Getter-only: filled from the server reply by field name, so the names are the keys.
	 */
	private int CategoryId;
	private String CategoryName;
	private String ImgUrl;

	public int getCategoryId() {
		return CategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

}
