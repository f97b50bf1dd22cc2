/*
 * Bean for one order in a live session: order and product ids, images, name, price, hand money,
 * order state, creation time, buyer account, nickname and uid, order number, and the buyer's note.
 * It holds data only. LiveOrderResultEntity groups these into a list, and
 * LiveOrderStateEntity.formatOrderState can turn OrderState into display text.
 */
package com.obroza.seller.entity;

public class LiveOrderEntity {
	/**
	 * OrderId is an int key; OrderSN is a separate String order number, and nothing here ties the
	 * two together.
	 */
	private int OrderId;
	private int ProductId;
	private String ImgList;
	private String ProductName;
	/**
	 * Price and HandMoney are doubles, like those in AddProductEntity, so values can be copied
	 * between them without a type change.
	 */
	private double Price;
	private double HandMoney;
	/**
	 * OrderState holds int codes such as those in LiveOrderStateEntity (0 to 13), but
	 * setOrderState accepts any int.
	 */
	private int OrderState;
	/**
	 * CreateTime is an unparsed String.
	 */
	private String CreateTime;
	/**
	 * The buyer is described three ways (account String, nickname String, numeric uid); each is
	 * set on its own and they are never checked against each other.
	 */
	private String BuyerAccount;
	private String BuyerNick;
	private int BuyerUid;
	private String OrderSN;
	private String UserNote;
	
	
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
	public String getImgList() {
		return ImgList;
	}
	public void setImgList(String imgList) {
		ImgList = imgList;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public double getHandMoney() {
		return HandMoney;
	}
	public void setHandMoney(double handMoney) {
		HandMoney = handMoney;
	}
	public int getOrderState() {
		return OrderState;
	}
	public void setOrderState(int orderState) {
		OrderState = orderState;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getBuyerAccount() {
		return BuyerAccount;
	}
	public void setBuyerAccount(String buyerAccount) {
		BuyerAccount = buyerAccount;
	}
	public int getBuyerUid() {
		return BuyerUid;
	}
	public void setBuyerUid(int buyerUid) {
		BuyerUid = buyerUid;
	}
	public String getOrderSN() {
		return OrderSN;
	}
	public void setOrderSN(String orderSN) {
		OrderSN = orderSN;
	}
	public String getUserNote() {
		return UserNote;
	}
	public void setUserNote(String userNote) {
		UserNote = userNote;
	}
	public String getBuyerNick() {
		return BuyerNick;
	}
	public void setBuyerNick(String buyerNick) {
		BuyerNick = buyerNick;
	}
	

}
