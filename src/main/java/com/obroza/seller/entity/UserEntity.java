/*
 * Holds a user's profile values as private fields: text fields as String and CountryId and
 * EnableModifyLiveAddress as int. Each is read and written through a plain getter and setter with
 * no validation, and unset values read as null or zero.
 */
package com.obroza.seller.entity;

public class UserEntity {

    private String ProviderName;
    private String Uin;
    private String Account;
    private String PicUrl;
    private int CountryId;
    private String Sign;
    /**
     * EnableModifyLiveAddress is an int, not a boolean, so its getter uses the get prefix and any
     * int value can be stored.
     */
    public int getEnableModifyLiveAddress() {
        return EnableModifyLiveAddress;
    }

    public void setEnableModifyLiveAddress(int enableModifyLiveAddress) {
        EnableModifyLiveAddress = enableModifyLiveAddress;
    }

    private int EnableModifyLiveAddress;
    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }


    public String getUin() {
        return Uin;
    }

    public void setUin(String uin) {
        Uin = uin;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public int getCountryId() {
        return CountryId;
    }

    public void setCountryId(int countryId) {
        CountryId = countryId;
    }


}
