package com.obroza.stub;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;

/**
 * The stand-in backend's whole state, in memory: accounts and their sessions, the catalogue lists,
 * lives, products with SKUs, comments, carts, addresses, orders, uploaded images and the SMS / mail
 * codes it would have sent. Filled from the seed file (stubs/seed.json, or the file named by the
 * system property obroza.seed) by {@link #load}. Field names of the records are the JSON keys of
 * the seed file, which are the app's entity field names where the two overlap.
 * Callers hold the Store's monitor (StubServer synchronizes every request on it).
 */
final class Store {

	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter LOOSE = DateTimeFormatter.ofPattern("y/M/d H:m[:s]");
	private static final DateTimeFormatter LOOSE_DAY = DateTimeFormatter.ofPattern("y/M/d");
	static final SecureRandom RND = new SecureRandom();

	// ---- records (public PascalCase fields = seed keys) ----

	static class Account {
		String Uin, Account, Password, Email, Mobile, ProviderName, PicUrl, Address, Webchat, InviteCode;
		int CountryId, ProvinceId, EnableModifyLiveAddress;
		boolean Seller, Active;
		List<String> Fans = new ArrayList<String>();
	}

	static class Country {
		int CountryId;
		String CountryName, CountryPicUrl;
	}

	static class Province {
		int ProvinceId, CountryId;
		String ProvinceName;
	}

	static class Brand {
		int BrandId;
		String BrandName;
	}

	static class Category {
		int CategoryId, ParentId;
		String CategoryName, ImgUrl;
	}

	static class Faq {
		int FaqId, FaqType;
		String Question, Answer;
	}

	static class Slide {
		int SlideId, SlideSort, PlatformIdList;
		String SlideName, SlidePicture, SlideUrl, Keyword;
	}

	static class Feature {
		int FeatureId;
		String FeatureName, PicUrl;
		List<Integer> ProductIds = new ArrayList<Integer>();
	}

	static class Live {
		int LiveId, CountryId, State = 1;
		String ProviderUin, LiveContent, LiveBeginDate, LiveEndDate, MallName, MallPhoto, BrandIdList,
				CategoryIdList, Address, CreateTime;
	}

	static class Sku {
		int ProductSKUId;
		String SkuInfoList;
	}

	static class Product {
		int ProductId, LiveId, ProductType = 2, BrandId, CategoryId, CountryId, Stocks, LimitBuyCount,
				InSale = 1, IsTop, SalesVolume, HasPostage, HasTax, IsDirectMail, DiscountType;
		double Price, OrigPrice, HandMoney, DiscountPrice;
		String ProviderUin, ProductName, Descript, ImgList, Tag, CreateTime, DiscountStart, DiscountEnd,
				SKU1NameList, SKU2NameList;
		transient List<Sku> Skus = new ArrayList<Sku>();
	}

	static class Comment {
		int CommentId, ProductId;
		String PosterUin, Content, CommentTime, ReplyContent, ReplierNick, ReplyTime;
	}

	static class CartLine {
		int ShoppingCarId, ProductSKUId, ProductId, Count;
		String Owner;
		boolean IsCheck = true;
	}

	static class Addr {
		int AddrId, IsDefault;
		String Uin, ReceiveName, Mobile, Province, City, Area, Street;
	}

	static class OrderLine {
		int LineId, ProductId, ProductSKUId, Count = 1, State = 1;
		double UnitPrice, OrigPrice, HandMoney, ExtraMoney;
		String ProductName, PicUrl, SkuInfoList, SellerUin, Memo, Reason;
	}

	static class Order {
		int OrderId, AddrId, OrderType;
		String OrderSN, BuyerUin, CreateTime, ReceiveName, UserAddress, Mobile, Email, UserNote;
		List<OrderLine> Lines = new ArrayList<OrderLine>();
	}

	/** A news entry (com.zhy NewsItem fields, plus its NewsType). */
	static class News {
		int Id, NewsType;
		String Title, Content, Link, ImgLink, Date;
	}

	static class Seed {
		List<Account> Accounts = new ArrayList<Account>();
		List<Country> Countries = new ArrayList<Country>();
		List<Province> Provinces = new ArrayList<Province>();
		List<Brand> Brands = new ArrayList<Brand>();
		List<Category> Categories = new ArrayList<Category>();
		List<Faq> Faqs = new ArrayList<Faq>();
		List<Slide> Slides = new ArrayList<Slide>();
		List<Feature> Features = new ArrayList<Feature>();
		List<Live> Lives = new ArrayList<Live>();
		List<Product> Products = new ArrayList<Product>();
		List<Comment> Comments = new ArrayList<Comment>();
		List<Addr> Addresses = new ArrayList<Addr>();
		List<Order> Orders = new ArrayList<Order>();
		List<News> News = new ArrayList<News>();
	}

	/** A code that was "sent" by SMS or mail, with the checksum handed back to the app. */
	static class SentCode {
		final String code, checksum, purpose;

		SentCode(String code, String checksum, String purpose) {
			this.code = code;
			this.checksum = checksum;
			this.purpose = purpose;
		}
	}

	static class Image {
		final byte[] bytes;
		final String type;

		Image(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	// ---- state ----

	final String base;
	Seed s;
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<Integer, Product> skuIndex = new HashMap<Integer, Product>();
	final List<CartLine> carts = new ArrayList<CartLine>();
	final Map<String, SentCode> smsCodes = new HashMap<String, SentCode>();
	final Map<String, SentCode> mailCodes = new HashMap<String, SentCode>();
	final Map<String, Image> images = new HashMap<String, Image>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	Store(String base) {
		this.base = base;
	}

	/** Reads the seed file and replaces the whole state with it. */
	void load(Path file) throws Exception {
		Seed seed;
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(r, Seed.class);
		}
		s = seed;
		sessions.clear();
		skuIndex.clear();
		carts.clear();
		smsCodes.clear();
		mailCodes.clear();
		images.clear();
		counters.clear();

		for (Account a : s.Accounts) {
			a.PicUrl = url(a.PicUrl);
			counterAtLeast("uin", Integer.parseInt(a.Uin));
		}
		for (Country c : s.Countries) {
			c.CountryPicUrl = url(c.CountryPicUrl);
		}
		for (Category c : s.Categories) {
			c.ImgUrl = url(c.ImgUrl);
		}
		for (Slide sl : s.Slides) {
			sl.SlidePicture = url(sl.SlidePicture);
		}
		for (Feature f : s.Features) {
			f.PicUrl = url(f.PicUrl);
		}
		for (Live l : s.Lives) {
			l.LiveBeginDate = iso(parseTime(l.LiveBeginDate));
			l.LiveEndDate = iso(parseTime(l.LiveEndDate));
			l.CreateTime = l.CreateTime == null ? l.LiveBeginDate : iso(parseTime(l.CreateTime));
			l.MallPhoto = url(l.MallPhoto);
			counterAtLeast("live", l.LiveId);
		}
		for (Product p : s.Products) {
			p.Skus = new ArrayList<Sku>();
			p.ImgList = urls(p.ImgList);
			p.CreateTime = p.CreateTime == null ? iso(now()) : iso(parseTime(p.CreateTime));
			if (p.DiscountStart != null) {
				p.DiscountStart = iso(parseTime(p.DiscountStart));
			}
			if (p.DiscountEnd != null) {
				p.DiscountEnd = iso(parseTime(p.DiscountEnd));
			}
			if (p.CountryId == 0) {
				Account seller = account(p.ProviderUin);
				p.CountryId = seller == null ? 0 : seller.CountryId;
			}
			counterAtLeast("product", p.ProductId);
		}
		// SKU ids are handed out after every product id is known.
		for (Product p : s.Products) {
			rebuildSkus(p);
		}
		for (Comment c : s.Comments) {
			c.CommentTime = iso(parseTime(c.CommentTime));
			if (c.ReplyTime != null) {
				c.ReplyTime = iso(parseTime(c.ReplyTime));
			}
			counterAtLeast("comment", c.CommentId);
		}
		for (Addr a : s.Addresses) {
			counterAtLeast("addr", a.AddrId);
		}
		for (News n : s.News) {
			n.ImgLink = url(n.ImgLink);
			LocalDateTime t = parseTime(n.Date);
			if (t != null) {
				n.Date = t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			}
		}
		for (Order o : s.Orders) {
			o.CreateTime = iso(parseTime(o.CreateTime));
			counterAtLeast("order", o.OrderId);
			for (OrderLine l : o.Lines) {
				counterAtLeast("line", l.LineId);
			}
		}
		for (Order o : s.Orders) {
			if (o.OrderSN == null) {
				o.OrderSN = orderSn(o);
			}
			for (OrderLine l : o.Lines) {
				if (l.LineId == 0) {
					l.LineId = next("line");
				}
				Product p = product(l.ProductId);
				Sku sku = p.Skus.get(0);
				fillLine(l, p, sku);
			}
		}
	}

	// ---- ids, time, urls ----

	private void counterAtLeast(String kind, int id) {
		Integer c = counters.get(kind);
		if (c == null || c < id) {
			counters.put(kind, id);
		}
	}

	int next(String kind) {
		Integer c = counters.get(kind);
		int n = (c == null ? 0 : c) + 1;
		counters.put(kind, n);
		return n;
	}

	static LocalDateTime now() {
		return LocalDateTime.now(ZONE).withNano(0);
	}

	static String iso(LocalDateTime t) {
		return t == null ? null : t.format(ISO);
	}

	/**
	 * Reads a time the app or the seed sends: "now", "now-2h", "now+3d", "now-30m",
	 * "2015-06-01T10:20:30" (an offset such as "+08:00" is dropped), "2015/06/01 9:5:00",
	 * "2015/6/1 9:5", "2015-06-01". Beijing time. Returns null if it is none of these.
	 */
	static LocalDateTime parseTime(String v) {
		if (v == null) {
			return null;
		}
		String t = v.trim();
		if (t.isEmpty() || t.equals("null")) {
			return null;
		}
		try {
			if (t.startsWith("now")) {
				LocalDateTime n = now();
				if (t.length() == 3) {
					return n;
				}
				int sign = t.charAt(3) == '-' ? -1 : 1;
				char unit = t.charAt(t.length() - 1);
				long amount = Long.parseLong(t.substring(4, t.length() - 1)) * sign;
				Duration d = unit == 'd' ? Duration.ofDays(amount)
						: unit == 'h' ? Duration.ofHours(amount) : Duration.ofMinutes(amount);
				return n.plus(d);
			}
			if (t.length() > 19 && t.charAt(10) == 'T') {
				t = t.substring(0, 19);
			}
			t = t.replace('T', ' ').replace('-', '/');
			if (t.indexOf(' ') < 0) {
				return java.time.LocalDate.parse(t, LOOSE_DAY).atStartOfDay();
			}
			return LocalDateTime.parse(t, LOOSE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A seed path "/img/x.png" becomes this server's URL for it; full URLs stay as they are. */
	String url(String u) {
		if (u != null && u.startsWith("/")) {
			return base + u;
		}
		return u;
	}

	/** url() on each part of a '$'-separated list. */
	String urls(String list) {
		if (list == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String u : list.split("[$]")) {
			if (u.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('$');
			}
			sb.append(url(u));
		}
		return sb.toString();
	}

	static String firstImage(String imgList) {
		if (imgList == null || imgList.isEmpty()) {
			return "";
		}
		String[] parts = imgList.replace(',', '$').split("[$]");
		return parts.length == 0 ? "" : parts[0];
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append((char) ('0' + RND.nextInt(10)));
		}
		return sb.toString();
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static double money(double v) {
		return Math.round(v * 100.0) / 100.0;
	}

	// ---- lookups ----

	Account account(String uin) {
		if (uin == null) {
			return null;
		}
		for (Account a : s.Accounts) {
			if (a.Uin.equals(uin)) {
				return a;
			}
		}
		return null;
	}

	Account accountBy(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (Account a : s.Accounts) {
			String v = field.equals("Account") ? a.Account : field.equals("Email") ? a.Email : a.Mobile;
			if (v != null && v.equalsIgnoreCase(value)) {
				return a;
			}
		}
		return null;
	}

	Account bySign(String sign) {
		return sign == null ? null : account(sessions.get(sign));
	}

	Product product(int id) {
		for (Product p : s.Products) {
			if (p.ProductId == id) {
				return p;
			}
		}
		return null;
	}

	Live live(int id) {
		for (Live l : s.Lives) {
			if (l.LiveId == id) {
				return l;
			}
		}
		return null;
	}

	Brand brand(int id) {
		for (Brand b : s.Brands) {
			if (b.BrandId == id) {
				return b;
			}
		}
		return null;
	}

	Category category(int id) {
		for (Category c : s.Categories) {
			if (c.CategoryId == id) {
				return c;
			}
		}
		return null;
	}

	Country country(int id) {
		for (Country c : s.Countries) {
			if (c.CountryId == id) {
				return c;
			}
		}
		return null;
	}

	Comment comment(int id) {
		for (Comment c : s.Comments) {
			if (c.CommentId == id) {
				return c;
			}
		}
		return null;
	}

	Order order(int id) {
		for (Order o : s.Orders) {
			if (o.OrderId == id) {
				return o;
			}
		}
		return null;
	}

	Order orderBySn(String sn) {
		for (Order o : s.Orders) {
			if (o.OrderSN.equalsIgnoreCase(sn)) {
				return o;
			}
		}
		return null;
	}

	/** The order line with this id, and its order in out[0]. */
	OrderLine line(int lineId, Order[] out) {
		for (Order o : s.Orders) {
			for (OrderLine l : o.Lines) {
				if (l.LineId == lineId) {
					out[0] = o;
					return l;
				}
			}
		}
		return null;
	}

	String brandName(int id) {
		Brand b = brand(id);
		return b == null ? "" : b.BrandName;
	}

	String categoryName(int id) {
		Category c = category(id);
		return c == null ? "" : c.CategoryName;
	}

	String nick(Account a) {
		if (a == null) {
			return "";
		}
		return a.ProviderName != null && !a.ProviderName.isEmpty() ? a.ProviderName : a.Account;
	}

	// ---- products ----

	/** True when buyers can see and buy the product: on sale, and its live (if any) not closed. */
	boolean visible(Product p) {
		if (p.InSale != 1) {
			return false;
		}
		if (p.LiveId > 0) {
			Live l = live(p.LiveId);
			return l != null && l.State == 1;
		}
		return true;
	}

	boolean isGroupBuy(Product p) {
		return p.DiscountType == 3;
	}

	/** The live of the product is on now (State 1 and between its begin and end). */
	boolean liveRunning(Product p) {
		if (p.LiveId <= 0) {
			return false;
		}
		Live l = live(p.LiveId);
		if (l == null || l.State != 1) {
			return false;
		}
		LocalDateTime n = now();
		LocalDateTime b = parseTime(l.LiveBeginDate), e = parseTime(l.LiveEndDate);
		return (b == null || !n.isBefore(b)) && (e == null || n.isBefore(e));
	}

	double prefPrice(Product p) {
		return money(isGroupBuy(p) && p.DiscountPrice > 0 ? p.DiscountPrice : p.Price);
	}

	double origPrice(Product p) {
		return money(p.OrigPrice > 0 ? p.OrigPrice : p.Price);
	}

	/** "颜色:红,黑" -> name "颜色" and items [红, 黑]; blank, "null" and empty items dropped, at most 5. */
	static String dimName(String nameList, String fallback) {
		if (nameList != null) {
			int i = nameList.indexOf(':');
			if (i > 0) {
				return nameList.substring(0, i).trim();
			}
		}
		return fallback;
	}

	static List<String> dimItems(String nameList) {
		List<String> out = new ArrayList<String>();
		if (nameList == null) {
			return out;
		}
		int i = nameList.indexOf(':');
		String v = i >= 0 ? nameList.substring(i + 1) : nameList;
		Set<String> seen = new LinkedHashSet<String>();
		for (String x : v.split("[,，、;；/\\s]+")) {
			String t = x.trim();
			if (!t.isEmpty() && !t.equalsIgnoreCase("null")) {
				seen.add(t);
			}
		}
		for (String t : seen) {
			if (out.size() < 5) {
				out.add(t);
			}
		}
		return out;
	}

	/** One SKU per combination of the product's colour and size items (one plain SKU if none). */
	void rebuildSkus(Product p) {
		String n1 = dimName(p.SKU1NameList, "颜色"), n2 = dimName(p.SKU2NameList, "尺码");
		List<String> a = dimItems(p.SKU1NameList), b = dimItems(p.SKU2NameList);
		List<String> combos = new ArrayList<String>();
		if (a.isEmpty() && b.isEmpty()) {
			combos.add("");
		} else if (b.isEmpty()) {
			for (String x : a) {
				combos.add(n1 + ":" + x);
			}
		} else if (a.isEmpty()) {
			for (String y : b) {
				combos.add(n2 + ":" + y);
			}
		} else {
			for (String x : a) {
				for (String y : b) {
					combos.add(n1 + ":" + x + "," + n2 + ":" + y);
				}
			}
		}
		p.Skus = new ArrayList<Sku>();
		for (String c : combos) {
			Sku k = new Sku();
			k.ProductSKUId = next("sku");
			k.SkuInfoList = c;
			p.Skus.add(k);
			skuIndex.put(k.ProductSKUId, p);
		}
	}

	Sku sku(Product p, int skuId) {
		for (Sku k : p.Skus) {
			if (k.ProductSKUId == skuId) {
				return k;
			}
		}
		return null;
	}

	/** Copies what an order line keeps of its product at the time of the order. */
	void fillLine(OrderLine l, Product p, Sku sku) {
		l.ProductId = p.ProductId;
		l.ProductSKUId = sku.ProductSKUId;
		l.SkuInfoList = sku.SkuInfoList;
		l.ProductName = p.ProductName;
		l.PicUrl = firstImage(p.ImgList);
		l.SellerUin = p.ProviderUin;
		if (l.UnitPrice == 0) {
			l.UnitPrice = prefPrice(p);
		}
		l.OrigPrice = origPrice(p);
		if (l.HandMoney == 0) {
			l.HandMoney = money(p.HandMoney);
		}
	}

	String orderSn(Order o) {
		return "sj" + parseTime(o.CreateTime).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
				+ String.format("%04d", o.OrderId);
	}

	// ---- order states (LiveOrderStateEntity codes) ----

	/** 0 while a line waits for the buyer's money (state 1 or 4), else 1. */
	static int payStatus(Order o) {
		for (OrderLine l : o.Lines) {
			if (l.State == 1 || l.State == 4) {
				return 0;
			}
		}
		return 1;
	}

	/** Buyer view: 1 waiting for payment, 2 waiting for delivery, 3 complete, 4 cancelled. */
	static int buyerStatus(Order o) {
		boolean allCancelled = true, allDone = true;
		for (OrderLine l : o.Lines) {
			allCancelled &= l.State == 8;
			allDone &= l.State == 7 || l.State == 8 || l.State >= 12;
		}
		if (allCancelled) {
			return 4;
		}
		if (allDone) {
			return 3;
		}
		return payStatus(o) == 0 ? 1 : 2;
	}

	static double lineAmount(OrderLine l) {
		return money(l.UnitPrice * l.Count + l.ExtraMoney);
	}

	static Path seedPath() {
		return Paths.get(System.getProperty("obroza.seed", "stubs/seed.json"));
	}
}
