package com.obroza.seller.adv;

/**
 * One page of an image pager: the image, the title shown by the web page it opens, and that
 * page's URL.
 */
public class Adv {
	/**
	 * Each field may be null; the accessors neither check nor change what they store.
	 */
	private String imageUrl;
	private String message;
	private String advUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}
}
