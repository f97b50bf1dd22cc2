/*
 * Mutable bean that gathers every input for creating a product: type, name, images, brand,
 * category, live id, pricing, stock, sale window, top flag, two SKU dimensions and discount
 * settings. It holds values only and has no logic, validation or links between fields. The caller
 * fills it through the setters, and other code reads it back through the getters. Unset ints read
 * as 0, doubles as 0.0 and Strings as null.
 */
package com.obroza.seller.entity;

public class AddProductEntity {
	private int ProductType;
    private String ProductName;
    /**
     * All product images sit in one String rather than a list; nothing here splits or checks its
     * format.
     */
    private String ImgList;
	private int BrandId;
	private int CategoryId;
	private int LiveId;
	/**
	 * HasPostage and HasTax are ints, not booleans, so any int value is accepted and stored as is.
	 */
	private int HasPostage;
	private int HasTax;
	private double Price;
	/**
	 * Price and HandMoney are doubles and are stored without any rounding or range check.
	 */
	private double HandMoney;
	/**
	 * Stocks and LimitBuyCount accept any int, including zero or negative numbers.
	 */
	private int Stocks;
	private int LimitBuyCount;
	private int InSale;
	/**
	 * Sale start and end times are kept as raw Strings; no parsing is done, and nothing checks
	 * that start comes before end.
	 */
	private String InSaleTime;
	private String OffSaleTime;
	private int IsTop;
	/**
	 * Each SKU dimension has a value list and a matching name list, all held as single Strings;
	 * nothing here makes sure the pairs agree in length.
	 */
	private String SKU1List;
	private String SKU2List;
	private String SKU1NameList;
	private String SKU2NameList;
	//折扣
	private  int DiscountType;
	/**
	 * The discount window is kept as unparsed Strings, in the same way as the sale times.
	 */
	private  String DiscountStart;
	private  String DiscountEnd;
	private double DiscountPrice;
	
	
	public int getProductType() {
		return ProductType;
	}
	public void setProductType(int productType) {
		ProductType = productType;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getImgList() {
		return ImgList;
	}
	public void setImgList(String imgList) {
		ImgList = imgList;
	}
	public int getBrandId() {
		return BrandId;
	}
	public void setBrandId(int brandId) {
		BrandId = brandId;
	}
	public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	public int getLiveId() {
		return LiveId;
	}
	public void setLiveId(int liveId) {
		LiveId = liveId;
	}
	public int getHasPostage() {
		return HasPostage;
	}
	public void setHasPostage(int hasPostage) {
		HasPostage = hasPostage;
	}
	public int getHasTax() {
		return HasTax;
	}
	public void setHasTax(int hasTax) {
		HasTax = hasTax;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getHandMoney() {
		return HandMoney;
	}
	public void setHandMoney(double handMoney) {
		HandMoney = handMoney;
	}
	public int getStocks() {
		return Stocks;
	}
	public void setStocks(int stocks) {
		Stocks = stocks;
	}
	public int getLimitBuyCount() {
		return LimitBuyCount;
	}
	public void setLimitBuyCount(int limitBuyCount) {
		LimitBuyCount = limitBuyCount;
	}
	public int getInSale() {
		return InSale;
	}
	public void setInSale(int inSale) {
		InSale = inSale;
	}
	public String getInSaleTime() {
		return InSaleTime;
	}
	public void setInSaleTime(String inSaleTime) {
		InSaleTime = inSaleTime;
	}
	public String getOffSaleTime() {
		return OffSaleTime;
	}
	public void setOffSaleTime(String offSaleTime) {
		OffSaleTime = offSaleTime;
	}
	public int getIsTop() {
		return IsTop;
	}
	public void setIsTop(int isTop) {
		IsTop = isTop;
	}
	public String getSKU1List() {
		return SKU1List;
	}
	public void setSKU1List(String sKU1List) {
		SKU1List = sKU1List;
	}
	public String getSKU2List() {
		return SKU2List;
	}
	public void setSKU2List(String sKU2List) {
		SKU2List = sKU2List;
	}
	public String getSKU1NameList() {
		return SKU1NameList;
	}
	public void setSKU1NameList(String sKU1NameList) {
		SKU1NameList = sKU1NameList;
	}
	public String getSKU2NameList() {
		return SKU2NameList;
	}
	public void setSKU2NameList(String sKU2NameList) {
		SKU2NameList = sKU2NameList;
	}
	public int getDiscountType() {
		return DiscountType;
	}
	public void setDiscountType(int discountType) {
		DiscountType = discountType;
	}
	public String getDiscountStart() {
		return DiscountStart;
	}
	public void setDiscountStart(String discountStart) {
		DiscountStart = discountStart;
	}
	public String getDiscountEnd() {
		return DiscountEnd;
	}
	public void setDiscountEnd(String discountEnd) {
		DiscountEnd = discountEnd;
	}
	public double getDiscountPrice() {
		return DiscountPrice;
	}
	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}
	
	
	
}
