/*
 * Stand-in for NewsItemBiz of the "zhy" CSDN news-client sample (com.zhy.biz), which no package
 * registry serves and which read its list from a site this app does not use. Written from this
 * app's caller (RecentActivity): it reads one page of news from the app's backend,
 * GET <NetBiz base>/api/news/getNewsList?NewsType=<type>&PageNo=<page>, answering
 * {"Code":1,"Data":[{NewsItem fields by name}, ...]}.
 */
package com.zhy.biz;

import com.google.gson.Gson;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.util.ApiUtil;
import com.zhy.bean.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

public class NewsItemBiz {

	/**
	 * One page of news of the given type. An empty body or a Code other than 1 gives an empty list;
	 * a failed request or a malformed body throws.
	 */
	public List<NewsItem> getNewsItems(int newsType, int currentPage) throws Exception {
		List<NewsItem> list = new ArrayList<NewsItem>();
		String url = NetBiz.getBaseUrl() + "/api/news/getNewsList?NewsType=" + newsType
				+ "&PageNo=" + currentPage;
		String jStr = ApiUtil.doGet(url);
		if (jStr != null && !jStr.isEmpty()) {
			JSONObject jo = (JSONObject) new JSONTokener(jStr).nextValue();
			if (jo.getInt("Code") == 1) {
				Gson gson = new Gson();
				JSONArray data = jo.getJSONArray("Data");
				for (int i = 0; i < data.length(); i++) {
					list.add(gson.fromJson(data.getString(i), NewsItem.class));
				}
			}
		}
		return list;
	}
}
