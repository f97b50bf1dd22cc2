/*
 * Mutable bean for one cart line: cart, SKU and product ids, name, picture, two float prices,
 * quantity, SKU info text, shop name and three display flags. It has no logic. Values change only
 * through the setters or through direct access to the package-private fields.
 */
package com.obroza.seller.entity;

public class CarEntity {
	private int ShoppingCarId;
	private int ProductSKUId;
	private int ProductId;
	private String ProductName;
	private String PicUrl;
	/**
	 * PrefPrice and OrigPrice are floats and are stored as given, with no rounding.
	 */
	private float PrefPrice;
	/**
	 * A new line starts with a quantity of 1, not 0; setCount accepts any int, zero or negative
	 * included.
	 */
	private int Count = 1;
	/**
	 * A new line starts checked.
	 */
	private boolean IsCheck = true;
	private float OrigPrice;
	/**
	 * SKU details are held as one String; its format is not parsed here.
	 */
	private String SkuInfoList;
	/**
	 * These three fields have no access modifier, so classes in the same package can read and
	 * write them without the accessors.
	 */
	String ShopName;
	/**
	 * IsTop and IsBottom both start false; nothing here keeps only one of them true.
	 */
	boolean IsTop = false;
	boolean IsBottom = false;

	public int getShoppingCarId() {
		return ShoppingCarId;
	}

	public void setShoppingCarId(int shoppingCarId) {
		ShoppingCarId = shoppingCarId;
	}

	public int getProductSKUId() {
		return ProductSKUId;
	}

	public void setProductSKUId(int productSKUId) {
		ProductSKUId = productSKUId;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public float getPrefPrice() {
		return PrefPrice;
	}

	public void setPrefPrice(float prefPrice) {
		PrefPrice = prefPrice;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	/**
	 * The boolean getter is named isIsCheck because the field name already starts with Is.
	 */
	public boolean isIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		IsCheck = isCheck;
	}

	public float getOrigPrice() {
		return OrigPrice;
	}

	public void setOrigPrice(float origPrice) {
		OrigPrice = origPrice;
	}

	public String getSkuInfoList() {
		return SkuInfoList;
	}

	public void setSkuInfoList(String skuInfoList) {
		SkuInfoList = skuInfoList;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public boolean isIsTop() {
		return IsTop;
	}

	public void setIsTop(boolean isTop) {
		IsTop = isTop;
	}

	public boolean isIsBottom() {
		return IsBottom;
	}

	public void setIsBottom(boolean isBottom) {
		IsBottom = isBottom;
	}

}
