package com.obroza.seller.entity;

import java.util.List;

/**
 * The reply of Google's geocode API (reverse geocoding); the fields carry Google's lower-case keys.
 * status is "OK" on success.
 */
public class GoogleMapResultEntity {
	private String status;
	/**
	 * Read results only after status is "OK"; other statuses come with no usable address.
	 */
	private List<GoogleMapAddressEntity> results;

	public String getStatus() {
		return status;
	}

	public List<GoogleMapAddressEntity> getResults() {
		return results;
	}

}
