/*
 * Bundles a page of live orders with an order count and a total amount.
 */
package com.obroza.seller.entity;

import java.util.List;

public class LiveOrderResultEntity {
	/**
	 * OrderCount and TotalAmount are set separately from OrderList; nothing here derives them from
	 * the list, so they agree with it only if the caller keeps them so.
	 */
	private int OrderCount;
	private double TotalAmount;
	/**
	 * OrderList starts null until setOrderList is called, so callers must check for null before
	 * iterating.
	 */
	private List<LiveOrderEntity> OrderList;
	
	public double getTotalAmount() {
		return TotalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}
	public List<LiveOrderEntity> getOrderList() {
		return OrderList;
	}
	public void setOrderList(List<LiveOrderEntity> orderList) {
		OrderList = orderList;
	}
	public int getOrderCount() {
		return OrderCount;
	}
	public void setOrderCount(int orderCount) {
		OrderCount = orderCount;
	}
	
	

}
