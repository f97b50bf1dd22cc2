package com.obroza.seller.entity;

/**
 * A province (state) of a country.
 */
public class ProvinceEntity {
	private int ProvinceId;
	private String ProvinceName;

	public ProvinceEntity() {
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

}
