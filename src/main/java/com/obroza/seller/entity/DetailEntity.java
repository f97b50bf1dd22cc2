/*
 * Mutable bean with a product's full detail: ids, name, picture, country, two float prices, tag,
 * five service flags, comment statistics, vendor, description, brand, and two SKU lists. Scalar
 * fields are private and reached through getters and setters. The two lists are public fields
 * without accessors, so callers add to them or replace them directly. The lists start empty, not
 * null, so a caller can iterate or add before any data arrives, unless something assigns null to
 * them.
 */
package com.obroza.seller.entity;

import java.util.ArrayList;
import java.util.List;

public class DetailEntity {
	private int ProductId;
	private String ProductName;
	/**
	 * CategoryId and CountryId are ids only; this class holds no category or country data apart
	 * from the country name and picture URL.
	 */
	private int CategoryId;
	private String PicUrl;
	private String CountryName;
	private int CountryId;
	private String CountryPicUrl;
	/**
	 * OrigPrice and PrefPrice are floats, unlike the double prices in AddProductEntity, so a value
	 * copied between the two classes changes type.
	 */
	private float OrigPrice;
	private float PrefPrice;
	private String Tag;
	/**
	 * Five boolean flags default to false; HasFreeMaill keeps its spelling in its accessors too
	 * (isHasFreeMaill, setHasFreeMaill).
	 */
	private boolean IsDirectMail;
	private boolean HasFreeMaill;
	private boolean HasLightningShipping;
	private boolean HasQuality;
	private boolean HasReturnGuarantee;
	/**
	 * CommentCount and CommentRate are plain ints with no checked range; nothing here relates the
	 * rate to the count.
	 */
	private int CommentCount;
	private int CommentRate;
	/**
	 * Vendor name and address are free Strings and are stored unchecked.
	 */
	private String VendorName;
	private String VendorAddress;

	/**
	 * Descript is only get and set; nothing here reads it or formats it.
	 */
	private String Descript;

	/**
	 * BrandId and BrandName are set separately, so nothing keeps them matched.
	 */
	private int BrandId;

	private String BrandName;
	
	/**
	 * Each DetailEntity owns its own new ArrayList, so two instances never share a list unless a
	 * caller assigns one to both.
	 */
	public List<SkuInfoEntity> SkuInfoList = new ArrayList<SkuInfoEntity>();
	/**
	 * SkusList sits beside SkuInfoList; nothing in this class links entries of one list to entries
	 * of the other.
	 */
	public List<SkuEntity> SkusList = new ArrayList<SkuEntity>();

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		ProductId = productId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	public int getCountryId() {
		return CountryId;
	}

	public void setCountryId(int countryId) {
		CountryId = countryId;
	}

	public String getCountryPicUrl() {
		return CountryPicUrl;
	}

	public void setCountryPicUrl(String countryPicUrl) {
		CountryPicUrl = countryPicUrl;
	}

	public float getOrigPrice() {
		return OrigPrice;
	}

	public void setOrigPrice(float origPrice) {
		OrigPrice = origPrice;
	}

	public float getPrefPrice() {
		return PrefPrice;
	}

	public void setPrefPrice(float prefPrice) {
		PrefPrice = prefPrice;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	/**
	 * Boolean getters follow the isIsX pattern because the field names already begin with Is or
	 * Has.
	 */
	public boolean isIsDirectMail() {
		return IsDirectMail;
	}

	public void setIsDirectMail(boolean isDirectMail) {
		IsDirectMail = isDirectMail;
	}

	public boolean isHasFreeMaill() {
		return HasFreeMaill;
	}

	public void setHasFreeMaill(boolean hasFreeMaill) {
		HasFreeMaill = hasFreeMaill;
	}

	public boolean isHasLightningShipping() {
		return HasLightningShipping;
	}

	public void setHasLightningShipping(boolean hasLightningShipping) {
		HasLightningShipping = hasLightningShipping;
	}

	public boolean isHasQuality() {
		return HasQuality;
	}

	public void setHasQuality(boolean hasQuality) {
		HasQuality = hasQuality;
	}

	public boolean isHasReturnGuarantee() {
		return HasReturnGuarantee;
	}

	public void setHasReturnGuarantee(boolean hasReturnGuarantee) {
		HasReturnGuarantee = hasReturnGuarantee;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public int getCommentRate() {
		return CommentRate;
	}

	public void setCommentRate(int commentRate) {
		CommentRate = commentRate;
	}

	public String getVendorName() {
		return VendorName;
	}

	public void setVendorName(String vendorName) {
		VendorName = vendorName;
	}

	public String getVendorAddress() {
		return VendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		VendorAddress = vendorAddress;
	}

	public String getDescript() {
		return Descript;
	}

	public void setDescript(String descript) {
		Descript = descript;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

}
