/*
 * Holds one int constant, Live, with the value 2.
 */
package com.obroza.seller.entity;

public class ProductTypeEntity {


    //直播
    public final static int Live = 2;
}
