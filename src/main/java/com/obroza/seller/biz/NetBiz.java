/*
 * Wraps the shop's HTTP API in static methods. Each one builds a request from a base address and
 * path prefixes fixed at class load, sends it through ApiUtil.doPost (doGet for provinces), and
 * maps the JSON reply to entity objects with Gson. A parsed reply is read as an object whose
 * numeric Code is 1 on success, with the payload under Data and, in many calls, a count under
 * TotalCount; Data comes either as an object keyed "0", "1", ... or as a JSON array, and each
 * method expects one of the two shapes. The paged buyer lists take the list built so far and
 * append the next page to it, throwing NoMoreException once a later page is empty. Login and cart
 * calls read and write LoginManager, and a few calls leave the last status, message, data or
 * checksum in public static fields for callers to read afterwards.
 */
package com.obroza.seller.biz;

import com.google.gson.Gson;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.entity.ActivityEntity;
import com.obroza.seller.entity.AddProductEntity;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.BrandEntity;
import com.obroza.seller.entity.BuyEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.CategoryEntity;
import com.obroza.seller.entity.CommentCountEntity;
import com.obroza.seller.entity.CommentEntity;
import com.obroza.seller.entity.CountryEntity;
import com.obroza.seller.entity.DetailEntity;
import com.obroza.seller.entity.FaqEntity;
import com.obroza.seller.entity.LiveCreateEntity;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.entity.LiveOrderResultEntity;
import com.obroza.seller.entity.LiveProductEntity;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.entity.OrderSummaryEntity;
import com.obroza.seller.entity.ProductCommentEntity;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.entity.ProvinceEntity;
import com.obroza.seller.entity.RegSellerEntity;
import com.obroza.seller.entity.ResultEn;
import com.obroza.seller.entity.SkuEntity;
import com.obroza.seller.entity.SkuInfoEntity;
import com.obroza.seller.entity.SkuItemEntity;
import com.obroza.seller.entity.SlideEntity;
import com.obroza.seller.entity.TuanProductEntity;
import com.obroza.seller.entity.UserEntity;
import com.obroza.seller.ext.NoMoreException;
import com.obroza.seller.util.ApiUtil;
import com.obroza.seller.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 接口业务类
 */
public class NetBiz {

	/**
	 * Base address, read once from a system property with a built-in default. Every endpoint field
	 * below copies it into its own string during class initialisation, so assigning this field
	 * later would not move any endpoint.
	 */
	static String mBaseUrl = System.getProperty("obroza.api", "http://api.shop.example");

	/**
	 * Returns the base address as read at class load; it is also the prefix of UPLOAD_PIC_URL and
	 * of every endpoint string.
	 */
	public static String getBaseUrl() {
		return mBaseUrl;
	}
	/**
	 * Path prefixes that the endpoint fields concatenate. They must stay above every field that
	 * uses them, because Java initialises static fields in textual order and rejects a forward
	 * reference by simple name.
	 */
	static String products = "/api/products/";
	static String account = "/api/account/";
	static String user = "/api/user/";
	static String car = "/api/car/";
	static String provider = "/api/provider/";
	static String live = "/api/live/";
	static String brand = "/api/brand/";
	static String country = "/api/country/";
	static String faq = "/api/faq/";

	/**
	 * Page size sent by the buyer-side paged calls: getBuyItems, getClockItems, getActivityItems,
	 * getCommentItems, getHotItems and getSearch. Most other lists take their page size as an
	 * argument, and getOrderList sends a fixed 100.
	 */
	static int PageSize = 12;

	/**
	 * Endpoints ending in ? or = are completed by their methods, which append query text directly
	 * with no separator added. Text appended after ? must start with a parameter name; text
	 * appended after = starts with the value itself.
	 */
	static String mSlideUrl = mBaseUrl + products + "getSlideList";
	static String mClockUrl = mBaseUrl + products + "getClockBuying?";
	static String mActivityUrl = mBaseUrl + products + "getFeatureList";
	static String mGroupUrl = mBaseUrl + products + "getGroupBuyProuctList?";

	/**
	 * mDetailUrl already ends in the ProductId parameter, so getDetail appends only the number.
	 * mCategory and mSearch likewise end in PageNo=, so their methods append the page number
	 * first.
	 */
	static String mDetailUrl = mBaseUrl + products + "getProductDetails?ProductId=";
	static String mCategory = mBaseUrl + products
			+ "getCategoryProuctList?PageNo=";
	static String mSearch = mBaseUrl + products
			+ "search?PageNo=";
	static String mComment = mBaseUrl + products + "getProductComment?";

	/**
	 * Login goes to the provider path with its credentials in the POST body. Registration, SMS and
	 * password change go to the account path with most of their values in the query string.
	 */
	static String mLoginUrl = mBaseUrl + provider + "login";
	static String mRegUrl = mBaseUrl + account + "regUser?";
	static String mSendMsg = mBaseUrl + account + "sendMsg?";

	static String mFindPwd = mBaseUrl + account + "changePwd?";

	static String mAddr = mBaseUrl + user + "getShippingAddrList";
	static String mAddAddr = mBaseUrl + user + "addShippingAddr?";
	static String mDelAddrUrl = mBaseUrl + user + "delShippingAddr?";

	/**
	 * Most cart calls identify the cart by Uin plus TempCookie taken from LoginManager; payCar
	 * sends neither.
	 */
	static String mGetCar = mBaseUrl + car + "getShoppingCarList?";
	static String mAddCar = mBaseUrl + car + "addToShoppingCar?";
	static String mPayCar = mBaseUrl + car + "addOrder?";
	static String mDelCar = mBaseUrl + car + "deleteBylist?";
	static String mSetCar = mBaseUrl + car + "setCarUin?";
	static String mSetSelectCar = mBaseUrl + car + "selectBylist?";

	static String mGetOrder = mBaseUrl + user + "getOrderList?";
	static String mGetOrderDetail = mBaseUrl + user + "getOrder?";

	static String mActivityDetailUrl = mBaseUrl + products
			+ "getFeatureProuctList?";

	static String mGetMyLiveListUrl = mBaseUrl + live + "getMyLiveList?";
	static String mGetFansCountUrl = mBaseUrl + provider + "getFansCount";
	static String mAddLive = mBaseUrl + live + "addLive";
	static String mGetBrandListUrl = mBaseUrl + brand + "getBrandList?";
	static String mGetCateogryListUrl = mBaseUrl + products
			+ "getcategorylist?";

	static String mGetLiveProductListUrl = mBaseUrl + live + "getliveproductlist?";
	static String mGetMyOrderSummaryUrl = mBaseUrl + provider + "getMyOrderSummary?";
	static String mAddProviderUrl = mBaseUrl + provider + "addProvider";
	static String mActiveEmail = mBaseUrl + provider + "activeEmail";
	static String mAddProductUrl = mBaseUrl + products + "addProduct";
	static String mUnReadCount = mBaseUrl + provider
			+ "getUnRepliedCommentCount?";

	/**
	 * Public, so code outside this class can reach the image-upload endpoint on the same base
	 * address.
	 */
	public static final String UPLOAD_PIC_URL = mBaseUrl + "/api/upload/uploadImg";

	/**
	 * Most seller-side write endpoints from here on have no trailing ?, because their methods send
	 * every value as a POST parameter rather than in the query.
	 */
	private final static String mUpdateOrderStateUrl = mBaseUrl + provider
			+ "modifyOrderStatus";
	static String mGetLiveOrderList = mBaseUrl + provider + "getMyOrderList?";
	static String mGetFaqList = mBaseUrl + faq + "getFaqList?";
	static String mGetMyGroupBuyProductList = mBaseUrl + provider
			+ "getMyGroupBuyProductList?";

	private final static String mModifyProductStateUrl = mBaseUrl + products
			+ "modifyProductState";
	private final static String mModifyLiveProductTopUrl = mBaseUrl + products
			+ "modifyLiveProductTop";
	private final static String mModifyProductDescriptUrl = mBaseUrl + products
			+ "modifyProductDescript";
	private final static String mModifyProductStocksUrl = mBaseUrl + products
			+ "modifyProductStocks";
	private final static String mModifyProductBrandUrl = mBaseUrl + products
			+ "modifyProductBrand";
	private final static String mModifyProductCategoryUrl = mBaseUrl + products
			+ "modifyProductCategory";
	private final static String mModifyProductSKUUrl = mBaseUrl + products
			+ "modifyProductSKU";

	private final static String mSetLiveEndUrl = mBaseUrl + live + "setLiveEnd";
	private final static String mGetCountryListUrl = mBaseUrl + country
			+ "getCountryList";
	private final static String mGetProvinceListUrl = mBaseUrl + country
			+ "getProvinceList?";
	private final static String mAddProductImgUrl = mBaseUrl + products
			+ "addProductImg";
	private final static String mGetMyCommentListUrl = mBaseUrl + provider
			+ "getMyCommentList";

	private final static String mReplyCommentUrl = mBaseUrl + provider
			+ "replyComment";
	private final static String mModifyProductPriceUrl = mBaseUrl + products
			+ "modifyProductPrice";
	private final static String mUpdatePhotoUrl = mBaseUrl + account
			+ "updatePhotoUrl?";
	private final static String mConfirmOrderUrl = mBaseUrl + provider
			+ "confirmOrder";
	private final static String mExtraMoneyUrl = mBaseUrl + provider
			+ "ExtraMoney";
	private final static String mNotExtraMoneyUrl = mBaseUrl + provider
			+ "notExtraMoney";
	private final static String mCancelExtraMoneyUrl = mBaseUrl + provider
			+ "cancelExtraMoney";
	private final static String mCancelOrderUrl = mBaseUrl + provider
			+ "cancelOrder";

	/**
	 * Shared results of the last call that set them. Login, findPassword, addProduct and
	 * updatePhotoUrl write descripe; addProduct and updatePhotoUrl write state; updatePhotoUrl
	 * writes data; sendMsg writes checkSum. Each such call overwrites the value for every caller,
	 * so read it right after the call that set it.
	 */
	public static String checkSum = null;
	public static String descripe = null;
	public static int state = 0;
	public static String data = null;

	/**
	 * Data text from the last updatePhotoUrl that got a non-empty reply; null until then.
	 */
	public static String getData() {
		return data;
	}

	/**
	 * Code from the last addProduct or updatePhotoUrl; 0 before either has run.
	 */
	public static int getState() {
		return state;
	}

	/**
	 * Last Descript from login, findPassword, addProduct or updatePhotoUrl. Login stores it even
	 * when Code is not 1, so a failed login's message is available here.
	 */
	public static String getDescripe() {
		return descripe;
	}

	/**
	 * Checksum saved by the last sendMsg whose reply carried the expected status marker; null
	 * before that.
	 */
	public static String getCheckSum() {
		return checkSum;
	}

	/**
	 * 分页获取轻奢品列表
	 * 
	 * @throws Exception
	 */
	public static BuyEntity getBuyItems(int page, BuyEntity ret)
			throws Exception {
		// A null ret means a first load: four requests fill slides, page 1 of the clock list,
		// features and the requested group page into a new BuyEntity. A non-null ret means a later
		// page: only the group list is fetched and appended to it, and an empty page throws
		// NoMoreException.
		Gson gson = new Gson();

		if (ret == null) {
			ret = new BuyEntity();

			// Each section is skipped when its reply is null or Code is not 1. That section's list
			// is then never set on ret, while the other sections still load.
			String jStr = ApiUtil.doPost(mSlideUrl);
			if (jStr != null) {
				JSONTokener jsonParser = new JSONTokener(jStr);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				// Data is an object keyed by index text, and TotalCount is the number of its
				// entries. With TotalCount 3 the loop reads keys "0", "1" and "2"; a missing key
				// makes getString throw.
				if (jo.getInt("Code") == 1) {
					JSONObject dataMap = jo.getJSONObject("Data");
					int count = jo.getInt("TotalCount");
					// The list is presized to the entry count and set fresh, so a first load never
					// keeps slides from an earlier BuyEntity.
					ret.setSlideList(new ArrayList<SlideEntity>(count));
					for (int i = 0; i < count; i++) {
						String e = dataMap.getString(String.valueOf(i));
						SlideEntity en = gson.fromJson(e, SlideEntity.class);
						ret.getSlideList().add(en);
					}
				}
			}

			// The clock section always loads page 1 with the fixed page size, whatever page was
			// asked for; getClockItems fetches its later pages separately.
			jStr = ApiUtil.doPost(mClockUrl + "ClockBuyingType=1&PageNo=1"
					+ "&PageSize=" + PageSize);
			if (jStr != null) {
				JSONTokener jsonParser = new JSONTokener(jStr);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				if (jo.getInt("Code") == 1) {
					JSONObject dataMap = jo.getJSONObject("Data");
					int count = jo.getInt("TotalCount");
					ret.setClockList(new ArrayList<ProductEntity>(count));
					for (int i = 0; i < count; i++) {
						String e = dataMap.getString(String.valueOf(i));
						ProductEntity en = gson.fromJson(e, ProductEntity.class);
						ret.getClockList().add(en);
					}
				}
			}

			// Features are fetched in one unpaged request and mapped to ActivityEntity in index
			// order.
			jStr = ApiUtil.doPost(mActivityUrl);
			if (jStr != null) {
				JSONTokener jsonParser = new JSONTokener(jStr);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				if (jo.getInt("Code") == 1) {
					JSONObject dataMap = jo.getJSONObject("Data");
					int count = jo.getInt("TotalCount");
					ret.setActivityList(new ArrayList<ActivityEntity>(count));
					for (int i = 0; i < count; i++) {
						String e = dataMap.getString(String.valueOf(i));
						ActivityEntity en = gson.fromJson(e,
								ActivityEntity.class);
						ret.getActivityList().add(en);
					}
				}
			}

			// The group list is the only paged section here; page is passed through, so a first
			// load can start from any page.
			jStr = ApiUtil.doPost(mGroupUrl + "PageNo=" + page + "&PageSize="
					+ PageSize);
			if (jStr != null) {
				JSONTokener jsonParser = new JSONTokener(jStr);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				if (jo.getInt("Code") == 1) {
					JSONObject dataMap = jo.getJSONObject("Data");
					int count = jo.getInt("TotalCount");
					ret.setGroupList(new ArrayList<ProductEntity>(count));
					for (int i = 0; i < count; i++) {
						String e = dataMap.getString(String.valueOf(i));
						ProductEntity en = gson.fromJson(e, ProductEntity.class);
						ret.getGroupList().add(en);
					}
				}
			}
		} else {
			// Later pages append to the existing group list instead of replacing it, so the caller
			// keeps one growing list across pages.
			String jStr = ApiUtil.doPost(mGroupUrl + "PageNo=" + page
					+ "&PageSize=" + PageSize);
			if (jStr != null) {
				JSONTokener jsonParser = new JSONTokener(jStr);
				JSONObject jo = (JSONObject) jsonParser.nextValue();
				if (jo.getInt("Code") == 1) {
					JSONObject dataMap = jo.getJSONObject("Data");
					int count = jo.getInt("TotalCount");
					// On a later page, TotalCount zero or below ends paging with NoMoreException
					// rather than returning ret unchanged.
					if (count <= 0) {
						throw new NoMoreException();
					}
					for (int i = 0; i < count; i++) {
						String e = dataMap.getString(String.valueOf(i));
						ProductEntity en = gson.fromJson(e, ProductEntity.class);
						ret.getGroupList().add(en);
					}
				}
			}
		}

		// On later pages this is the same object that was passed in, now with more group entries.
		return ret;
	}

	/**
	 * 分页获取限时购列表
	 * 
	 * @throws Exception
	 */
	public static List<ProductEntity> getClockItems(int page,
			List<ProductEntity> list) throws Exception {
		// Fetches one page of clock items together with their SKU data. Page 1 passes a null list
		// and later pages pass the list built so far.
		Gson gson = new Gson();

		String gUrl = mClockUrl + "ClockBuyingType=1&PageNo=" + page
				+ "&PageSize=" + PageSize;

		String jStr = ApiUtil.doPost(gUrl);
		// The reply is parsed with no null check. A null or empty reply throws from the tokenizer,
		// and a top-level JSON value that is not an object fails the cast.
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		// Page 1 (no list yet) starts the list; a later page is added to the list it is given.
		boolean nextPage = list != null;
		if (!nextPage) {
			list = new ArrayList<ProductEntity>();
		}
		if (jo.getInt("Code") == 1) {
			JSONObject dataMap = jo.getJSONObject("Data");
			int count = jo.getInt("TotalCount");
			// Only later pages treat an empty result as the end; the first page returns an empty
			// list instead.
			if (nextPage && count <= 0) {
				throw new NoMoreException();
			}
			if (!nextPage) {
				// The first page replaces the list made above with one presized to TotalCount.
				list = new ArrayList<ProductEntity>(count);
			}
			for (int i = 0; i < count; i++) {
				String e = dataMap.getString(String.valueOf(i));
				// Gson maps the product's flat fields here. The nested SKU maps are walked by hand
				// below and appended to the entity's SkuInfoList and SkusList, which must be
				// non-null after mapping.
				ProductEntity en = gson.fromJson(e, ProductEntity.class);
				list.add(en);

				// SKU信息.
				JSONObject productObj = dataMap.getJSONObject(String
						.valueOf(i));
				// The same entry is read again as a JSONObject to reach SkuGroupList. Each value
				// in it becomes one SkuInfoEntity whatever its key; a product without SkuGroupList
				// makes getJSONObject throw.
				JSONObject skuObjs = productObj.getJSONObject("SkuGroupList");
				Iterator<?> skuKeys = skuObjs.keys();
				while (skuKeys.hasNext()) {
					String skuKey = (String) skuKeys.next();
					e = skuObjs.getString(skuKey);
					SkuInfoEntity skuInfoEntity = gson.fromJson(e,
							SkuInfoEntity.class);
					en.SkuInfoList.add(skuInfoEntity);
				}

				// Each SkuList value becomes a SkuEntity whose SKUItem object is expanded into its
				// SkuItems. For example, an SKU with items under keys x and y gets two
				// SkuItemEntity entries before the SKU is added to SkusList, so SkusList only
				// receives filled SKUs.
				JSONObject skuList = productObj.getJSONObject("SkuList");
				skuKeys = skuList.keys();
				while (skuKeys.hasNext()) {
					String skuKey = (String) skuKeys.next();
					e = skuList.getString(skuKey);
					SkuEntity skuEntity = gson.fromJson(e, SkuEntity.class);

					JSONObject skuItemList = skuList.getJSONObject(skuKey)
							.getJSONObject("SKUItem");
					Iterator<?> itemKeys = skuItemList.keys();
					while (itemKeys.hasNext()) {
						String itemKey = (String) itemKeys.next();
						e = skuItemList.getString(itemKey);
						SkuItemEntity skuitemen = gson.fromJson(e,
								SkuItemEntity.class);
						skuEntity.SkuItems.add(skuitemen);
					}
					en.SkusList.add(skuEntity);
				}
			}

			return list;
		}

		// When Code is not 1 the list comes back as it was: empty on page 1 and untouched on later
		// pages.
		return list;
	}

	/**
	 * 分页获取活动列表
	 * 
	 * @throws Exception
	 */
	public static List<ProductEntity> getActivityItems(int featureId, int page,
			List<ProductEntity> list) throws Exception {
		// Same paging pattern as getClockItems, for one feature's products and with no SKU
		// expansion. Page 1 (null list) builds a fresh list; later pages append and throw
		// NoMoreException when empty. This query uses lower-case featureId, pageNo and pageSize.
		Gson gson = new Gson();

		String gUrl = mActivityDetailUrl + "featureId=" + featureId
				+ "&pageNo=" + page + "&pageSize=" + PageSize;

		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (list == null) {
			list = new ArrayList<ProductEntity>();
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				// Presized to TotalCount, replacing the empty list made just above.
				list = new ArrayList<ProductEntity>(count);
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}

				return list;
			}
		} else {
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				if (count <= 0) {
					throw new NoMoreException();
				}
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}
			}
		}

		// When Code is not 1, page 1 returns an empty list and later pages return the given list
		// unchanged.
		return list;
	}

	/**
	 * 获取商品详细
	 * 
	 * @param ProductId
	 * @throws Exception
	 */
	public static DetailEntity getDetail(int ProductId) throws Exception {
		// Stays null when Code is not 1, so callers must check the result before use.
		DetailEntity ret = null;
		Gson gson = new Gson();

		String jStr = ApiUtil.doPost(mDetailUrl + ProductId);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (jo.getInt("Code") == 1) {
			// Data is read twice. Gson fills the flat detail fields from its text, and the
			// JSONObject view below supplies the SKU groups and SKUs. Both are appended to lists
			// that must be non-null after Gson mapping.
			String e = jo.getString("Data");
			ret = gson.fromJson(e, DetailEntity.class);

			JSONObject dataMap = jo.getJSONObject("Data");
			JSONObject skuObjs = dataMap.getJSONObject("SkuGroupList");
			Iterator<?> skuKeys = skuObjs.keys();
			while (skuKeys.hasNext()) {
				String skuKey = (String) skuKeys.next();
				e = skuObjs.getString(skuKey);
				SkuInfoEntity en = gson.fromJson(e, SkuInfoEntity.class);
				ret.SkuInfoList.add(en);
			}

			// Each SKU's SKUItem entries are collected into that SKU before the SKU is added, the
			// same nesting getClockItems builds per product.
			JSONObject skuList = dataMap.getJSONObject("SkuList");
			skuKeys = skuList.keys();
			while (skuKeys.hasNext()) {
				String skuKey = (String) skuKeys.next();
				e = skuList.getString(skuKey);
				SkuEntity en = gson.fromJson(e, SkuEntity.class);

				JSONObject skuItemList = skuList.getJSONObject(skuKey)
						.getJSONObject("SKUItem");
				Iterator<?> itemKeys = skuItemList.keys();
				while (itemKeys.hasNext()) {
					String itemKey = (String) itemKeys.next();
					e = skuItemList.getString(itemKey);
					SkuItemEntity skuitemen = gson.fromJson(e,
							SkuItemEntity.class);
					en.SkuItems.add(skuitemen);
				}
				ret.SkusList.add(en);
			}

			return ret;
		}

		return ret;
	}

	/**
	 * 分页获取评论列表
	 * 
	 * @throws Exception
	 */
	public static List<CommentEntity> getCommentItems(int productId, int page,
			List<CommentEntity> list) throws Exception {
		// Pages the comments of one product. A null list means page 1 and returns a new list;
		// otherwise the page is appended and an empty page throws NoMoreException.
		Gson gson = new Gson();

		String gUrl = mComment + "productId=" + productId + "&pageNo=" + page
				+ "&pageSize=" + PageSize;

		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (list == null) {
			list = new ArrayList<CommentEntity>();
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				// Unlike the product lists, the first page is not presized; the list made above is
				// filled directly.
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					CommentEntity en = gson.fromJson(e, CommentEntity.class);
					list.add(en);
				}
				return list;
			}
		} else {
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				if (count <= 0) {
					throw new NoMoreException();
				}
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					CommentEntity en = gson.fromJson(e, CommentEntity.class);
					list.add(en);
				}
			}
		}

		return list;
	}

	/**
	 * 分页获取HOT列表
	 * 
	 * @throws Exception
	 */
	public static List<ProductEntity> getHotItems(int page,
			List<ProductEntity> list, int category) throws Exception {
		// Pages the products of one category. mCategory already ends in PageNo=, so page 2 of
		// category 7 gives ...PageNo=2&PageSize=12&CategoryId=7.
		Gson gson = new Gson();

		String gUrl = mCategory + page + "&PageSize=" + PageSize
				+ "&CategoryId=" + category;

		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (list == null) {
			list = new ArrayList<ProductEntity>();
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				// The first page gets a list presized to TotalCount; when Code is not 1 it returns
				// the empty list made above.
				list = new ArrayList<ProductEntity>(count);
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}

				return list;
			}
		} else {
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				// A later page with no entries throws NoMoreException instead of returning the
				// list unchanged.
				if (count <= 0) {
					throw new NoMoreException();
				}
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}
			}
		}

		return list;
	}

	/**
	 * 查询
	 * 
	 * @param page
	 * @param list
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static List<ProductEntity> getSearch(int page,
			List<ProductEntity> list, String key) throws Exception {
		Gson gson = new Gson();
		// The keyword is URL-encoded as UTF-8, so a space becomes + and non-ASCII text becomes %XX
		// bytes. key must be non-null, because URLEncoder.encode does not accept null.
		String encodedKey = URLEncoder.encode(key, "UTF-8");

		String gUrl = mSearch + page + "&PageSize=" + PageSize + "&Keyword="
				+ encodedKey;

		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		// Same first-page and later-page handling as getHotItems, with the keyword in place of the
		// category id.
		if (list == null) {
			list = new ArrayList<ProductEntity>();
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				list = new ArrayList<ProductEntity>(count);
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}
				return list;
			}
		} else {
			if (jo.getInt("Code") == 1) {
				JSONObject dataMap = jo.getJSONObject("Data");
				int count = jo.getInt("TotalCount");
				if (count <= 0) {
					throw new NoMoreException();
				}
				for (int i = 0; i < count; i++) {
					String e = dataMap.getString(String.valueOf(i));
					ProductEntity en = gson.fromJson(e, ProductEntity.class);
					list.add(en);
				}
			}
		}

		return list;
	}

	/**
	 * 登录.
	 * 
	 * @param name
	 * @param pwd
	 * @return uin
	 */
	public static String login(String name, String pwd) throws Exception {
		// Returns the text "0" on failure. On success the parsed user is stored in LoginManager
		// before its uin is returned, so the cart and order calls that follow see the session.
		String uin = "0";
		Gson gson = new Gson();
		// Account and password go in the POST body rather than the URL.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Account", name));
		postParams.add(ApiUtil.getPostParam("Password", pwd));
		String jStr = ApiUtil.doPost(mLoginUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		// Descript is stored before Code is checked, so getDescripe also gives the server's
		// message after a failed login; getString throws if Descript is missing.
		descripe = jo.getString("Descript");
		if (jo.getInt("Code") == 1) {
			String e = jo.getString("Data");
			UserEntity en = gson.fromJson(e, UserEntity.class);
			LoginManager.getInstance().setUser(en);
			uin = en.getUin();
		}
		return uin;
	}

	/**
	 * 
	 * @param name
	 * @param nick
	 * @param pwd
	 * @param SmsCode
	 * @param Checksum
	 * @return
	 * @throws Exception
	 */
	public static String[] regist(String name, String nick, String pwd,
			String SmsCode, String Checksum) throws Exception {
		// Defaults to {"0", ""}. On Code 1 the first slot takes Data and the second Descript, so a
		// failed call returns no server message.
		String[] result = new String[] { "0", "" };
		String encodedName = URLEncoder.encode(name, "UTF-8");
		String encodedNick = URLEncoder.encode(nick, "UTF-8");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Password", pwd));

		// Mobile number and nick are URL-encoded, but SmsCode and Checksum are inserted as given
		// and must not contain characters that need encoding. The password travels in the POST
		// body.
		String gUrl = mRegUrl + "MobileNo=" + encodedName + "&SmsCode="
				+ SmsCode + "&Nick=" + encodedNick + "&Checksum=" + Checksum;

		String jStr = ApiUtil.doPost(gUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		if (jo.getInt("Code") == 1) {
			result[0] = jo.getString("Data");
			result[1] = jo.getString("Descript");
		}
		return result;
	}

	/**
	 * Uses the same endpoint as regist but sends fixed SmsCode and Checksum values of 1 and an
	 * extra third=1 flag. It returns Data as the uin on Code 1, and "0" otherwise or when the
	 * reply is null or empty.
	 */
	public static String registThird(String name, String nick, String pwd,
			String third) throws Exception {
		String uin = "0";
		String encodedName = URLEncoder.encode(name, "UTF-8");
		String encodedNick = URLEncoder.encode(nick, "UTF-8");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Password", pwd));

		String gUrl = mRegUrl + "MobileNo=" + encodedName
				+ "&SmsCode=1&Nick=" + encodedNick + "&Checksum=1" + "&third=1";

		String jStr = ApiUtil.doPost(gUrl, postParams);
		if (jStr != null && jStr.length() > 0) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				uin = jo.getString("Data");
			}
		}
		return uin;
	}

	/**
	 * 收货地址列表
	 * 
	 * @return
	 */
	public static List<AddrEntity> getShippingAddrList() throws Exception {
		// Stays null when Code is not 1; a list is returned otherwise.
		List<AddrEntity> ret = null;
		Gson gson = new Gson();
		String jStr = ApiUtil.doPost(mAddr);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (jo.getInt("Code") == 1) {
			JSONObject dataMap = jo.getJSONObject("Data");
			int count = jo.getInt("TotalCount");
			ret = new ArrayList<AddrEntity>(count);
			AddrEntity def = null;
			// Walks the entries from the last index down, holds the default address back and
			// inserts it at the front. With entries 0, 1 and 2 and entry 1 as default, the loop
			// builds [2, 0] and the insert gives [1, 2, 0]; non-default entries therefore come out
			// in reverse index order.
			for (int i = count - 1; i >= 0; i--) {
				String e = dataMap.getString(String.valueOf(i));
				AddrEntity en = gson.fromJson(e, AddrEntity.class);
				if (en.getIsDefault() == 1) {
					def = en;
				} else {
					ret.add(en);
				}
			}
			if (def != null) {
				ret.add(0, def);
			}

			return ret;
		}

		return ret;
	}

	/**
	 * 添加收货地址
	 * 
	 * @param en
	 * @return
	 */
	public static boolean addShippingAddr(AddrEntity en) throws Exception {
		boolean ret = false;
		// Each text field is URL-encoded as UTF-8 and must be non-null, because URLEncoder.encode
		// does not accept null.
		String ReceiveName = URLEncoder.encode(en.getReceiveName(), "UTF-8");
		String Mobile = URLEncoder.encode(en.getMobile(), "UTF-8");
		String Province = URLEncoder.encode(en.getProvice(), "UTF-8");
		String City = URLEncoder.encode(en.getCity(), "UTF-8");
		String Area = URLEncoder.encode(en.getArea(), "UTF-8");
		String Street = URLEncoder.encode(en.getStreet(), "UTF-8");
		// Country is always sent empty, and a null IsDefault is sent as 0.
		String gUrl = mAddAddr + "ReceiveName=" + ReceiveName + "&Mobile="
				+ Mobile + "&Country=&Province=" + Province + "&City=" + City
				+ "&Area=" + Area + "&Street=" + Street + "&IsDefault="
				+ (en.getIsDefault() == null ? 0 : en.getIsDefault());
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		// Success means Code 1; nothing else in the reply is read.
		if (((JSONObject) jsonParser.nextValue()).getInt("Code") == 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 删除收货地址
	 * 
	 * @return
	 */
	public static boolean delShippingAddr(int addrid) throws Exception {
		boolean ret = false;
		// The address id goes in the query; true only when Code is 1.
		String gUrl = mDelAddrUrl + "AddrId=" + addrid;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		if (((JSONObject) jsonParser.nextValue()).getInt("Code") == 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 购物车列表
	 * 
	 * @return
	 */
	public static Map<String, List<CarEntity>> getShoppingCarList(int i)
			throws Exception {
		// Groups cart items by shop: Data maps each shop name to an object of items, and the
		// result maps the same names to lists. Returns null when Code is not 1.
		Map<String, List<CarEntity>> ret = null;
		Gson gson = new Gson();

		// A guest sends Uin 0.
		String uin = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
		}

		// TempCookie carries the UUID from LoginManager whether or not a user is logged in.
		String cookie = LoginManager.getInstance().getUUID();

		String gUrl = mGetCar + "Uin=" + uin + "&TempCookie=" + cookie;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		if (jo.getInt("Code") == 1) {
			JSONObject dataMap = jo.getJSONObject("Data");
			ret = new HashMap<String, List<CarEntity>>();

			// Every shop key becomes a map entry holding the items of that shop in key order; a
			// shop with an empty object gives an empty list.
			Iterator<?> iterator = dataMap.keys();
			while (iterator.hasNext()) {
				String shop = (String) iterator.next();
				List<CarEntity> cars = null;
				if (dataMap.has(shop)) {
					cars = new ArrayList<CarEntity>();
					JSONObject carObjs = dataMap.getJSONObject(shop);
					Iterator<?> carO = carObjs.keys();
					while (carO.hasNext()) {
						String carIndex = (String) carO.next();
						String e = carObjs.getString(carIndex);
						CarEntity en = gson.fromJson(e, CarEntity.class);
						cars.add(en);
					}
				}

				if (cars != null) {
					ret.put(shop, cars);
				}
			}

			return ret;
		}

		return ret;
	}

	/**
	 * 购物车列表
	 * 
	 * @return
	 */
	public static List<CarEntity> getShoppingCarList() throws Exception {
		// Flattens the cart into one list, with the shop name copied onto each item, the first
		// item of a shop marked top and its last marked bottom. Returns null when Code is not 1 or
		// TotalCount is 0.
		List<CarEntity> ret = null;
		Gson gson = new Gson();

		String uin = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
		}

		String cookie = LoginManager.getInstance().getUUID();

		String gUrl = mGetCar + "Uin=" + uin + "&TempCookie=" + cookie;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		if (jo.getInt("Code") == 1 && jo.getInt("TotalCount") != 0) {

			JSONObject dataMap = jo.getJSONObject("Data");
			ret = new ArrayList<CarEntity>();

			Iterator<?> iterator = dataMap.keys();
			while (iterator.hasNext()) {
				String shop = (String) iterator.next();
				if (dataMap.has(shop)) {
					JSONObject carObjs = dataMap.getJSONObject(shop);
					boolean istop = true;
					Iterator<?> carO = carObjs.keys();
					while (carO.hasNext()) {
						String carIndex = (String) carO.next();
						String e = carObjs.getString(carIndex);
						CarEntity en = gson.fromJson(e, CarEntity.class);
						en.setShopName(shop);
						// With shop items A, B and C, A gets the top flag and C the bottom flag; a
						// shop with a single item gets both. The bottom test peeks at the
						// iterator, so it must stay after next() has taken the current item.
						if (istop) {
							istop = false;
							en.setIsTop(true);
						}
						if (!carO.hasNext()) {
							en.setIsBottom(true);
						}
						ret.add(en);
					}
				}
			}

			return ret;
		}

		return ret;
	}

	/**
	 * 添加到购物车
	 * 
	 * @param en
	 * @return
	 */
	public static boolean addToCar(CarEntity en) throws Exception {
		// Adds one SKU in the given count, with ShoppingType fixed at 2, for the logged-in user or
		// the guest cookie.
		boolean ret = false;

		String uin = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
		}

		String cookie = LoginManager.getInstance().getUUID();

		String gUrl = mAddCar + "Uin=" + uin + "&TempCookie=" + cookie
				+ "&ShoppingType=2&ProductSkuId=" + en.getProductSKUId()
				+ "&ProductCount=" + en.getCount();
		String jStr = ApiUtil.doPost(gUrl);

		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		// On success the new cart row id is saved through setNowbuyid; getJSONObject throws if
		// Data is missing or has no ShoppingCarId.
		if (jo.getInt("Code") == 1) {
			int ShoppingCarId = jo.getJSONObject("Data").getInt(
					"ShoppingCarId");
			LoginManager.getInstance().setNowbuyid(ShoppingCarId);
			ret = true;
		}

		return ret;
	}

	/**
	 * 设置购物车所属用户
	 * 
	 * @return
	 */
	public static boolean setCarUin() throws Exception {
		// Unlike most cart calls, the cookie is sent as 0 when no user is logged in, so a guest
		// call carries neither a user id nor a UUID.
		boolean ret = false;

		String uin = "0";
		String cookie = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
			cookie = LoginManager.getInstance().getUUID();
		}
		
		String gUrl = mSetCar + "Uin=" + uin + "&TempCookie=" + cookie;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		if (((JSONObject) jsonParser.nextValue()).getInt("Code") == 1) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 选中购物车中的物品
	 * @param cars
	 * @return
	 */
	
	public static boolean setSelectCar(String cars) throws Exception {
		// cars goes into the query without encoding, so it must hold only characters allowed in a
		// URL. Uin and cookie follow the same rule as setCarUin, both 0 for a guest.
		boolean ret = false;

		String uin = "0";
		String cookie = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
			cookie = LoginManager.getInstance().getUUID();
		}
		
		String gUrl = mSetSelectCar + "ShoppingCarId=" + cars +"&Uin=" + uin + "&TempCookie=" + cookie;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		if (((JSONObject) jsonParser.nextValue()).getInt("Code") == 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 参加支付
	 * 
	 * @param addr
	 * @return
	 */
	public static String payCar(AddrEntity addr) throws Exception {
		// Without an address, fixed literal values are sent for the id, name, address and mobile.
		int AddrId = 0;
		String ReceiveName = "name";
		String Addr = "Addr";
		String Mobile = "Mobile";

		if (addr != null) {
			AddrId = addr.getAddrId();
			ReceiveName = addr.getReceiveName();
			Addr = addr.getFullAddr();
			Mobile = addr.getMobile();
		}

		// Only the receiver name and full address are URL-encoded; Mobile goes in as is. The
		// remaining query fields (email, phone, payment, delivery, note, order type and combine
		// flag) are fixed literals.
		String gUrl = mPayCar + "Addres=" + AddrId + "&ReceiveName="
				+ URLEncoder.encode(ReceiveName, "UTF-8") + "&UserAddress="
				+ URLEncoder.encode(Addr, "UTF-8")
				+ "&Email=abc@qq.com&Mobile=" + Mobile
				+ "&Tel=120&Payment=0&Delivery=1&Usernote=note&DeliveryCode=002&OrderType=0&IsCombine=false";

		String jStr = ApiUtil.doPost(gUrl);

		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		String ret;

		// Returns the OrderSN from Data on Code 1 and the server's Descript otherwise, so both
		// outcomes come back as a plain string.
		if (jo.getInt("Code") == 1) {
			ret = jo.getJSONObject("Data").getString("OrderSN");
		} else {
			ret = jo.getString("Descript");
		}

		return ret;
	}

	/**
	 * 删除购物车
	 * 
	 * @return
	 */
	public static boolean delCar(int ShoppingCarId) throws Exception {
		// Deletes one cart row by id for the current user or guest cookie; true only on Code 1.
		boolean ret = false;

		String uin = "0";
		if (LoginManager.getInstance().isLogin()) {
			uin = LoginManager.getInstance().getUin();
		}
		String cookie = LoginManager.getInstance().getUUID();

		String gUrl = mDelCar + "ShoppingCarId=" + ShoppingCarId + "&Uin="
				+ uin + "&TempCookie=" + cookie;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		if (((JSONObject) jsonParser.nextValue()).getInt("Code") == 1) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 获取订单列表
	 * 
	 * @return
	 */
	public static List<OrderEntity> getOrderList(int page, int OrderType)
			throws Exception {
		// Always returns a list, empty when Code is not 1 or TotalCount is 0. The page size is
		// fixed at 100 here, not taken from PageSize.
		List<OrderEntity> ret = new ArrayList<OrderEntity>();
		Gson gson = new Gson();

		String gUrl = mGetOrder + "OrderType=" + OrderType + "&PageNo=" + page
				+ "&PageSize=100";
		String jStr = ApiUtil.doPost(gUrl);
		JSONObject jo = (JSONObject) new JSONTokener(jStr).nextValue();

		if (jo.getInt("Code") == 1 && jo.getInt("TotalCount") != 0) {
			JSONObject dataMap = jo.getJSONObject("Data");

			Iterator<?> iterator = dataMap.keys();
			while (iterator.hasNext()) {
				// Data maps each order serial to an order object. The serial is a key rather than
				// a field, so it is copied onto the entity with setOrderSn after Gson mapping.
				String ordersn = (String) iterator.next();
				String orderStr = dataMap.getString(ordersn);
				OrderEntity en = gson.fromJson(orderStr, OrderEntity.class);
				en.setOrderSn(ordersn);

				JSONObject orderObj = dataMap.getJSONObject(ordersn);
				Iterator<?> it1 = orderObj.keys();
				while (it1.hasNext()) {
					String shop = (String) it1.next();
					// An order object mixes scalar fields with shop names that map to item
					// objects. Any key not in this list is treated as a shop and must hold an
					// object, so a new scalar field in the reply has to be added here or
					// getJSONObject throws.
					if (!shop.equals("CreateTime") && !shop.equals("OrderCode")
							&& !shop.equals("OrderId")
							&& !shop.equals("OrderStatus")
							&& !shop.equals("OrderType")
							&& !shop.equals("PayStatus")
							&& !shop.equals("SortId")) {

						JSONObject carObjs = orderObj.getJSONObject(shop);
						// Items get the same shop name and top/bottom flags as in
						// getShoppingCarList and are appended to the order's own list of cars, one
						// order at a time.
						boolean istop = true;
						Iterator<?> carO = carObjs.keys();
						while (carO.hasNext()) {
							String carIndex = (String) carO.next();
							String e = carObjs.getString(carIndex);
							CarEntity carEn = gson.fromJson(e, CarEntity.class);
							carEn.setShopName(shop);
							if (istop) {
								istop = false;
								carEn.setIsTop(true);
							}
							if (!carO.hasNext()) {
								carEn.setIsBottom(true);
							}
							en.getCars().add(carEn);
						}
					}
				}
				ret.add(en);
			}

			return ret;
		}

		return ret;
	}

	/**
	 * 获取订单详情列表
	 * 
	 * @return
	 */
	public static OrderEntity getOrderDetail(int orderid) throws Exception {
		// Starts from an empty OrderEntity, so callers get a non-null entity even when Code is not
		// 1 or TotalCount is 0.
		OrderEntity ret = new OrderEntity();
		Gson gson = new Gson();

		String gUrl = mGetOrderDetail + "OrderId=" + orderid;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (jo.getInt("Code") == 1 && jo.getInt("TotalCount") != 0) {
			JSONObject dataMap = jo.getJSONObject("Data");
			// Data holds the order under the key order and each shop's items under the shop name.
			// Every key other than order must map to an object of items.
			String orderStr = dataMap.getString("order");
			OrderEntity en = gson.fromJson(orderStr, OrderEntity.class);

			Iterator<?> it1 = dataMap.keys();
			while (it1.hasNext()) {
				String shop = (String) it1.next();
				if (!shop.equals("order")) {

					JSONObject carObjs = dataMap.getJSONObject(shop);
					boolean istop = true;
					Iterator<?> carO = carObjs.keys();
					while (carO.hasNext()) {
						String carIndex = (String) carO.next();
						String e = carObjs.getString(carIndex);
						CarEntity carEn = gson.fromJson(e, CarEntity.class);
						carEn.setShopName(shop);
						if (istop) {
							istop = false;
							carEn.setIsTop(true);
						}
						if (!carO.hasNext()) {
							carEn.setIsBottom(true);
						}
						en.getCars().add(carEn);
					}
				}
			}
			ret = en;

			return ret;
		}

		return ret;
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobileNo
	 * @param msgType
	 */
	public static String sendMsg(String mobileNo, int msgType)
			throws Exception {
		// mobileNo and msgType go into the query without encoding.
		String gUrl = mSendMsg + "MobileNo=" + mobileNo + "&msgType=" + msgType;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		// The server's Descript is returned as is unless Code is 1 and the text contains stat=100.
		// Only then is it replaced by the localized success message, and the checksum from Data is
		// saved both in checkSum and in LoginManager.
		String ret = jo.getString("Descript");
		if (jo.getInt("Code") == 1) {
			if (ret.contains("stat=100")) {
				ret = StringUtils.getString(R.string.send_sms_ok);

				JSONObject dataMap = jo.getJSONObject("Data");
				checkSum = dataMap.getString("checksum");
				LoginManager.getInstance().setChecksum(checkSum);
			}
		}

		return ret;
	}

	/**
	 * 找密码
	 * 
	 * @param name
	 * @param pwd
	 * @param SmsCode
	 * @param Checksum
	 */
	public static String[] findPwd(String name, String pwd, String SmsCode,
			String Checksum) throws Exception {
		// Same result shape as regist: {"0", ""} unless Code is 1, in which case Data and
		// Descript. The mobile number is encoded, SmsCode and Checksum are not, and the new
		// password goes in the POST body.
		String[] result = new String[] { "0", "" };
		String encodedName = URLEncoder.encode(name, "UTF-8");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Password", pwd));

		String gUrl = mFindPwd + "MobileNo=" + encodedName
				+ "&SmsCode=" + SmsCode + "&Checksum=" + Checksum;

		String jStr = ApiUtil.doPost(gUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		if (jo.getInt("Code") == 1) {
			result[0] = jo.getString("Data");
			result[1] = jo.getString("Descript");
		}
		return result;
	}

	/**
	 * 获取我的直播的listr
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static List<LiveEntity> getMyLiveItems(int page, int pageSize)
			throws Exception {
		// Reads Data as a JSON array and takes the page size as an argument. It returns an empty
		// list, never null, when the reply is empty or Code is not 1, and it never throws
		// NoMoreException.
		Gson gson = new Gson();
		List<LiveEntity> list = new ArrayList<LiveEntity>();

		String gUrl = mGetMyLiveListUrl + "pageNo=" + page + "&pageSize="
				+ pageSize;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					// getString on an array element returns that element's JSON text, which Gson
					// then maps to one entity.
					String e = dataArray.getString(i);
					LiveEntity en = gson.fromJson(e, LiveEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 直播总条数
	 * 
	 * @return
	 * @throws Exception
	 */
	public static int getMyLiveSum() throws Exception {
		int count = 0;
		// Asks for page 1 with page size 0 and totalCount=1, and reads only TotalCount. Returns 0
		// on an empty reply or when Code is not 1.
		String gUrl = mGetMyLiveListUrl + "pageNo=1&pageSize=0&totalCount=1";
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				count = jo.getInt("TotalCount");
			}
		}

		return count;
	}

	/**
	 * 粉丝数量
	 * 
	 * @return
	 * @throws Exception
	 */
	public static int getFansCount() throws Exception {
		// The fan count comes from TotalCount, not Data; 0 when the reply is empty or Code is not
		// 1.
		int count = 0;
		String jStr = ApiUtil.doPost(mGetFansCountUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				count = jo.getInt("TotalCount");
			}
		}

		return count;
	}

	/**
	 * 添加直播
	 * 
	 * @param liveItem
	 * @return
	 * @throws Exception
	 */
	public static ResultEn addLive(LiveCreateEntity liveItem) throws Exception {
		// Every field goes as a POST parameter, with CountryId turned into text by String.valueOf;
		// BrandIdList and CategoryIdList are sent as the strings the entity already holds.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("LiveContent",
				liveItem.getLiveContent()));
		postParams.add(ApiUtil.getPostParam("LiveBeginDate",
				liveItem.getLiveBeginDate()));
		postParams.add(ApiUtil.getPostParam("LiveEndDate",
				liveItem.getLiveEndDate()));
		postParams.add(ApiUtil.getPostParam("MallName", liveItem.getMallName()));
		postParams.add(ApiUtil.getPostParam("MallPhoto",
				liveItem.getMallPhoto()));
		postParams.add(ApiUtil.getPostParam("BrandIdList",
				liveItem.getBrandIdList()));
		postParams.add(ApiUtil.getPostParam("CategoryIdList",
				liveItem.getCategoryIdList()));
		postParams.add(ApiUtil.getPostParam("CountryId",
				String.valueOf(liveItem.getCountryId())));
		postParams.add(ApiUtil.getPostParam("Address", liveItem.getAddress()));

		String jStr = ApiUtil.doPost(mAddLive, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		// The whole reply, not just Data, is mapped to ResultEn, so callers read Code and Descript
		// from it; the reply must be a JSON object for the cast above.
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 获取品牌列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static List<BrandEntity> getBrandList(int page, int pageSize)
			throws Exception {
		// Reads Data as an array of brands; an empty list when nothing usable comes back.
		Gson gson = new Gson();
		List<BrandEntity> list = new ArrayList<BrandEntity>();

		String gUrl = mGetBrandListUrl + "pageNo=" + page + "&pageSize="
				+ pageSize;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					BrandEntity en = gson.fromJson(e, BrandEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * Returns the raw reply text for page 1 with a page size of 10000, without parsing it, so
	 * checking for null or a failed Code is left to the caller.
	 */
	public static String getBrandJson() throws Exception {
		return ApiUtil.doPost(mGetBrandListUrl + "pageNo=1&pageSize=10000");
	}

	/**
	 * 未回复评论数量
	 * 
	 * @param lastTimeStamp
	 * @return
	 * @throws Exception
	 */
	public static CommentCountEntity unReadCount(int lastTimeStamp)
			throws Exception {

		// Returns an empty CommentCountEntity when Code is not 1, so a parsed reply never yields
		// null.
		CommentCountEntity ret = new CommentCountEntity();
		Gson gson = new Gson();

		String gUrl = mUnReadCount + "LastTimeStamp=" + lastTimeStamp;
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		if (jo.getInt("Code") == 1) {
			String e = jo.getString("Data");
			ret = gson.fromJson(e, CommentCountEntity.class);
		}

		return ret;
	}

	/**
	 * 获取分类列表
	 * 
	 * @param parentId
	 * @return
	 * @throws Exception
	 */
	public static List<CategoryEntity> getCategoryList(int parentId)
			throws Exception {
		// ParentId selects one level of the category tree; the result is empty on failure.
		Gson gson = new Gson();
		List<CategoryEntity> list = new ArrayList<CategoryEntity>();

		String gUrl = mGetCateogryListUrl + "ParentId=" + parentId;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					CategoryEntity en = gson.fromJson(e, CategoryEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 获取直播商品列表
	 * 
	 * @param liveId
	 *            直播id
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页显示数量
	 * @return
	 * @throws Exception
	 */
	public static List<LiveProductEntity> getLiveProductList(int liveId,
			int page, int pageSize) throws Exception {
		// Reads one live session's products from a Data array, returning an empty list on an empty
		// reply or a failed Code.
		Gson gson = new Gson();
		List<LiveProductEntity> list = new ArrayList<LiveProductEntity>();

		String gUrl = mGetLiveProductListUrl + "liveId=" + liveId + "&pageNo="
				+ page + "&pageSize=" + pageSize;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					LiveProductEntity en = gson.fromJson(e,
							LiveProductEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * Returns null when the reply is null or empty, an empty OrderSummaryEntity when Code is not
	 * 1, and the mapped Data otherwise, so callers must handle all three outcomes.
	 */
	public static OrderSummaryEntity getMyOrderSummary(String provideId)
			throws Exception {
		Gson gson = new Gson();
		OrderSummaryEntity result = null;

		String gUrl = mGetMyOrderSummaryUrl + "provideId=" + provideId;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONObject jsonData = jo.getJSONObject("Data");
				// Data is turned back into text so that Gson can map it.
				result = gson.fromJson(jsonData.toString(),
						OrderSummaryEntity.class);
			} else {
				result = new OrderSummaryEntity();
			}
		}

		return result;
	}

	/**
	 * 用户注册成为商家
	 * 
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public static ResultEn regSeller(RegSellerEntity item) throws Exception {
		// Sends the full seller profile as POST parameters, with the country and province ids as
		// text, and returns the reply envelope as ResultEn.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Account", item.getAccount()));
		postParams.add(ApiUtil.getPostParam("Password", item.getPassword()));
		postParams.add(ApiUtil
				.getPostParam("ConfirmPwd", item.getConfirmPwd()));
		postParams.add(ApiUtil.getPostParam("Email", item.getEmail()));
		postParams.add(ApiUtil.getPostParam("ProviderName",
				item.getProviderName()));
		postParams.add(ApiUtil.getPostParam("CountryId",
				String.valueOf(item.getCountryId())));
		postParams.add(ApiUtil.getPostParam("ProvinceId",
				String.valueOf(item.getProvinceId())));
		postParams.add(ApiUtil.getPostParam("Address", item.getAddress()));
		postParams.add(ApiUtil.getPostParam("MobileNO", item.getMobileNO()));
		postParams.add(ApiUtil.getPostParam("Webchat", item.getWebchat()));
		postParams.add(ApiUtil.getPostParam("InviteCode", item.getInviteCode()));

		String jStr = ApiUtil.doPost(mAddProviderUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * Registers against the same endpoint as regSeller but sends only account, password,
	 * confirmation, email and country.
	 */
	public static ResultEn regSellerNew(RegSellerEntity item) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Account", item.getAccount()));
		postParams.add(ApiUtil.getPostParam("Password", item.getPassword()));
		postParams.add(ApiUtil
				.getPostParam("ConfirmPwd", item.getConfirmPwd()));
		postParams.add(ApiUtil.getPostParam("Email", item.getEmail()));
		postParams.add(ApiUtil.getPostParam("CountryId",
				String.valueOf(item.getCountryId())));

		String jStr = ApiUtil.doPost(mAddProviderUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 激活邮箱
	 * 
	 * @param email
	 * @return
	 * @throws Exception
	 */
	public static ResultEn activeEmail(String email) throws Exception {
		// Posts the email to the activation endpoint and returns the reply envelope as ResultEn.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("Email", email));

		String jStr = ApiUtil.doPost(mActiveEmail, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 添加商品
	 * 
	 * @param item
	 * @return
	 * @throws Exception
	 */
	public static ResultEn addProduct(AddProductEntity item) throws Exception {
		// Numeric and flag fields are sent in their String.valueOf form, while text fields such as
		// ImgList, the sale times and the SKU lists are sent as the entity holds them.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductType",
				String.valueOf(item.getProductType())));
		postParams.add(ApiUtil.getPostParam("ProductName",
				item.getProductName()));
		postParams.add(ApiUtil.getPostParam("ImgList", item.getImgList()));

		postParams.add(ApiUtil.getPostParam("BrandId",
				String.valueOf(item.getBrandId())));
		postParams.add(ApiUtil.getPostParam("CategoryId",
				String.valueOf(item.getCategoryId())));
		postParams.add(ApiUtil.getPostParam("LiveId",
				String.valueOf(item.getLiveId())));
		postParams.add(ApiUtil.getPostParam("HasPostage",
				String.valueOf(item.getHasPostage())));
		postParams.add(ApiUtil.getPostParam("HasTax",
				String.valueOf(item.getHasTax())));
		postParams.add(ApiUtil.getPostParam("Price",
				String.valueOf(item.getPrice())));
		postParams.add(ApiUtil.getPostParam("HandMoney",
				String.valueOf(item.getHandMoney())));

		postParams.add(ApiUtil.getPostParam("Stocks",
				String.valueOf(item.getStocks())));
		postParams.add(ApiUtil.getPostParam("LimitBuyCount",
				String.valueOf(item.getLimitBuyCount())));
		postParams.add(ApiUtil.getPostParam("InSale",
				String.valueOf(item.getInSale())));
		postParams.add(ApiUtil.getPostParam("InSaleTime", item.getInSaleTime()));
		postParams.add(ApiUtil.getPostParam("OffSaleTime",
				item.getOffSaleTime()));
		postParams.add(ApiUtil
				.getPostParam("IsTop", String.valueOf(item.getIsTop())));

		// The two SKU lists and their name lists are sent under separate parameters;
		// modifyProductSKU later reuses the SKU1List and SKU2List names.
		postParams.add(ApiUtil.getPostParam("SKU1List", item.getSKU1List()));
		postParams.add(ApiUtil.getPostParam("SKU2List", item.getSKU2List()));

		postParams
				.add(ApiUtil.getPostParam("SKU1NameList", item.getSKU1NameList()));
		postParams
				.add(ApiUtil.getPostParam("SKU2NameList", item.getSKU2NameList()));

		postParams.add(ApiUtil.getPostParam("DiscountType",
				String.valueOf(item.getDiscountType())));
		postParams.add(ApiUtil.getPostParam("DiscountStart",
				item.getDiscountStart()));
		postParams.add(ApiUtil.getPostParam("DiscountEnd",
				item.getDiscountEnd()));
		postParams.add(ApiUtil.getPostParam("DiscountPrice",
				String.valueOf(item.getDiscountPrice())));

		String jStr = ApiUtil.doPost(mAddProductUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		// Code and Descript are also written to the shared state and descripe fields before the
		// envelope is mapped.
		state = jo.getInt("Code");
		descripe = jo.getString("Descript");
		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 获取直播订单列表
	 * 
	 * @param orderState
	 * @param page
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static LiveOrderResultEntity getLiveOrderList(int orderState,
			int page, int pageSize) throws Exception {
		// Returns an empty LiveOrderResultEntity when the reply is empty or Code is not 1;
		// otherwise Data is mapped to it as a whole.
		Gson gson = new Gson();
		LiveOrderResultEntity result = new LiveOrderResultEntity();

		String gUrl = mGetLiveOrderList + "pageNo=" + page + "&pageSize="
				+ pageSize + "&orderState=" + orderState;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				String e = jo.getString("Data");
				result = gson.fromJson(e, LiveOrderResultEntity.class);
			}
		}

		return result;
	}

	/**
	 * 修改订单状态
	 * 
	 * @param orderId
	 * @param orderState
	 * @return
	 * @throws Exception
	 */
	public static ResultEn updateOrderState(int orderId, int orderState)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// orderStatus is sent with a lower-case first letter, unlike OrderId.
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(orderId)));
		postParams.add(ApiUtil.getPostParam("orderStatus",
				String.valueOf(orderState)));

		String jStr = ApiUtil.doPost(mUpdateOrderStateUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 获取团购商品列表
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static List<TuanProductEntity> getTuanProductList(int page,
			int pageSize) throws Exception {
		// Array-reading list of the seller's group-buy products. It has a single return after the
		// loop, so on an empty reply or a failed Code the result is the empty list made here.
		Gson gson = new Gson();
		List<TuanProductEntity> list = new ArrayList<TuanProductEntity>();

		String gUrl = mGetMyGroupBuyProductList + "pageNo=" + page
				+ "&pageSize=" + pageSize;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					TuanProductEntity en = gson.fromJson(e,
							TuanProductEntity.class);
					list.add(en);
				}
			}
		}

		return list;
	}

	/**
	 * 修改商品状态
	 * 
	 * @param productId
	 * @param uin
	 * @param saleState
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductState(int productId, String uin,
			int saleState) throws Exception {
		// The product update calls share one shape: ProductId, ProviderId and one changed value go
		// as POST parameters, and the reply envelope comes back as ResultEn. String.valueOf on the
		// String uin gives the text null when uin is null.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		postParams.add(ApiUtil.getPostParam("State", String.valueOf(saleState)));

		String jStr = ApiUtil.doPost(mModifyProductStateUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 直播商品置顶
	 * 
	 * @param productId
	 * @param uin
	 * @param isTop
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyLiveProductTop(int productId, String uin,
			int isTop) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// isTop is an int flag sent as text.
		postParams.add(ApiUtil.getPostParam("IsTop", String.valueOf(isTop)));

		String jStr = ApiUtil.doPost(mModifyLiveProductTopUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品描述
	 * 
	 * @param productId
	 * @param uin
	 * @param productName
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductDescript(int productId, String uin,
			String productName) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// The argument named productName is sent under Descript.
		postParams.add(ApiUtil.getPostParam("Descript", productName));

		String jStr = ApiUtil.doPost(mModifyProductDescriptUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品库存
	 * 
	 * @param productId
	 * @param uin
	 * @param stocks
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductStocks(int productId, String uin,
			int stocks) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// Stocks is sent as the decimal text of the int.
		postParams.add(ApiUtil.getPostParam("Stocks", String.valueOf(stocks)));

		String jStr = ApiUtil.doPost(mModifyProductStocksUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品价格
	 * 
	 * @param productId
	 * @param uin
	 * @param price
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductPrice(int productId, String uin,
			float price) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// A float price is sent in its String.valueOf form, so 19.9f becomes 19.9.
		postParams.add(ApiUtil.getPostParam("Price", String.valueOf(price)));

		String jStr = ApiUtil.doPost(mModifyProductPriceUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品品牌
	 * 
	 * @param productId
	 * @param uin
	 * @param brandId
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductBrand(int productId, String uin,
			int brandId) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// The brand id is sent as text under BrandId.
		postParams.add(ApiUtil.getPostParam("BrandId", String.valueOf(brandId)));

		String jStr = ApiUtil.doPost(mModifyProductBrandUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品类别
	 * 
	 * @param productId
	 * @param uin
	 * @param categoryId
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductCategory(int productId, String uin,
			int categoryId) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// The category id is sent as text under CategoryId.
		postParams.add(ApiUtil.getPostParam("CategoryId",
				String.valueOf(categoryId)));

		String jStr = ApiUtil.doPost(mModifyProductCategoryUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 修改商品SKU
	 * 
	 * @param productId
	 * @param uin
	 * @param colorSku
	 * @param sizeSku
	 * @return
	 * @throws Exception
	 */
	public static ResultEn modifyProductSKU(int productId, String uin,
			String colorSku, String sizeSku) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));
		// colorSku and sizeSku go as SKU1List and SKU2List, the same parameter names addProduct
		// uses.
		postParams.add(ApiUtil.getPostParam("SKU1List", colorSku));
		postParams.add(ApiUtil.getPostParam("SKU2List", sizeSku));

		String jStr = ApiUtil.doPost(mModifyProductSKUUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 关闭直播
	 * 
	 * @param liveId
	 * @param uin
	 * @return
	 * @throws Exception
	 */
	public static ResultEn setLiveEnd(int liveId, String uin) throws Exception {
		// Ends the live session identified by LiveId and ProviderId; String.valueOf turns a null
		// uin into the text null.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("LiveId", String.valueOf(liveId)));
		postParams.add(ApiUtil.getPostParam("ProviderId", String.valueOf(uin)));

		String jStr = ApiUtil.doPost(mSetLiveEndUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 获取国家列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<CountryEntity> getCountryList() throws Exception {
		// Unpaged list; Data is read as an array of countries.
		Gson gson = new Gson();
		List<CountryEntity> list = new ArrayList<CountryEntity>();
		String jStr = ApiUtil.doPost(mGetCountryListUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					CountryEntity en = gson.fromJson(e, CountryEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 获取省份列表
	 * 
	 * @param countryId
	 * @return
	 * @throws Exception
	 */
	public static List<ProvinceEntity> getProvinceList(int countryId)
			throws Exception {
		Gson gson = new Gson();
		List<ProvinceEntity> list = new ArrayList<ProvinceEntity>();

		String gUrl = mGetProvinceListUrl + "countryId=" + countryId;
		// The only request here sent with doGet; the country id is in the query.
		String jStr = ApiUtil.doGet(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					ProvinceEntity en = gson.fromJson(e, ProvinceEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 添加商品照片
	 * 
	 * @param productId
	 * @param uin
	 * @param imgUrl
	 * @return
	 * @throws Exception
	 */
	public static ResultEn addProductImg(int productId, String uin, String imgUrl)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("ProductId",
				String.valueOf(productId)));
		// uin is passed as is, without String.valueOf, so a null reaches getPostParam unchanged.
		postParams.add(ApiUtil.getPostParam("ProviderId", uin));
		postParams.add(ApiUtil.getPostParam("ImgUrl", imgUrl));

		String jStr = ApiUtil.doPost(mAddProductImgUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 获取我的评论列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param commentSource
	 * @return
	 * @throws Exception
	 */
	public static List<ProductCommentEntity> getMyCommentList(int pageNo,
			int pageSize, int commentSource) throws Exception {
		Gson gson = new Gson();
		List<ProductCommentEntity> list = new ArrayList<ProductCommentEntity>();

		// Paging and the comment source filter go as POST parameters rather than in the URL.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("pageNo", String.valueOf(pageNo)));
		postParams.add(ApiUtil
				.getPostParam("pageSize", String.valueOf(pageSize)));
		postParams.add(ApiUtil.getPostParam("commentSource",
				String.valueOf(commentSource)));

		String jStr = ApiUtil.doPost(mGetMyCommentListUrl, postParams);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					ProductCommentEntity en = gson.fromJson(e,
							ProductCommentEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 回复评论
	 * 
	 * @param commentId
	 * @param content
	 * @param isAnonymous
	 * @return
	 * @throws Exception
	 */
	public static ResultEn replyComment(int commentId, String content,
			int isAnonymous) throws Exception {
		// IsAnonymous is an int flag sent as text along with the reply content.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("CommentId",
				String.valueOf(commentId)));
		postParams.add(ApiUtil.getPostParam("Content", content));
		postParams.add(ApiUtil.getPostParam("IsAnonymous",
				String.valueOf(isAnonymous)));

		String jStr = ApiUtil.doPost(mReplyCommentUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * Declared after the methods but still initialised at class load, in textual order after
	 * mBaseUrl and provider, so it is complete before any method runs.
	 */
	static String mfindPassword = mBaseUrl + provider + "findPassword?";

	/**
	 * 找密码
	 * 
	 * @param Email
	 */
	public static String findPassword(String Email) throws Exception {
		// The email is URL-encoded. The server's message is kept in descripe, and the return value
		// is only a fixed success or failure text chosen by Code.
		String gUrl = mfindPassword + "Email=" + URLEncoder.encode(Email, "UTF-8");
		String jStr = ApiUtil.doPost(gUrl);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();
		descripe = jo.getString("Descript");
		String ret;
		if (jo.getInt("Code") == 1) {
			ret = "修改成功";
		} else {
			ret = "修改失败";
		}
		return ret;
	}

	/**
	 * 获取FAQ列表
	 * 
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            条数
	 * @param FaqType
	 *            类型
	 * @return
	 * @throws Exception
	 */
	public static List<FaqEntity> getFaqList(int pageNo, int pageSize,
			int FaqType) throws Exception {
		Gson gson = new Gson();
		List<FaqEntity> list = new ArrayList<FaqEntity>();

		// The query uses PageNo, PageSize and FaqType; Data is read as an array.
		String gUrl = mGetFaqList + "PageNo=" + pageNo + "&PageSize="
				+ pageSize + "&FaqType=" + FaqType;
		String jStr = ApiUtil.doPost(gUrl);
		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			if (jo.getInt("Code") == 1) {
				JSONArray dataArray = jo.getJSONArray("Data");
				int count = dataArray.length();
				for (int i = 0; i < count; i++) {
					String e = dataArray.getString(i);
					FaqEntity en = gson.fromJson(e, FaqEntity.class);
					list.add(en);
				}
				return list;
			}
		}

		return list;
	}

	/**
	 * 修改用户头像
	 * 
	 * @param PhotoUrls
	 * @return
	 * @throws Exception
	 */
	public static ResultEn updatePhotoUrl(String PhotoUrls) throws Exception {
		ResultEn ret = null;
		// A final copy lets the anonymous NameValuePair below capture the argument.
		final String PhotoUrl = PhotoUrls;
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// The pair is built inline rather than through ApiUtil.getPostParam, under the name
		// PhotoUrl.
		postParams.add(new NameValuePair() {

			@Override
			public String getValue() {
				return PhotoUrl;
			}

			@Override
			public String getName() {
				return "PhotoUrl";
			}
		});
		String jStr = ApiUtil.doPost(mUpdatePhotoUrl, postParams);

		if (jStr != null && !jStr.isEmpty()) {
			JSONTokener jsonParser = new JSONTokener(jStr);
			JSONObject jo = (JSONObject) jsonParser.nextValue();
			// Code, Data and Descript are stored in the shared fields. getString throws if Data or
			// Descript is missing, before anything is returned.
			state = jo.getInt("Code");
			data = jo.getString("Data");
			descripe = jo.getString("Descript");

			Gson gson = new Gson();
			// Gson maps the raw reply text, the same envelope that the other ResultEn calls map.
			ret = gson.fromJson(jStr, ResultEn.class);
		}

		// Null when the reply was null or empty.
		return ret;
	}

	/**
	 * 确认订单
	 * 
	 * @param OrderId
	 * @param Memo
	 * @return
	 * @throws Exception
	 */
	public static ResultEn confirmOrder(int OrderId, String Memo)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(OrderId)));
		// String.valueOf turns a null Memo into the text null.
		postParams.add(ApiUtil.getPostParam("Memo", String.valueOf(Memo)));

		String jStr = ApiUtil.doPost(mConfirmOrderUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 加价
	 * 
	 * @param OrderId
	 * @param Reason
	 * @param ExtraMoney
	 * @return
	 * @throws Exception
	 */
	public static ResultEn putExtraMoney(int OrderId, String Reason,
			float ExtraMoney) throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(OrderId)));
		postParams.add(ApiUtil.getPostParam("Reason", String.valueOf(Reason)));
		// ExtraMoney is sent in its String.valueOf form, so 5.5f becomes 5.5; a null Reason
		// becomes the text null.
		postParams.add(ApiUtil.getPostParam("ExtraMoney",
				String.valueOf(ExtraMoney)));

		String jStr = ApiUtil.doPost(mExtraMoneyUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 不加价
	 * 
	 * @param OrderId
	 * @param Reason
	 * @return
	 * @throws Exception
	 */
	public static ResultEn notExtraMoney(int OrderId, String Reason)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Order id and reason are posted to the endpoint for not adding money; the envelope is
		// returned.
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(OrderId)));
		postParams.add(ApiUtil.getPostParam("Reason", String.valueOf(Reason)));

		String jStr = ApiUtil.doPost(mNotExtraMoneyUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 取消加价
	 * 
	 * @param OrderId
	 * @param Reason
	 * @return
	 * @throws Exception
	 */
	public static ResultEn cancelExtraMoney(int OrderId, String Reason)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Cancels a pending extra charge on the order; same parameters as notExtraMoney.
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(OrderId)));
		postParams.add(ApiUtil.getPostParam("Reason", String.valueOf(Reason)));

		String jStr = ApiUtil.doPost(mCancelExtraMoneyUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

	/**
	 * 取消订单
	 * 
	 * @param OrderId
	 * @param Reason
	 * @return
	 * @throws Exception
	 */
	public static ResultEn cancelOrder(int OrderId, String Reason)
			throws Exception {
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Cancels the order with a reason; String.valueOf turns a null Reason into the text null.
		postParams.add(ApiUtil.getPostParam("OrderId", String.valueOf(OrderId)));
		postParams.add(ApiUtil.getPostParam("Reason", String.valueOf(Reason)));

		String jStr = ApiUtil.doPost(mCancelOrderUrl, postParams);
		JSONTokener jsonParser = new JSONTokener(jStr);
		JSONObject jo = (JSONObject) jsonParser.nextValue();

		Gson gson = new Gson();
		return gson.fromJson(jo.toString(), ResultEn.class);
	}

}
