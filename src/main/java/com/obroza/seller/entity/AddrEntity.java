package com.obroza.seller.entity;

/**
 * A buyer's shipping address. IsDefault is boxed (callers call shortValue() on it). The province
 * accessors are spelt getProvice/setProvice; the field, and so the JSON key, is Province, the name
 * addShippingAddr sends.
 */
public class AddrEntity {
	/**
	 * AddrId has only a getter: it comes from the server's list, and a new AddrEntity keeps 0.
	 */
	private int AddrId;
	private String ReceiveName;
	private String Mobile;
	private String Province;
	private String City;
	private String Area;
	private String Street;
	/**
	 * FullAddr is read-only here; the edit form never sets it.
	 */
	private String FullAddr;
	/**
	 * Boxed, so it is null when the reply has no IsDefault, and shortValue() on it then throws.
	 */
	private Integer IsDefault;

	public int getAddrId() {
		return AddrId;
	}

	public String getReceiveName() {
		return ReceiveName;
	}

	public void setReceiveName(String receiveName) {
		ReceiveName = receiveName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getProvice() {
		return Province;
	}

	public void setProvice(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String area) {
		Area = area;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getFullAddr() {
		return FullAddr;
	}

	public Integer getIsDefault() {
		return IsDefault;
	}

}
