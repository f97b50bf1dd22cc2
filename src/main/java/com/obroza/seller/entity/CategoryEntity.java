package com.obroza.seller.entity;

/**
 * A product category; ImgUrl is its icon.
 */
public class CategoryEntity {
	private int CategoryId;
	private String CategoryName;
	private String ImgUrl;

	public CategoryEntity() {
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

}
