package com.obroza.seller.entity;

/**
 * One of the seller's group-buy products. Like LiveProductEntity, plus GroupPrice and the
 * BeginTime/EndTime of the group buy (same date text as LiveEntity's dates). HasPostage, HasTax,
 * IsTop are 0/1 flags; State 1 = on sale.
 */
public class TuanProductEntity {
	private int ProductId;
	private String ProductName;
	/**
	 * The 0/1 flags are ints: test them against 1, and a missing key reads as 0.
	 */
	private int HasPostage;
	private int HasTax;
	private String ImgList;
	/**
	 * HandMoney and GroupPrice are double, while ProductEntity keeps its prices as float.
	 */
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

	public int getProductId() {
		return ProductId;
	}

	public String getProductName() {
		return ProductName;
	}

	public int getHasPostage() {
		return HasPostage;
	}

	public int getHasTax() {
		return HasTax;
	}

	public String getImgList() {
		return ImgList;
	}

	public double getHandMoney() {
		return HandMoney;
	}

	public double getGroupPrice() {
		return GroupPrice;
	}

	public int getStocks() {
		return Stocks;
	}

	public int getSalesVolume() {
		return SalesVolume;
	}

	public String getBrandName() {
		return BrandName;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getIsTop() {
		return IsTop;
	}

	public int getState() {
		return State;
	}

}
