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
	/**
	 * Also filled by NetBiz, not gson. Both lists start empty, so readers need no null check, and
	 * a reply without these keys leaves them empty.
	 */
	public List<SkuEntity> SkusList = new ArrayList<SkuEntity>();

	public int getProductId() {
		return ProductId;
	}

	public String getProductName() {
		return ProductName;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public float getPrefPrice() {
		return PrefPrice;
	}

	public float getOrigPrice() {
		return OrigPrice;
	}

	public int getSalesVolume() {
		return SalesVolume;
	}

}
