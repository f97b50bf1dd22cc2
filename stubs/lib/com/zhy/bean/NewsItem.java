/*
 * Stand-in for NewsItem of the "zhy" CSDN news-client sample (com.zhy.bean), which no package
 * registry serves. Written for this app's caller (RecentActivity, through NewsItemBiz): one news
 * entry as the backend's /api/news/getNewsList sends it; the JSON names are the field names.
 */
package com.zhy.bean;

public class NewsItem {

	private String Title;
	private String Content;
	private String ImgLink;
	private String Date;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getImgLink() {
		return ImgLink;
	}

	public String getDate() {
		return Date;
	}
}
