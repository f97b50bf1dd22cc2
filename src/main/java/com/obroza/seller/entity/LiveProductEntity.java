/*
 * Holds one product record as plain mutable fields: prices as double, ids and flags as int, and
 * names, tags, image list and creation time as String. Every field is private and reached only
 * through its getter and setter, which store and return values unchanged with no validation or
 * conversion. Until a setter runs, numbers read as zero and strings as null.
 */
package com.obroza.seller.entity;

public class LiveProductEntity {
    private double HandMoney;
    private double Price;
    private String ImgList;
    private int ProductId;
    private String ProductName;
    private int CategoryId;
    private String CountryName;
    private String CountryPicUrl;
    private int CountryId;
    private String Tag;
    private String CategoryName;
    private int IsDirectMail;

    /**
     * HasPostage is declared further down; Java lets methods use a field before its textual
     * declaration, so moving fields around in this class changes nothing.
     */
    public int getHasPostage() {
        return HasPostage;
    }

    /**
     * Setters assign without this because each parameter name differs from its field only in the
     * case of the first letter; renaming a parameter to match its field exactly would shadow the
     * field and turn the assignment into a self-assignment.
     */
    public void setHasPostage(int hasPostage) {
        HasPostage = hasPostage;
    }

    private int SalesVolume;
    private String CreateTime;
    private int Stocks;
    private int HasPostage;
    public int getHasTax() {
        return HasTax;
    }

    public void setHasTax(int hasTax) {
        HasTax = hasTax;
    }

    private int HasTax;
    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int isTop) {
        IsTop = isTop;
    }

    private int IsTop;


    /**
     * State is a bare int and nothing here restricts its range; any value a caller sets is
     * returned as is.
     */
    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    private int State;
    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    private String BrandName;

    /**
     * Reads the same field as isIsDirectMail below; under JavaBeans rules an is prefix marks a
     * getter only for boolean, so for this int property getIsDirectMail is the one introspection
     * picks up.
     */
    public int getIsDirectMail() {
        return IsDirectMail;
    }

    public double getHandMoney() {
        return HandMoney;
    }

    public void setHandMoney(double handMoney) {
        HandMoney = handMoney;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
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


    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }


    public String getImgList() {
        return ImgList;
    }

    public void setImgList(String imgList) {
        ImgList = imgList;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }

    public String getCountryPicUrl() {
        return CountryPicUrl;
    }

    public void setCountryPicUrl(String countryPicUrl) {
        CountryPicUrl = countryPicUrl;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public int isIsDirectMail() {
        return IsDirectMail;
    }

    public void setIsDirectMail(int isDirectMail) {
        IsDirectMail = isDirectMail;
    }

    public int getSalesVolume() {
        return SalesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        SalesVolume = salesVolume;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getStocks() {
        return Stocks;
    }

    public void setStocks(int stocks) {
        Stocks = stocks;
    }
}
