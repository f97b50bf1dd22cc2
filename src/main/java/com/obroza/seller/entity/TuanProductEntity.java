package com.obroza.seller.entity;

/**
 * One of the seller's group-buy products. Like LiveProductEntity, plus GroupPrice and the
 * BeginTime/EndTime of the group buy (same date text as LiveEntity's dates). HasPostage, HasTax,
 * IsTop are 0/1 flags; State 1 = on sale.
 */
public class TuanProductEntity {
	private int ProductId;
	private String ProductName;
	private int HasPostage;
	private int HasTax;
	private String ImgList;
	private double HandMoney;
	private double GroupPrice;
	private int Stocks;
	private int SalesVolume;
	private String BrandName;
	private String CategoryName;
	private String BeginTime;
	private String EndTime;
	private int IsTop;
	private int State;

	public TuanProductEntity() {
	}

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

	public String getImgList() {
		return ImgList;
	}

	public void setImgList(String imgList) {
		ImgList = imgList;
	}

	public double getHandMoney() {
		return HandMoney;
	}

	public void setHandMoney(double handMoney) {
		HandMoney = handMoney;
	}

	public double getGroupPrice() {
		return GroupPrice;
	}

	public void setGroupPrice(double groupPrice) {
		GroupPrice = groupPrice;
	}

	public int getStocks() {
		return Stocks;
	}

	public void setStocks(int stocks) {
		Stocks = stocks;
	}

	public int getSalesVolume() {
		return SalesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		SalesVolume = salesVolume;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getIsTop() {
		return IsTop;
	}

	public void setIsTop(int isTop) {
		IsTop = isTop;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

}
