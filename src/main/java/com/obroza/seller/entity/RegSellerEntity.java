/*
 * Holds one seller sign-up as plain private fields read back through getters. It does no checking
 * of its own: ConfirmPwd is stored apart from Password and nothing here compares them, so any
 * match check belongs to whoever fills the form.
 */
package com.obroza.seller.entity;

/**
 * The form of a seller registration, sent by NetBiz.regSeller / regSellerNew as form parameters
 * of the same names.
 */
public class RegSellerEntity {
	private String Account;
	private String Password;
	private String ConfirmPwd;
	private String Email;
	private String ProviderName;
	/**
	 * These two are ints, so a country or province that was never chosen reads as 0 rather than
	 * null.
	 */
	private int CountryId;
	private int ProvinceId;
	private String Address;
	private String MobileNO;
	private String Webchat;
	private String InviteCode;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getConfirmPwd() {
		return ConfirmPwd;
	}

	public void setConfirmPwd(String confirmPwd) {
		ConfirmPwd = confirmPwd;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * ProviderName, Address, MobileNO, Webchat and InviteCode have getters only; this class itself
	 * offers no way to set them.
	 */
	public String getProviderName() {
		return ProviderName;
	}

	public int getCountryId() {
		return CountryId;
	}

	public void setCountryId(int countryId) {
		CountryId = countryId;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getAddress() {
		return Address;
	}

	public String getMobileNO() {
		return MobileNO;
	}

	public String getWebchat() {
		return Webchat;
	}

	public String getInviteCode() {
		return InviteCode;
	}

}
