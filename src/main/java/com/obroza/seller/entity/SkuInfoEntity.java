/*
 * Holds a ProductSKUId with its SkuInfoList text, the same two fields OrderEntity carries, each
 * stored as given.
 */
package com.obroza.seller.entity;

//SKU信息
public class SkuInfoEntity {
    private String SkuInfoList;
    private int ProductSKUId;


    public String getSkuInfoList() {
        return SkuInfoList;
    }


    public void setSkuInfoList(String skuInfoList) {
        SkuInfoList = skuInfoList;
    }


    public int getProductSKUId() {
        return ProductSKUId;
    }


    public void setProductSKUId(int productSKUId) {
        ProductSKUId = productSKUId;
    }
}
