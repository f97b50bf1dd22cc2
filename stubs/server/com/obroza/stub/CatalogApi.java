package com.obroza.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Buyer-side catalogue (/api/products/...: slides, clock buying, features, group buys, category
 * lists, search, product details and comments) and the plain lists (brands, categories,
 * countries, provinces, FAQ, news). Entity fields are named as in the app's entity classes:
 * SlideEntity, ProductEntity, ActivityEntity, DetailEntity, SkuInfoEntity, SkuEntity,
 * SkuItemEntity, CommentEntity, BrandEntity, CategoryEntity, CountryEntity, ProvinceEntity,
 * FaqEntity, com.zhy NewsItem.
 */
final class CatalogApi {

	private final Store st;

	CatalogApi(Store st) {
		this.st = st;
	}

	void register(Map<String, Out.Route> m) {
		m.put("/api/products/getslidelist", this::slides);
		m.put("/api/products/getclockbuying", this::clock);
		m.put("/api/products/getfeaturelist", this::features);
		m.put("/api/products/getgroupbuyprouctlist", this::groupBuys);
		m.put("/api/products/getfeatureprouctlist", this::featureProducts);
		m.put("/api/products/getproductdetails", this::detail);
		m.put("/api/products/getproductcomment", this::comments);
		m.put("/api/products/getcategoryprouctlist", this::categoryProducts);
		m.put("/api/products/search", this::search);
		m.put("/api/brand/getbrandlist", this::brands);
		m.put("/api/products/getcategorylist", this::categories);
		m.put("/api/country/getcountrylist", this::countries);
		m.put("/api/country/getprovincelist", this::provinces);
		m.put("/api/faq/getfaqlist", this::faqs);
		m.put("/api/news/getnewslist", this::news);
	}

	// ---- product lists (index maps of ProductEntity) ----

	Map<String, Object> productItem(Store.Product p) {
		return Out.map("ProductId", p.ProductId, "ProductName", p.ProductName, "PicUrl",
				Store.firstImage(p.ImgList), "PrefPrice", st.prefPrice(p), "OrigPrice", st.origPrice(p),
				"SalesVolume", p.SalesVolume);
	}

	private List<Object> items(List<Store.Product> ps) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Product p : ps) {
			out.add(productItem(p));
		}
		return out;
	}

	private List<Store.Product> visible() {
		List<Store.Product> out = new ArrayList<Store.Product>();
		for (Store.Product p : st.s.Products) {
			if (st.visible(p)) {
				out.add(p);
			}
		}
		return out;
	}

	private static final Comparator<Store.Product> NEWEST = (a, b) -> b.ProductId - a.ProductId;
	private static final Comparator<Store.Product> BEST_SELLING = (a, b) -> a.SalesVolume != b.SalesVolume
			? b.SalesVolume - a.SalesVolume : b.ProductId - a.ProductId;

	private static int pageNo(Req r) {
		return r.i("PageNo", 1);
	}

	private static int pageSize(Req r) {
		return r.i("PageSize", 12);
	}

	Map<String, Object> slides(Req r) {
		List<Store.Slide> all = new ArrayList<Store.Slide>(st.s.Slides);
		all.sort((a, b) -> a.SlideSort - b.SlideSort);
		List<Object> out = new ArrayList<Object>();
		for (Store.Slide s : all) {
			out.add(Out.map("SlideId", s.SlideId, "SlideName", s.SlideName, "SlidePicture", s.SlidePicture,
					"SlideUrl", s.SlideUrl, "SlideSort", s.SlideSort, "PlatformIdList", s.PlatformIdList,
					"Keyword", s.Keyword));
		}
		return Out.indexed(out);
	}

	/** Clock buying: products of the lives that are on now, each with its SKU maps. */
	Map<String, Object> clock(Req r) {
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : visible()) {
			if (st.liveRunning(p)) {
				all.add(p);
			}
		}
		all.sort((a, b) -> a.IsTop != b.IsTop ? b.IsTop - a.IsTop : b.ProductId - a.ProductId);
		List<Object> out = new ArrayList<Object>();
		for (Store.Product p : Out.page(all, pageNo(r), pageSize(r))) {
			Map<String, Object> m = productItem(p);
			m.put("SkuGroupList", skuGroupList(p));
			m.put("SkuList", skuList(p));
			out.add(m);
		}
		return Out.indexed(out);
	}

	Map<String, Object> features(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Feature f : st.s.Features) {
			out.add(Out.map("FeatureId", f.FeatureId, "PicUrl", f.PicUrl, "FeatureName", f.FeatureName));
		}
		return Out.indexed(out);
	}

	Map<String, Object> groupBuys(Req r) {
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : visible()) {
			if (st.isGroupBuy(p) && !expired(p)) {
				all.add(p);
			}
		}
		all.sort(NEWEST);
		return Out.indexed(items(Out.page(all, pageNo(r), pageSize(r))));
	}

	private boolean expired(Store.Product p) {
		java.time.LocalDateTime end = Store.parseTime(p.DiscountEnd);
		return end != null && end.isBefore(Store.now());
	}

	Map<String, Object> featureProducts(Req r) {
		int id = r.i("featureId", 0);
		Store.Feature f = null;
		for (Store.Feature x : st.s.Features) {
			if (x.FeatureId == id) {
				f = x;
			}
		}
		if (f == null) {
			return Out.fail("No such feature: " + id);
		}
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Integer pid : f.ProductIds) {
			Store.Product p = st.product(pid);
			if (p != null && st.visible(p)) {
				all.add(p);
			}
		}
		return Out.indexed(items(Out.page(all, pageNo(r), pageSize(r))));
	}

	/** CategoryId 0 = every product on sale, best-selling first; else that category and its children. */
	Map<String, Object> categoryProducts(Req r) {
		int cat = r.i("CategoryId", 0);
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : visible()) {
			Store.Category c = st.category(p.CategoryId);
			if (cat == 0 || p.CategoryId == cat || (c != null && c.ParentId == cat)) {
				all.add(p);
			}
		}
		all.sort(BEST_SELLING);
		return Out.indexed(items(Out.page(all, pageNo(r), pageSize(r))));
	}

	Map<String, Object> search(Req r) {
		String key = r.s("Keyword", "").trim().toLowerCase();
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : visible()) {
			String hay = (p.ProductName + " " + p.Descript + " " + st.brandName(p.BrandId) + " "
					+ st.categoryName(p.CategoryId) + " " + p.Tag).toLowerCase();
			if (key.isEmpty() || hay.contains(key)) {
				all.add(p);
			}
		}
		all.sort(NEWEST);
		return Out.indexed(items(Out.page(all, pageNo(r), pageSize(r))));
	}

	// ---- detail ----

	Map<String, Object> skuGroupList(Store.Product p) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Sku k : p.Skus) {
			out.add(Out.map("SkuInfoList", k.SkuInfoList, "ProductSKUId", k.ProductSKUId));
		}
		return Out.index(out);
	}

	Map<String, Object> skuList(Store.Product p) {
		List<Object> dims = new ArrayList<Object>();
		addDim(dims, 1, Store.dimName(p.SKU1NameList, "颜色"), Store.dimItems(p.SKU1NameList));
		addDim(dims, 2, Store.dimName(p.SKU2NameList, "尺码"), Store.dimItems(p.SKU2NameList));
		return Out.index(dims);
	}

	private static void addDim(List<Object> dims, int id, String name, List<String> items) {
		if (items.isEmpty()) {
			return;
		}
		List<Object> its = new ArrayList<Object>();
		for (int i = 0; i < items.size(); i++) {
			its.add(Out.map("SKUItemName", items.get(i), "SKUItemId", i + 1));
		}
		dims.add(Out.map("SKUId", id, "SKUName", name, "SKUItem", Out.index(its)));
	}

	Map<String, Object> detail(Req r) {
		Store.Product p = st.product(r.i("ProductId", 0));
		if (p == null) {
			return Out.fail("No such product.");
		}
		Store.Account seller = st.account(p.ProviderUin);
		Store.Country c = st.country(p.CountryId);
		int comments = 0;
		for (Store.Comment cm : st.s.Comments) {
			if (cm.ProductId == p.ProductId) {
				comments++;
			}
		}
		Map<String, Object> d = Out.map("ProductId", p.ProductId, "ProductName", p.ProductName, "CategoryId",
				p.CategoryId, "PicUrl", p.ImgList, "CountryName", c == null ? "" : c.CountryName, "CountryId",
				p.CountryId, "CountryPicUrl", c == null ? "" : c.CountryPicUrl, "OrigPrice", st.origPrice(p),
				"PrefPrice", st.prefPrice(p), "Tag", p.Tag, "IsDirectMail", p.IsDirectMail == 1, "HasFreeMaill",
				p.HasPostage == 1, "HasLightningShipping", p.LiveId > 0, "HasQuality", true,
				"HasReturnGuarantee", true, "CommentCount", comments, "CommentRate", comments == 0 ? 0 : 100,
				"VendorName", st.nick(seller), "VendorAddress", seller == null ? "" : seller.Address,
				"Descript", p.Descript != null && !p.Descript.isEmpty() ? p.Descript : p.ProductName,
				"BrandId", p.BrandId, "BrandName", st.brandName(p.BrandId));
		d.put("SkuGroupList", skuGroupList(p));
		d.put("SkuList", skuList(p));
		return Out.ok(d, 1);
	}

	/** CommentEntity; CreateTime carries the "+08:00" the detail screen cuts off. */
	Map<String, Object> comments(Req r) {
		int pid = r.i("productId", 0);
		List<Store.Comment> all = new ArrayList<Store.Comment>();
		for (Store.Comment c : st.s.Comments) {
			if (c.ProductId == pid) {
				all.add(c);
			}
		}
		all.sort((a, b) -> b.CommentTime.compareTo(a.CommentTime));
		List<Object> out = new ArrayList<Object>();
		for (Store.Comment c : Out.page(all, pageNo(r), pageSize(r))) {
			out.add(Out.map("CreateTime", c.CommentTime + "+08:00", "OrderCommentId", c.CommentId,
					"UserNickName", st.nick(st.account(c.PosterUin)), "Comment", c.Content));
		}
		return Out.indexed(out);
	}

	// ---- plain lists (arrays) ----

	Map<String, Object> brands(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Brand b : Out.page(st.s.Brands, pageNo(r), pageSize(r))) {
			out.add(Out.map("BrandId", b.BrandId, "BrandName", b.BrandName));
		}
		return Out.ok(out, st.s.Brands.size());
	}

	Map<String, Object> categories(Req r) {
		int parent = r.i("ParentId", 0);
		List<Object> out = new ArrayList<Object>();
		for (Store.Category c : st.s.Categories) {
			if (c.ParentId == parent) {
				out.add(Out.map("CategoryId", c.CategoryId, "CategoryName", c.CategoryName, "ImgUrl", c.ImgUrl));
			}
		}
		return Out.ok(out, out.size());
	}

	Map<String, Object> countries(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Country c : st.s.Countries) {
			out.add(Out.map("CountryId", c.CountryId, "CountryName", c.CountryName));
		}
		return Out.ok(out, out.size());
	}

	Map<String, Object> provinces(Req r) {
		int country = r.i("countryId", 0);
		List<Object> out = new ArrayList<Object>();
		for (Store.Province p : st.s.Provinces) {
			if (p.CountryId == country) {
				out.add(Out.map("ProvinceId", p.ProvinceId, "ProvinceName", p.ProvinceName));
			}
		}
		return Out.ok(out, out.size());
	}

	Map<String, Object> faqs(Req r) {
		int type = r.i("FaqType", 0);
		List<Store.Faq> all = new ArrayList<Store.Faq>();
		for (Store.Faq f : st.s.Faqs) {
			if (type == 0 || f.FaqType == type) {
				all.add(f);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Store.Faq f : Out.page(all, pageNo(r), r.i("PageSize", 10))) {
			out.add(Out.map("FaqId", f.FaqId, "FaqType", f.FaqType, "Question", f.Question, "Answer", f.Answer));
		}
		return Out.ok(out, all.size());
	}

	/**
	 * com.zhy NewsItem array (Id, Title, Content, Link, ImgLink, Date) of one NewsType (0 = every
	 * type), newest first, 10 a page; TotalCount = all news of that type.
	 */
	Map<String, Object> news(Req r) {
		int type = r.i("NewsType", 0);
		List<Store.News> all = new ArrayList<Store.News>();
		for (Store.News n : st.s.News) {
			if (type == 0 || n.NewsType == type) {
				all.add(n);
			}
		}
		all.sort((a, b) -> b.Id - a.Id);
		List<Object> out = new ArrayList<Object>();
		for (Store.News n : Out.page(all, pageNo(r), r.i("PageSize", 10))) {
			out.add(Out.map("Id", n.Id, "Title", n.Title, "Content", n.Content, "Link", n.Link, "ImgLink", n.ImgLink,
					"Date", n.Date));
		}
		return Out.ok(out, all.size());
	}
}
