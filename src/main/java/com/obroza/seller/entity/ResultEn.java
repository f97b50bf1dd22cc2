package com.obroza.seller.entity;

/**
 * The whole response of a command call: Code (1 = success), Descript (message) and Data. Data is
 * an Object because it is a string (an uploaded picture URL) for uploads and an object
 * ({"LiveId":n}) for addLive; callers use only getData().toString().
 */
public class ResultEn {
	/**
	 * Code is 0 when the reply lacks it, which reads as failure, since only 1 means success.
	 */
	private int Code;
	private String Descript;
	private Object Data;

	public int getCode() {
		return Code;
	}

	public String getDescript() {
		return Descript;
	}

	public Object getData() {
		return Data;
	}

}
