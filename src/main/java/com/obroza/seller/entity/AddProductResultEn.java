/*
 * Result of a product-creation call, holding a description text, an integer state and the product
 * id; unset fields read as null or 0.
 */
package com.obroza.seller.entity;

public class AddProductResultEn {
	private String Descript;

	private int State;

	private int ProductId;

	public String getDescript() {
		return Descript;
	}

	public void setDescript(String descript) {
		Descript = descript;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

}
