/*
 * Pairs a SKU id and name with its items, kept in a public list that starts empty and has no
 * accessor methods.
 */
package com.obroza.seller.entity;

import java.util.ArrayList;
import java.util.List;

public class SkuEntity {


    private int SKUId;


    public List<SkuItemEntity> SkuItems = new ArrayList<SkuItemEntity>();
    private String SKUName;

    public int getSKUId() {
        return SKUId;
    }


    public void setSKUId(int sKUId) {
        SKUId = sKUId;
    }


    public String getSKUName() {
        return SKUName;
    }


    public void setSKUName(String sKUName) {
        SKUName = sKUName;
    }
}
