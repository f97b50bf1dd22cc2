/*
 * Describes an order, or a line of one, as mutable fields: product and SKU ids, prices, quantity,
 * status codes, receiver and shipping text, and a list of CarEntity items. Most fields are private
 * with plain getters and setters, but IsTop, IsBottom, ShopName and Cars have package access, so
 * code in this package can change them without the setters. Some fields start from set defaults
 * rather than zero or null: ProductCount at 1, IsCheck at true, and Cars at an empty list.
 */
package com.obroza.seller.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderEntity {

    private int ProductId;
    private String ProductName;
    /**
     * Starts at 1, so an entity whose count is never set reads as one unit, not zero.
     */
    private int ProductCount=1;
    private int ProductSKUId;
    private String PicUrl;
    /**
     * Prices are float, which keeps about seven significant decimal digits, so a value such as
     * 19.99 is stored approximately and totals built from such values can drift in the last
     * places.
     */
    private float PrefPrice;
    private String SKUDescribe;
    private float OrigPrice=0f;
    private  int SortId;
    private  int PayStatus;
    private int OrderStatus;
    private int OrderType;
    private int OrderId;
    private int CategoryId;
    /**
     * These two flags and the other fields declared without a modifier are package-private,
     * visible to every class in com.obroza.seller.entity.
     */
    boolean IsTop =false;
    boolean IsBottom = false;
    /**
     * Defaults to true, unlike the other two booleans, so a new entity starts checked.
     */
    private  boolean IsCheck =true;
    private   String Tag;
    private   String SkuInfoList;
    private boolean IsDirectMail;
    private  String  ReceiveUser;
    private  String  ReceiveAddr;
    private  String  OrderTime;

    private String OrderSn;


    public String getOrderSn() {
        return OrderSn;
    }

    public void setOrderSn(String orderSn) {
        OrderSn = orderSn;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this entity.
     */
    public List<CarEntity> getCars() {
        return Cars;
    }

    /**
     * Replaces the reference outright; passing null makes getCars return null afterwards instead
     * of the initial empty list.
     */
    public void setCars(List<CarEntity> cars) {
        Cars = cars;
    }

    /**
     * Starts as an empty ArrayList so getCars is non-null until setCars or direct package access
     * replaces it.
     */
    List<CarEntity> Cars=new ArrayList<>();

    public int getProductSKUId() {
        return ProductSKUId;
    }

    public void setProductSKUId(int productSKUId) {
        ProductSKUId = productSKUId;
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

    public boolean isIsCheck() {
        return IsCheck;
    }

    public void setIsCheck(boolean isCheck) {
        IsCheck = isCheck;
    }

    public float getOrigPrice() {
        return OrigPrice;
    }

    public void setOrigPrice(float origPrice) {
        OrigPrice = origPrice;
    }

    String ShopName;

    public String getSkuInfoList() {
        return SkuInfoList;
    }

    public void setSkuInfoList(String skuInfoList) {
        SkuInfoList = skuInfoList;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }

    public boolean isIsBottom() {
        return IsBottom;
    }

    public void setIsBottom(boolean isBottom) {
        IsBottom = isBottom;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }



    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    private  String OrderCode;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * IsDirectMail here is boolean, while LiveProductEntity keeps a field of the same name as int,
     * so copying between the two needs an explicit conversion.
     */
    public boolean isIsDirectMail() {
        return IsDirectMail;
    }

    public void setIsDirectMail(boolean isDirectMail) {
        IsDirectMail = isDirectMail;
    }

    public String getSKUDescribe() {
        return SKUDescribe;
    }

    public void setSKUDescribe(String sKUDescribe) {
        SKUDescribe = sKUDescribe;
    }


    /**
     * CreateTime and OrderTime are separate String fields, each stored as given with no parsing or
     * formatting.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    private String CreateTime;

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }


    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public int getPayStatus() {
        return PayStatus;
    }

    public void setPayStatus(int payStatus) {
        PayStatus = payStatus;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getLogistics() {
        return Logistics;
    }

    public void setLogistics(String logistics) {
        Logistics = logistics;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public void setLinkTel(String linkTel) {
        LinkTel = linkTel;
    }

    public String getReceiveAddr() {
        return ReceiveAddr;
    }

    public void setReceiveAddr(String receiveAddr) {
        ReceiveAddr = receiveAddr;
    }

    public String getReceiveUser() {
        return ReceiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        ReceiveUser = receiveUser;
    }

    private String OrderState;

    /**
     * OrderPrice and TransportCosts are stored independently; nothing here adds them together or
     * checks them against PrefPrice, OrigPrice or ProductCount.
     */
    public float getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        OrderPrice = orderPrice;
    }

    private float OrderPrice;

    public float getTransportCosts() {
        return TransportCosts;
    }

    public void setTransportCosts(float transportCosts) {
        TransportCosts = transportCosts;
    }

    private float TransportCosts;

    private String Logistics;
    private String LinkTel;


}
