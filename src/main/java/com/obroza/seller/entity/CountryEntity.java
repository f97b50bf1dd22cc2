package com.obroza.seller.entity;

/**
 * A country a seller can register in.
 */
public class CountryEntity {
	private int CountryId;
	private String CountryName;

	public CountryEntity() {
	}

	public int getCountryId() {
		return CountryId;
	}

	public void setCountryId(int countryId) {
		CountryId = countryId;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

}
