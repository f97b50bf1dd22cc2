package com.obroza.stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Seller side, always for the account of the "Sign" header (a ProviderId / provideId parameter,
 * where NetBiz sends one, must name the same account): lives, products (add, modify, pictures),
 * group buys, the seller's orders and their states, the order summary, comments and replies.
 *
 * A seller's order is one line of a buyer's order (BuyerApi.addOrder), with the
 * LiveOrderStateEntity codes: 1 unpaid, 2 paid / to confirm, 3 confirmed (extra money may be
 * asked), 4 waiting for the extra money, 5 to send, 6 sent, 7 done, 8 cancelled. confirmOrder
 * 2->3, ExtraMoney 3->4, notExtraMoney 3->5, cancelExtraMoney 4->3, cancelOrder 0..3->8;
 * StubServer.markPaid moves 1->2 and 4->5.
 */
final class SellerApi {

	private final Store st;

	SellerApi(Store st) {
		this.st = st;
	}

	void register(Map<String, Out.Route> m) {
		m.put("/api/live/getmylivelist", this::myLives);
		m.put("/api/live/addlive", this::addLive);
		m.put("/api/live/getliveproductlist", this::liveProducts);
		m.put("/api/live/setliveend", this::setLiveEnd);
		m.put("/api/provider/getmygroupbuyproductlist", this::groupBuys);
		m.put("/api/products/addproduct", this::addProduct);
		m.put("/api/products/addproductimg", this::addProductImg);
		m.put("/api/products/modifyproductstate", r -> modify(r, "state"));
		m.put("/api/products/modifyliveproducttop", r -> modify(r, "top"));
		m.put("/api/products/modifyproductdescript", r -> modify(r, "descript"));
		m.put("/api/products/modifyproductstocks", r -> modify(r, "stocks"));
		m.put("/api/products/modifyproductprice", r -> modify(r, "price"));
		m.put("/api/products/modifyproductbrand", r -> modify(r, "brand"));
		m.put("/api/products/modifyproductcategory", r -> modify(r, "category"));
		m.put("/api/products/modifyproductsku", r -> modify(r, "sku"));
		m.put("/api/provider/getmyorderlist", this::myOrders);
		m.put("/api/provider/getmyordersummary", this::summary);
		m.put("/api/provider/modifyorderstatus", this::modifyOrderStatus);
		m.put("/api/provider/confirmorder", r -> move(r, "confirm"));
		m.put("/api/provider/extramoney", r -> move(r, "extra"));
		m.put("/api/provider/notextramoney", r -> move(r, "noextra"));
		m.put("/api/provider/cancelextramoney", r -> move(r, "cancelextra"));
		m.put("/api/provider/cancelorder", r -> move(r, "cancel"));
		m.put("/api/provider/getmycommentlist", this::myComments);
		m.put("/api/provider/replycomment", this::reply);
		m.put("/api/provider/getunrepliedcommentcount", this::unreplied);
	}

	/** The signed-in seller, or null; *err gets the answer to give instead. */
	private Store.Account me(Req r, Map<String, Object>[] err) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			err[0] = Out.signIn();
			return null;
		}
		String pid = r.text("ProviderId");
		if (pid == null) {
			pid = r.text("provideId");
		}
		if (pid != null && !pid.equals(a.Uin)) {
			err[0] = Out.fail("ProviderId " + pid + " is not the signed-in seller.");
			return null;
		}
		return a;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map<String, Object>[] errBox() {
		return new Map[1];
	}

	// ---- lives ----

	private List<Store.Live> lives(Store.Account a) {
		List<Store.Live> out = new ArrayList<Store.Live>();
		for (Store.Live l : st.s.Lives) {
			if (a.Uin.equals(l.ProviderUin)) {
				out.add(l);
			}
		}
		out.sort((x, y) -> y.LiveId - x.LiveId);
		return out;
	}

	/** LiveEntity array; TotalCount = all the seller's lives (getMyLiveSum asks with pageSize 0). */
	Map<String, Object> myLives(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		List<Store.Live> all = lives(a);
		List<Object> out = new ArrayList<Object>();
		for (Store.Live l : Out.page(all, r.i("pageNo", 1), r.i("pageSize", 12))) {
			out.add(Out.map("LiveId", l.LiveId, "LiveContent", l.LiveContent, "LiveBeginDate", l.LiveBeginDate,
					"LiveEndDate", l.LiveEndDate, "MallName", l.MallName, "MallPhoto", l.MallPhoto, "State", l.State));
		}
		return Out.ok(out, all.size());
	}

	/** Data = the JSON text {"LiveId":n}. */
	Map<String, Object> addLive(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		String content = r.text("LiveContent");
		if (content == null) {
			return Out.fail("Describe the live.");
		}
		LocalDateTime b = Store.parseTime(r.s("LiveBeginDate")), e = Store.parseTime(r.s("LiveEndDate"));
		if (b == null || e == null) {
			return Out.fail("Choose the start and end times.");
		}
		if (!e.isAfter(b)) {
			return Out.fail("The end time must come after the start time.");
		}
		Store.Live l = new Store.Live();
		l.LiveId = st.next("live");
		l.ProviderUin = a.Uin;
		l.LiveContent = content;
		l.LiveBeginDate = Store.iso(b);
		l.LiveEndDate = Store.iso(e);
		l.MallName = r.s("MallName", st.nick(a));
		l.MallPhoto = r.s("MallPhoto", "");
		l.BrandIdList = r.s("BrandIdList", "");
		l.CategoryIdList = r.s("CategoryIdList", "");
		l.CountryId = r.i("CountryId", 0) > 0 ? r.i("CountryId", 0) : a.CountryId;
		l.Address = r.s("Address", a.Address);
		l.State = 1;
		l.CreateTime = Store.iso(Store.now());
		st.s.Lives.add(l);
		return Out.okMsg("The live was created.", "{\"LiveId\":" + l.LiveId + "}");
	}

	Map<String, Object> setLiveEnd(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Live l = st.live(r.i("LiveId", 0));
		if (l == null || !a.Uin.equals(l.ProviderUin)) {
			return Out.fail("No such live of yours.");
		}
		l.State = 2;
		return Out.okMsg("The live was closed.", "");
	}

	/** LiveProductEntity. */
	private Map<String, Object> liveProduct(Store.Product p) {
		Store.Country c = st.country(p.CountryId);
		return Out.map("HandMoney", Store.money(p.HandMoney), "Price", Store.money(p.Price), "ImgList", p.ImgList,
				"ProductId", p.ProductId, "ProductName", p.ProductName, "CategoryId", p.CategoryId, "CountryName",
				c == null ? "" : c.CountryName, "CountryPicUrl", c == null ? "" : c.CountryPicUrl, "CountryId",
				p.CountryId, "Tag", p.Tag, "CategoryName", st.categoryName(p.CategoryId), "IsDirectMail",
				p.IsDirectMail, "SalesVolume", p.SalesVolume, "CreateTime", p.CreateTime, "Stocks", p.Stocks,
				"HasPostage", p.HasPostage, "HasTax", p.HasTax, "IsTop", p.IsTop, "State", p.InSale, "BrandName",
				st.brandName(p.BrandId));
	}

	private static int topThenNewest(Store.Product a, Store.Product b) {
		return a.IsTop != b.IsTop ? b.IsTop - a.IsTop : b.ProductId - a.ProductId;
	}

	Map<String, Object> liveProducts(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Live l = st.live(r.i("liveId", 0));
		if (l == null || !a.Uin.equals(l.ProviderUin)) {
			return Out.fail("No such live of yours.");
		}
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : st.s.Products) {
			if (p.LiveId == l.LiveId) {
				all.add(p);
			}
		}
		all.sort(SellerApi::topThenNewest);
		List<Object> out = new ArrayList<Object>();
		for (Store.Product p : Out.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
			out.add(liveProduct(p));
		}
		return Out.ok(out, all.size());
	}

	/** TuanProductEntity: the seller's group-buy products. */
	Map<String, Object> groupBuys(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		List<Store.Product> all = new ArrayList<Store.Product>();
		for (Store.Product p : st.s.Products) {
			if (a.Uin.equals(p.ProviderUin) && st.isGroupBuy(p)) {
				all.add(p);
			}
		}
		all.sort(SellerApi::topThenNewest);
		List<Object> out = new ArrayList<Object>();
		for (Store.Product p : Out.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
			out.add(Out.map("ProductId", p.ProductId, "ProductName", p.ProductName, "HasPostage", p.HasPostage,
					"HasTax", p.HasTax, "ImgList", p.ImgList, "HandMoney", Store.money(p.HandMoney), "GroupPrice",
					st.prefPrice(p), "Stocks", p.Stocks, "SalesVolume", p.SalesVolume, "BrandName",
					st.brandName(p.BrandId), "CategoryName", st.categoryName(p.CategoryId), "BeginTime",
					p.DiscountStart, "EndTime", p.DiscountEnd, "IsTop", p.IsTop, "State", p.InSale));
		}
		return Out.ok(out, all.size());
	}

	// ---- products ----

	/** The 24 fields of AddProductEntity. LiveId > 0: a product of that live; else a group buy (DiscountType 3). */
	Map<String, Object> addProduct(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		String name = r.text("ProductName");
		String imgs = r.text("ImgList");
		double price = r.d("Price", 0);
		int stocks = r.i("Stocks", 0);
		int liveId = r.i("LiveId", 0);
		int discountType = r.i("DiscountType", 0);
		if (name == null) {
			return Out.fail("Describe the product.");
		}
		if (imgs == null) {
			return Out.fail("Add at least one picture.");
		}
		if (price <= 0) {
			return Out.fail("The price must be above 0.");
		}
		if (stocks <= 0) {
			return Out.fail("The stock must be above 0.");
		}
		int brandId = r.i("BrandId", 0), categoryId = r.i("CategoryId", 0);
		if (brandId != 0 && st.brand(brandId) == null) {
			return Out.fail("No such brand.");
		}
		if (categoryId != 0 && st.category(categoryId) == null) {
			return Out.fail("No such category.");
		}
		LocalDateTime ds = null, de = null;
		if (liveId > 0) {
			Store.Live l = st.live(liveId);
			if (l == null || !a.Uin.equals(l.ProviderUin)) {
				return Out.fail("No such live of yours.");
			}
			if (l.State != 1) {
				return Out.fail("This live is closed.");
			}
		} else {
			if (discountType != 3) {
				return Out.fail("A product needs a live, or a group-buy period.");
			}
		}
		if (discountType == 3) {
			ds = Store.parseTime(r.s("DiscountStart"));
			de = Store.parseTime(r.s("DiscountEnd"));
			if (ds == null || de == null) {
				return Out.fail("Choose the group-buy start and end times.");
			}
			if (!de.isAfter(ds)) {
				return Out.fail("The group-buy end must come after its start.");
			}
		}
		Store.Product p = new Store.Product();
		p.ProductId = st.next("product");
		p.ProviderUin = a.Uin;
		p.ProductType = r.i("ProductType", 2);
		p.ProductName = name;
		p.Descript = name;
		p.ImgList = imgs.replace(',', '$');
		p.BrandId = brandId;
		p.CategoryId = categoryId;
		p.CountryId = a.CountryId;
		p.LiveId = Math.max(0, liveId);
		p.HasPostage = r.i("HasPostage", 0);
		p.HasTax = r.i("HasTax", 0);
		p.Price = Store.money(price);
		p.OrigPrice = p.Price;
		p.HandMoney = Store.money(r.d("HandMoney", price * 0.3));
		p.Stocks = stocks;
		p.LimitBuyCount = r.i("LimitBuyCount", 0);
		p.InSale = r.i("InSale", 1);
		p.IsTop = r.i("IsTop", 0);
		p.DiscountType = discountType;
		p.DiscountStart = Store.iso(ds);
		p.DiscountEnd = Store.iso(de);
		p.DiscountPrice = Store.money(r.d("DiscountPrice", price));
		p.SKU1NameList = r.s("SKU1NameList");
		p.SKU2NameList = r.s("SKU2NameList");
		p.Tag = "";
		p.CreateTime = Store.iso(Store.now());
		st.rebuildSkus(p);
		st.s.Products.add(p);
		return Out.okMsg("The product was added.", "{\"ProductId\":" + p.ProductId + "}");
	}

	private Store.Product mine(Store.Account a, int productId) {
		Store.Product p = st.product(productId);
		return p != null && a.Uin.equals(p.ProviderUin) ? p : null;
	}

	Map<String, Object> modify(Req r, String what) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Product p = mine(a, r.i("ProductId", 0));
		if (p == null) {
			return Out.fail("No such product of yours.");
		}
		switch (what) {
		case "state":
			p.InSale = r.i("State", 0) == 1 ? 1 : 0;
			break;
		case "top":
			p.IsTop = r.i("IsTop", 0) == 1 ? 1 : 0;
			break;
		case "descript": {
			String d = r.text("Descript");
			if (d == null) {
				return Out.fail("Describe the product.");
			}
			p.ProductName = d;
			p.Descript = d;
			break;
		}
		case "stocks": {
			int n = r.i("Stocks", -1);
			if (n < 0) {
				return Out.fail("The stock cannot be negative.");
			}
			p.Stocks = n;
			break;
		}
		case "price": {
			double v = r.d("Price", 0);
			if (v <= 0) {
				return Out.fail("The price must be above 0.");
			}
			p.Price = Store.money(v);
			p.OrigPrice = p.Price;
			p.HandMoney = Store.money(v * 0.3);
			p.DiscountPrice = p.Price;
			break;
		}
		case "brand": {
			int id = r.i("BrandId", 0);
			if (st.brand(id) == null) {
				return Out.fail("No such brand.");
			}
			p.BrandId = id;
			break;
		}
		case "category": {
			int id = r.i("CategoryId", 0);
			if (st.category(id) == null) {
				return Out.fail("No such category.");
			}
			p.CategoryId = id;
			break;
		}
		case "sku":
			// modifyProductSKU sends the colour and size texts under SKU1List / SKU2List.
			p.SKU1NameList = Store.dimName(p.SKU1NameList, "颜色") + ":" + r.s("SKU1List", "");
			p.SKU2NameList = Store.dimName(p.SKU2NameList, "尺码") + ":" + r.s("SKU2List", "");
			st.rebuildSkus(p);
			break;
		default:
			return Out.fail("Unknown change.");
		}
		return Out.okMsg("The product was updated.", "");
	}

	Map<String, Object> addProductImg(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Product p = mine(a, r.i("ProductId", 0));
		if (p == null) {
			return Out.fail("No such product of yours.");
		}
		String add = r.text("ImgUrl");
		if (add == null) {
			return Out.fail("No picture URL was sent.");
		}
		String list = p.ImgList == null || p.ImgList.isEmpty() ? add.replace(',', '$')
				: p.ImgList + "$" + add.replace(',', '$');
		if (list.split("[$]").length > 9) {
			return Out.fail("A product has at most 9 pictures.");
		}
		p.ImgList = list;
		return Out.okMsg("The pictures were added.", p.ImgList);
	}

	// ---- orders ----

	private static final class Line {
		final Store.Order o;
		final Store.OrderLine l;

		Line(Store.Order o, Store.OrderLine l) {
			this.o = o;
			this.l = l;
		}
	}

	private List<Line> myLines(Store.Account a) {
		List<Line> out = new ArrayList<Line>();
		for (Store.Order o : st.s.Orders) {
			for (Store.OrderLine l : o.Lines) {
				if (a.Uin.equals(l.SellerUin)) {
					out.add(new Line(o, l));
				}
			}
		}
		out.sort((x, y) -> {
			int c = y.o.CreateTime.compareTo(x.o.CreateTime);
			return c != 0 ? c : y.l.LineId - x.l.LineId;
		});
		return out;
	}

	private static LocalDate day(Line x) {
		return Store.parseTime(x.o.CreateTime).toLocalDate();
	}

	/** LiveOrderEntity; OrderId is the line's id, Price its amount with any extra money. */
	private Map<String, Object> liveOrder(Line x) {
		Store.Account buyer = st.account(x.o.BuyerUin);
		Store.Product p = st.product(x.l.ProductId);
		int buyerUid = 0;
		try {
			buyerUid = Integer.parseInt(x.o.BuyerUin);
		} catch (NumberFormatException e) {
			// not numeric
		}
		return Out.map("OrderId", x.l.LineId, "ProductId", x.l.ProductId, "ImgList",
				p != null && p.ImgList != null ? p.ImgList : x.l.PicUrl, "ProductName", x.l.ProductName, "Price",
				Store.lineAmount(x.l), "HandMoney", Store.money(x.l.HandMoney * x.l.Count), "OrderState", x.l.State,
				"CreateTime", x.o.CreateTime, "BuyerAccount", buyer == null ? "" : buyer.Account, "BuyerNick",
				st.nick(buyer), "BuyerUid", buyerUid, "OrderSN", x.o.OrderSN, "UserNote", x.o.UserNote);
	}

	/** orderState 0 = all, 9 = today, 10 = yesterday, else that state. Data = LiveOrderResultEntity. */
	Map<String, Object> myOrders(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		int state = r.i("orderState", 0);
		LocalDate today = Store.now().toLocalDate();
		List<Line> all = new ArrayList<Line>();
		double amount = 0;
		for (Line x : myLines(a)) {
			boolean in = state == 0 || (state == 9 && day(x).equals(today))
					|| (state == 10 && day(x).equals(today.minusDays(1))) || (state != 9 && state != 10 && x.l.State == state);
			if (in) {
				all.add(x);
				amount += Store.lineAmount(x.l);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Line x : Out.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
			list.add(liveOrder(x));
		}
		return Out.ok(Out.map("OrderCount", all.size(), "TotalAmount", Store.money(amount), "OrderList", list),
				all.size());
	}

	/** OrderSummaryEntity. Sales count paid lines (not 1, 4 unpaid part aside, not 8). */
	Map<String, Object> summary(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		LocalDate today = Store.now().toLocalDate();
		LocalDate weekStart = today.minusDays(today.getDayOfWeek().getValue() - 1);
		LocalDate monthStart = today.withDayOfMonth(1);
		double sToday = 0, sYesterday = 0, sWeek = 0, sMonth = 0;
		int cToday = 0, cYesterday = 0, all = 0;
		int[] byState = new int[14];
		for (Line x : myLines(a)) {
			LocalDate d = day(x);
			int s = x.l.State;
			all++;
			if (s >= 0 && s < byState.length) {
				byState[s]++;
			}
			if (d.equals(today)) {
				cToday++;
			}
			if (d.equals(today.minusDays(1))) {
				cYesterday++;
			}
			if (s == 1 || s == 8) {
				continue;
			}
			double v = s == 4 ? Store.money(x.l.UnitPrice * x.l.Count) : Store.lineAmount(x.l);
			if (d.equals(today)) {
				sToday += v;
			}
			if (d.equals(today.minusDays(1))) {
				sYesterday += v;
			}
			if (!d.isBefore(weekStart)) {
				sWeek += v;
			}
			if (!d.isBefore(monthStart)) {
				sMonth += v;
			}
		}
		Map<String, Object> m = Out.map("TodaySalesAmount", Store.money(sToday), "YesterdaySalesAmount",
				Store.money(sYesterday), "WeekSalesAmount", Store.money(sWeek), "MonthSalesAmount", Store.money(sMonth),
				"TodayOrderCount", cToday, "YesterdayOrderCount", cYesterday);
		for (int i = 1; i <= 8; i++) {
			m.put("OrderCountForState" + i, byState[i]);
		}
		m.put("OrderCount", all);
		return Out.ok(m, all);
	}

	private static final String[] STATE_NAMES = { "unconfirmed", "unpaid", "paid, to confirm", "confirmed",
			"waiting for the extra money", "to send", "sent", "done", "cancelled" };

	private static String stateName(int s) {
		return s >= 0 && s < STATE_NAMES.length ? STATE_NAMES[s] : "state " + s;
	}

	/** One state move of a seller's order line (see the class comment). */
	Map<String, Object> move(Req r, String action) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Order[] o = new Store.Order[1];
		Store.OrderLine l = st.line(r.i("OrderId", 0), o);
		if (l == null || !a.Uin.equals(l.SellerUin)) {
			return Out.fail("No such order of yours.");
		}
		String reason = r.text("Reason");
		switch (action) {
		case "confirm":
			if (l.State != 2) {
				return wrongState(l, "confirmed");
			}
			l.State = 3;
			l.Memo = r.s("Memo", "");
			return Out.okMsg("The order was confirmed.", "");
		case "extra": {
			double extra = r.d("ExtraMoney", 0);
			if (l.State != 3) {
				return wrongState(l, "given extra money");
			}
			if (extra <= 0) {
				return Out.fail("The extra amount must be above 0.");
			}
			l.ExtraMoney = Store.money(extra);
			l.Reason = reason;
			l.State = 4;
			return Out.okMsg("The buyer was asked for " + l.ExtraMoney + " more.", "");
		}
		case "noextra":
			if (l.State != 3) {
				return wrongState(l, "closed without extra money");
			}
			l.Reason = reason;
			l.State = 5;
			return Out.okMsg("The order is ready to send.", "");
		case "cancelextra":
			if (l.State != 4) {
				return wrongState(l, "freed of its extra money");
			}
			l.ExtraMoney = 0;
			l.Reason = reason;
			l.State = 3;
			return Out.okMsg("The extra money was withdrawn.", "");
		case "cancel": {
			if (reason == null) {
				return Out.fail("Give a reason.");
			}
			if (l.State > 3) {
				return wrongState(l, "cancelled");
			}
			l.Reason = reason;
			l.State = 8;
			Store.Product p = st.product(l.ProductId);
			if (p != null) {
				p.Stocks += l.Count;
				p.SalesVolume = Math.max(0, p.SalesVolume - l.Count);
			}
			return Out.okMsg("The order was cancelled.", "");
		}
		default:
			return Out.fail("Unknown order action.");
		}
	}

	private static Map<String, Object> wrongState(Store.OrderLine l, String verb) {
		return Out.fail("This order is " + stateName(l.State) + "; it cannot be " + verb + ".");
	}

	/** orderStatus is an UpdateLiveOrderStateEntity action: 1 cancel, 2 confirm, 3 no extra, 4 extra, 5 cancel extra. */
	Map<String, Object> modifyOrderStatus(Req r) {
		switch (r.i("orderStatus", 0)) {
		case 1:
			if (!r.has("Reason")) {
				r.params.put("Reason", "-");
			}
			return move(r, "cancel");
		case 2:
			return move(r, "confirm");
		case 3:
			return move(r, "noextra");
		case 4:
			return move(r, "extra");
		case 5:
			return move(r, "cancelextra");
		default:
			return Out.fail("Unknown order status change.");
		}
	}

	// ---- comments ----

	private boolean onMyProduct(Store.Account a, Store.Comment c) {
		Store.Product p = st.product(c.ProductId);
		return p != null && a.Uin.equals(p.ProviderUin);
	}

	private static long epoch(String iso) {
		return Store.parseTime(iso).atZone(Store.ZONE).toEpochSecond();
	}

	/**
	 * ProductCommentEntity array. commentSource 0 = the buyers' comments on the seller's products,
	 * 1 = those the seller has replied to. CommentType 1 = replied, 0 = not yet.
	 */
	Map<String, Object> myComments(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		int source = r.i("commentSource", 0);
		List<Store.Comment> all = new ArrayList<Store.Comment>();
		for (Store.Comment c : st.s.Comments) {
			if (onMyProduct(a, c) && (source != 1 || c.ReplyContent != null)) {
				all.add(c);
			}
		}
		all.sort((x, y) -> y.CommentTime.compareTo(x.CommentTime));
		List<Object> out = new ArrayList<Object>();
		for (Store.Comment c : Out.page(all, r.i("pageNo", 1), r.i("pageSize", 10))) {
			Store.Account poster = st.account(c.PosterUin);
			Store.Product p = st.product(c.ProductId);
			out.add(Out.map("CommentId", c.CommentId, "Content", c.Content, "PosterNick", st.nick(poster),
					"UserIconUrl", poster == null ? "" : poster.PicUrl, "ReplierNick", c.ReplierNick, "CommentType",
					c.ReplyContent != null ? 1 : 0, "CommentTime", c.CommentTime, "ReplyContent", c.ReplyContent,
					"ProductId", c.ProductId, "ProductPicUrl", Store.firstImage(p.ImgList), "ProductName",
					p.ProductName));
		}
		return Out.ok(out, all.size());
	}

	Map<String, Object> reply(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		Store.Comment c = st.comment(r.i("CommentId", 0));
		if (c == null || !onMyProduct(a, c)) {
			return Out.fail("No such comment on your products.");
		}
		String content = r.text("Content");
		if (content == null) {
			return Out.fail("Write a reply.");
		}
		c.ReplyContent = content;
		c.ReplierNick = r.i("IsAnonymous", 0) == 1 ? "匿名" : st.nick(a);
		c.ReplyTime = Store.iso(Store.now());
		return Out.okMsg("The reply was sent.", "");
	}

	/** CommentCountEntity: unreplied comments on the seller's products newer than LastTimeStamp (epoch seconds). */
	Map<String, Object> unreplied(Req r) {
		Map<String, Object>[] err = errBox();
		Store.Account a = me(r, err);
		if (a == null) {
			return err[0];
		}
		long since = r.i("LastTimeStamp", 0);
		int n = 0;
		for (Store.Comment c : st.s.Comments) {
			if (onMyProduct(a, c) && c.ReplyContent == null && epoch(c.CommentTime) > since) {
				n++;
			}
		}
		long now = Store.now().atZone(Store.ZONE).toEpochSecond();
		return Out.ok(Out.map("CommentCount", n, "LastTimeStamp", now), n);
	}
}
