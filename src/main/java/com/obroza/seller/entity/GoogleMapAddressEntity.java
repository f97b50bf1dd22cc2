package com.obroza.seller.entity;

/**
 * One entry of a Google geocode reply's results; only its formatted address is used.
 */
public class GoogleMapAddressEntity {
	/**
	 * Keeps Google's snake_case key so the reply maps onto it by name.
	 */
	private String formatted_address;

	public String getFormatted_address() {
		return formatted_address;
	}

}
