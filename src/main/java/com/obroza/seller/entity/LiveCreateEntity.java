/*
 * Input bean for creating a live session: brand and category id lists, country id, address,
 * content, begin and end dates, and mall name and photo. It shares the content, date and mall
 * fields with LiveEntity but has no live id or state. All values are stored exactly as set, with
 * no checks.
 */
package com.obroza.seller.entity;

public class LiveCreateEntity {
	/**
	 * Brand and category ids arrive as single Strings; no delimiter is parsed or checked here.
	 */
	private String BrandIdList;
	private String CategoryIdList;
	private int CountryId;
	private String Address;
	private String LiveContent;
	/**
	 * Begin and end dates are raw Strings; nothing checks their format or order.
	 */
	private String LiveBeginDate;
	private String LiveEndDate;
	private String MallName;
	/**
	 * MallPhoto is a String; nothing here loads it or checks it.
	 */
	private String MallPhoto;

	public String getBrandIdList() {
		return BrandIdList;
	}

	public void setBrandIdList(String brandIdList) {
		BrandIdList = brandIdList;
	}

	public String getCategoryIdList() {
		return CategoryIdList;
	}

	public void setCategoryIdList(String categoryIdList) {
		CategoryIdList = categoryIdList;
	}

	public int getCountryId() {
		return CountryId;
	}

	public void setCountryId(int countryId) {
		CountryId = countryId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLiveContent() {
		return LiveContent;
	}

	public void setLiveContent(String liveContent) {
		LiveContent = liveContent;
	}

	public String getLiveBeginDate() {
		return LiveBeginDate;
	}

	public void setLiveBeginDate(String liveBeginDate) {
		LiveBeginDate = liveBeginDate;
	}

	public String getLiveEndDate() {
		return LiveEndDate;
	}

	public void setLiveEndDate(String liveEndDate) {
		LiveEndDate = liveEndDate;
	}

	public String getMallName() {
		return MallName;
	}

	public void setMallName(String mallName) {
		MallName = mallName;
	}

	public String getMallPhoto() {
		return MallPhoto;
	}

	public void setMallPhoto(String mallPhoto) {
		MallPhoto = mallPhoto;
	}

}
