/*
 * Int constants for discount types: NoDiscount is 0 and Tuan is 3.
 */
package com.obroza.seller.entity;

public class DiscountTypeEntity {
	public static final int NoDiscount = 0;
	public static final int Tuan = 3;

}
