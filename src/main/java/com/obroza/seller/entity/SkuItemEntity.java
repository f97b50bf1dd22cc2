/*
 * Holds one SKU item's name and int id, set and read through plain accessors with no checks.
 */
package com.obroza.seller.entity;

public class SkuItemEntity {


    private String SKUItemName;


    private int SKUItemId;


    public String getSKUItemName() {
        return SKUItemName;
    }


    public void setSKUItemName(String sKUItemName) {
        SKUItemName = sKUItemName;
    }


    public int getSKUItemId() {
        return SKUItemId;
    }


    public void setSKUItemId(int sKUItemId) {
        SKUItemId = sKUItemId;
    }
}
