package com.obroza.seller.entity;

/**
 * A buyer's shipping address. IsDefault is boxed (callers call shortValue() on it) and starts at
 * 0, so an address without the key is not the default. The province accessors are spelt
 * getProvice/setProvice; the field, and so the JSON key, is Province, the name addShippingAddr
 * sends.
 */
public class AddrEntity {
	private int AddrId;
	private String ReceiveName;
	private String Mobile;
	private String Province;
	private String City;
	private String Area;
	private String Street;
	private String FullAddr;
	private Integer IsDefault = 0;

	public AddrEntity() {
	}

	public int getAddrId() {
		return AddrId;
	}

	public void setAddrId(int addrId) {
		AddrId = addrId;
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

	/**
	 * The FullAddr sent by the server; when it is absent, Province, City, Area and Street joined.
	 */
	public String getFullAddr() {
		if (FullAddr != null) {
			return FullAddr;
		}
		StringBuilder sb = new StringBuilder();
		String[] parts = { Province, City, Area, Street };
		for (String p : parts) {
			if (p != null) {
				sb.append(p);
			}
		}
		return sb.toString();
	}

	public void setFullAddr(String fullAddr) {
		FullAddr = fullAddr;
	}

	public Integer getIsDefault() {
		return IsDefault;
	}

	public void setIsDefault(Integer isDefault) {
		IsDefault = isDefault;
	}

}
