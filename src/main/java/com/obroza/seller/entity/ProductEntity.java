package com.obroza.seller.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One product of a buyer-side list (group buy, clock buy, feature, category, search). PicUrl may
 * hold several image URLs separated by '$' or ','.
 */
public class ProductEntity {
	private int ProductId;
	private String ProductName;
	private String PicUrl;
	private float PrefPrice;
	private float OrigPrice;
	private int SalesVolume;

	/**
	 * Filled by NetBiz from SkuGroupList / SkuList (clock-buy list only), not by gson.
	 */
	public List<SkuInfoEntity> SkuInfoList = new ArrayList<SkuInfoEntity>();
	public List<SkuEntity> SkusList = new ArrayList<SkuEntity>();

	public ProductEntity() {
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

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public float getPrefPrice() {
		return PrefPrice;
	}

	public void setPrefPrice(float prefPrice) {
		PrefPrice = prefPrice;
	}

	public float getOrigPrice() {
		return OrigPrice;
	}

	public void setOrigPrice(float origPrice) {
		OrigPrice = origPrice;
	}

	public int getSalesVolume() {
		return SalesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		SalesVolume = salesVolume;
	}

}
