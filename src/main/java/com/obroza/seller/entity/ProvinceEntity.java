package com.obroza.seller.entity;

/**
 * A province (state) of a country.
 */
public class ProvinceEntity {
	/**
	 * Getter-only: filled from the server reply by field name, so the names are the keys.
	 */
	private int ProvinceId;
	private String ProvinceName;

	public int getProvinceId() {
		return ProvinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

}
