package com.obroza.seller.entity;

/**
 * A country a seller can register in.
 */
public class CountryEntity {
	/**
	 * Getter-only: filled from the server reply by field name, so the names are the keys.
	 */
	private int CountryId;
	private String CountryName;

	public int getCountryId() {
		return CountryId;
	}

	public String getCountryName() {
		return CountryName;
	}

}
