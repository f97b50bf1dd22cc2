package com.obroza.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Buyer side: shipping addresses (/api/user/...), the cart (/api/car/...) and the buyer's orders.
 * Addresses and orders belong to the signed-in account (header Sign). A cart belongs to the
 * signed-in account, else to the account named by the Uin parameter, else to the device's
 * TempCookie; when an account and a TempCookie come together, the device's lines move into the
 * account's cart (what setCarUin asks for). addOrder turns the selected cart lines into one order
 * whose OrderSN starts with "sj"; each line of it is an order of its seller (SellerApi).
 */
final class BuyerApi {

	private final Store st;

	BuyerApi(Store st) {
		this.st = st;
	}

	void register(Map<String, Out.Route> m) {
		m.put("/api/user/getshippingaddrlist", this::addrList);
		m.put("/api/user/addshippingaddr", this::addAddr);
		m.put("/api/user/delshippingaddr", this::delAddr);
		m.put("/api/car/getshoppingcarlist", this::cartList);
		m.put("/api/car/addtoshoppingcar", this::addToCart);
		m.put("/api/car/setcaruin", this::setCarUin);
		m.put("/api/car/selectbylist", this::select);
		m.put("/api/car/deletebylist", this::delete);
		m.put("/api/car/addorder", this::addOrder);
		m.put("/api/user/getorderlist", this::orderList);
		m.put("/api/user/getorder", this::order);
	}

	// ---- addresses ----

	private List<Store.Addr> addrs(Store.Account a) {
		List<Store.Addr> out = new ArrayList<Store.Addr>();
		for (Store.Addr x : st.s.Addresses) {
			if (x.Uin.equals(a.Uin)) {
				out.add(x);
			}
		}
		return out;
	}

	static String fullAddr(Store.Addr x) {
		return nz(x.Province) + nz(x.City) + nz(x.Area) + nz(x.Street);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** AddrEntity: AddrId, ReceiveName, Mobile, Province, City, Area, Street, FullAddr, IsDefault. */
	Map<String, Object> addrList(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		List<Object> out = new ArrayList<Object>();
		for (Store.Addr x : addrs(a)) {
			out.add(Out.map("AddrId", x.AddrId, "ReceiveName", x.ReceiveName, "Mobile", x.Mobile, "Province",
					nz(x.Province), "City", nz(x.City), "Area", nz(x.Area), "Street", nz(x.Street), "FullAddr",
					fullAddr(x), "IsDefault", x.IsDefault));
		}
		return Out.indexed(out);
	}

	Map<String, Object> addAddr(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		if (!r.has("ReceiveName") || !r.has("Mobile") || !r.has("Street")) {
			return Out.fail("Receiver, phone and street are needed.");
		}
		List<Store.Addr> mine = addrs(a);
		Store.Addr x = new Store.Addr();
		x.AddrId = st.next("addr");
		x.Uin = a.Uin;
		x.ReceiveName = r.text("ReceiveName");
		x.Mobile = r.text("Mobile");
		x.Province = r.s("Province", "");
		x.City = r.s("City", "");
		x.Area = r.s("Area", "");
		x.Street = r.text("Street");
		x.IsDefault = mine.isEmpty() || r.i("IsDefault", 0) == 1 ? 1 : 0;
		if (x.IsDefault == 1) {
			for (Store.Addr o : mine) {
				o.IsDefault = 0;
			}
		}
		st.s.Addresses.add(x);
		return Out.okMsg("The address was saved.", Out.map("AddrId", x.AddrId));
	}

	Map<String, Object> delAddr(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		int id = r.i("AddrId", r.i("Addres", 0));
		for (Store.Addr x : addrs(a)) {
			if (x.AddrId == id) {
				st.s.Addresses.remove(x);
				List<Store.Addr> rest = addrs(a);
				if (x.IsDefault == 1 && !rest.isEmpty()) {
					rest.get(0).IsDefault = 1;
				}
				return Out.okMsg("The address was deleted.", "");
			}
		}
		return Out.fail("No such address.");
	}

	// ---- cart ----

	/** The cart owner key ("u:uin" or "c:cookie"), merging the device's lines into the account's. */
	private String owner(Req r) {
		Store.Account a = st.bySign(r.sign);
		String uin = r.text("Uin");
		if (a == null && uin != null && !uin.equals("0")) {
			a = st.account(uin);
		}
		String cookie = r.text("TempCookie");
		boolean hasCookie = cookie != null && !cookie.equals("0");
		if (a == null) {
			return hasCookie ? "c:" + cookie : null;
		}
		String key = "u:" + a.Uin;
		if (hasCookie) {
			for (Store.CartLine l : new ArrayList<Store.CartLine>(st.carts)) {
				if (l.Owner.equals("c:" + cookie)) {
					Store.CartLine same = lineFor(key, l.ProductSKUId);
					if (same != null) {
						same.Count += l.Count;
						st.carts.remove(l);
					} else {
						l.Owner = key;
					}
				}
			}
		}
		return key;
	}

	private Store.CartLine lineFor(String owner, int skuId) {
		for (Store.CartLine l : st.carts) {
			if (l.Owner.equals(owner) && l.ProductSKUId == skuId) {
				return l;
			}
		}
		return null;
	}

	private List<Store.CartLine> lines(String owner) {
		List<Store.CartLine> out = new ArrayList<Store.CartLine>();
		for (Store.CartLine l : st.carts) {
			if (l.Owner.equals(owner)) {
				out.add(l);
			}
		}
		return out;
	}

	private static List<Integer> ids(String list) {
		List<Integer> out = new ArrayList<Integer>();
		if (list == null) {
			return out;
		}
		for (String t : list.split("[,;\\s]+")) {
			try {
				out.add(Integer.parseInt(t.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return out;
	}

	private String shopOf(Store.Product p) {
		String n = st.nick(st.account(p.ProviderUin));
		return n.isEmpty() ? "Shop " + p.ProviderUin : n;
	}

	/** CarEntity: ShoppingCarId, ProductSKUId, ProductId, ProductName, PicUrl, PrefPrice, Count, IsCheck, OrigPrice, SkuInfoList. */
	Map<String, Object> cartList(Req r) {
		String owner = owner(r);
		if (owner == null) {
			return Out.signIn();
		}
		Map<String, List<Object>> shops = new LinkedHashMap<String, List<Object>>();
		int n = 0;
		for (Store.CartLine l : lines(owner)) {
			Store.Product p = st.product(l.ProductId);
			Store.Sku k = st.sku(p, l.ProductSKUId);
			String info = k == null ? "" : k.SkuInfoList;
			shops.computeIfAbsent(shopOf(p), x -> new ArrayList<Object>())
					.add(Out.map("ShoppingCarId", l.ShoppingCarId, "ProductSKUId", l.ProductSKUId, "ProductId",
							p.ProductId, "ProductName", p.ProductName, "PicUrl", Store.firstImage(p.ImgList),
							"PrefPrice", st.prefPrice(p), "Count", l.Count, "IsCheck", l.IsCheck, "OrigPrice",
							st.origPrice(p), "SkuInfoList", info));
			n++;
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, List<Object>> e : shops.entrySet()) {
			data.put(e.getKey(), Out.index(e.getValue()));
		}
		return Out.ok(data, n);
	}

	private String stockProblem(Store.Product p, int count) {
		if (count > p.Stocks) {
			return p.ProductName + ": only " + p.Stocks + " left in stock.";
		}
		if (p.LimitBuyCount > 0 && count > p.LimitBuyCount) {
			return p.ProductName + ": at most " + p.LimitBuyCount + " per buyer.";
		}
		return null;
	}

	Map<String, Object> addToCart(Req r) {
		String owner = owner(r);
		if (owner == null) {
			return Out.signIn();
		}
		int skuId = r.i("ProductSkuId", 0);
		int count = r.i("ProductCount", 1);
		Store.Product p = st.skuIndex.get(skuId);
		if (p == null || st.sku(p, skuId) == null) {
			return Out.fail("This product option does not exist.");
		}
		if (!st.visible(p)) {
			return Out.fail("This product is not on sale.");
		}
		if (count < 1) {
			return Out.fail("The count must be at least 1.");
		}
		Store.CartLine l = lineFor(owner, skuId);
		String bad = stockProblem(p, count + (l == null ? 0 : l.Count));
		if (bad != null) {
			return Out.fail(bad);
		}
		if (l == null) {
			l = new Store.CartLine();
			l.ShoppingCarId = st.next("cart");
			l.Owner = owner;
			l.ProductId = p.ProductId;
			l.ProductSKUId = skuId;
			st.carts.add(l);
		}
		l.Count += count;
		l.IsCheck = true;
		return Out.okMsg("Added to the cart.", Out.map("ShoppingCarId", l.ShoppingCarId));
	}

	Map<String, Object> setCarUin(Req r) {
		String owner = owner(r);
		if (owner == null || !owner.startsWith("u:")) {
			return Out.signIn();
		}
		return Out.okMsg("", "");
	}

	Map<String, Object> select(Req r) {
		String owner = owner(r);
		if (owner == null) {
			return Out.signIn();
		}
		List<Integer> want = ids(r.s("ShoppingCarId"));
		List<Store.CartLine> mine = lines(owner);
		boolean any = false;
		for (Store.CartLine l : mine) {
			any |= want.contains(l.ShoppingCarId);
		}
		if (!any) {
			return Out.fail("None of these lines is in the cart.");
		}
		for (Store.CartLine l : mine) {
			l.IsCheck = want.contains(l.ShoppingCarId);
		}
		return Out.okMsg("", "");
	}

	Map<String, Object> delete(Req r) {
		String owner = owner(r);
		if (owner == null) {
			return Out.signIn();
		}
		List<Integer> want = ids(r.s("ShoppingCarId"));
		int n = 0;
		for (Store.CartLine l : lines(owner)) {
			if (want.contains(l.ShoppingCarId)) {
				st.carts.remove(l);
				n++;
			}
		}
		if (n == 0) {
			return Out.fail("None of these lines is in the cart.");
		}
		return Out.okMsg("Removed from the cart.", "");
	}

	/** The selected lines of the signed-in account's cart become one order. Data.OrderSN = "sj...". */
	Map<String, Object> addOrder(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		String owner = "u:" + a.Uin;
		List<Store.CartLine> chosen = new ArrayList<Store.CartLine>();
		for (Store.CartLine l : lines(owner)) {
			if (l.IsCheck) {
				chosen.add(l);
			}
		}
		if (chosen.isEmpty()) {
			return Out.fail("No cart line is selected.");
		}
		for (Store.CartLine l : chosen) {
			Store.Product p = st.product(l.ProductId);
			if (!st.visible(p) || st.sku(p, l.ProductSKUId) == null) {
				return orderFail(p.ProductName + " can no longer be bought.");
			}
			String bad = stockProblem(p, l.Count);
			if (bad != null) {
				return orderFail(bad);
			}
		}
		Store.Order o = new Store.Order();
		o.OrderId = st.next("order");
		o.BuyerUin = a.Uin;
		o.CreateTime = Store.iso(Store.now());
		o.OrderType = r.i("OrderType", 0);
		o.Email = r.s("Email", "");
		o.UserNote = r.s("Usernote", "");
		int addrId = r.i("Addres", r.i("AddrId", 0));
		Store.Addr addr = null;
		for (Store.Addr x : addrs(a)) {
			if (x.AddrId == addrId) {
				addr = x;
			}
		}
		if (addr != null) {
			o.AddrId = addr.AddrId;
			o.ReceiveName = addr.ReceiveName;
			o.Mobile = addr.Mobile;
			o.UserAddress = fullAddr(addr);
		} else {
			o.ReceiveName = r.s("ReceiveName", "");
			o.Mobile = r.s("Mobile", "");
			o.UserAddress = r.s("UserAddress", "");
		}
		o.OrderSN = st.orderSn(o);
		for (Store.CartLine l : chosen) {
			Store.Product p = st.product(l.ProductId);
			Store.OrderLine ol = new Store.OrderLine();
			ol.LineId = st.next("line");
			ol.Count = l.Count;
			ol.State = 1;
			st.fillLine(ol, p, st.sku(p, l.ProductSKUId));
			o.Lines.add(ol);
			p.Stocks -= l.Count;
			p.SalesVolume += l.Count;
			st.carts.remove(l);
		}
		st.s.Orders.add(o);
		return Out.okMsg("The order was placed.", Out.map("OrderSN", o.OrderSN, "OrderId", o.OrderId));
	}

	/**
	 * The app takes an addOrder Descript holding "sj" or "ym" for an order number, so a failure
	 * text with either (from a product name) is replaced by a plain one.
	 */
	private static Map<String, Object> orderFail(String descript) {
		if (descript.contains("sj") || descript.contains("ym")) {
			descript = "A selected product cannot be bought in that number now.";
		}
		return Out.fail(descript);
	}

	// ---- orders ----

	private Map<String, Object> shopsOf(Store.Order o) {
		Map<String, List<Object>> shops = new LinkedHashMap<String, List<Object>>();
		for (Store.OrderLine l : o.Lines) {
			Store.Account seller = st.account(l.SellerUin);
			String shop = st.nick(seller);
			if (shop.isEmpty()) {
				shop = "Shop " + l.SellerUin;
			}
			shops.computeIfAbsent(shop, x -> new ArrayList<Object>())
					.add(Out.map("ShoppingCarId", l.LineId, "ProductSKUId", l.ProductSKUId, "ProductId", l.ProductId,
							"ProductName", l.ProductName, "PicUrl", l.PicUrl, "PrefPrice", l.UnitPrice, "Count",
							l.Count, "IsCheck", true, "OrigPrice", l.OrigPrice, "SkuInfoList", l.SkuInfoList));
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, List<Object>> e : shops.entrySet()) {
			out.put(e.getKey(), Out.index(e.getValue()));
		}
		return out;
	}

	static String statusText(int status) {
		switch (status) {
		case 1:
			return "待付款";
		case 2:
			return "待收货";
		case 3:
			return "已完成";
		default:
			return "已取消";
		}
	}

	/**
	 * OrderType 0 all, 1 waiting for payment, 2 waiting for delivery, 3 complete. Data is keyed by
	 * OrderSN; each order holds exactly CreateTime, OrderCode, OrderId, OrderStatus, OrderType,
	 * PayStatus, SortId and one map of CarEntity per shop name.
	 */
	Map<String, Object> orderList(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		int type = r.i("OrderType", 0);
		List<Store.Order> all = new ArrayList<Store.Order>();
		for (Store.Order o : st.s.Orders) {
			if (o.BuyerUin.equals(a.Uin) && (type == 0 || Store.buyerStatus(o) == type)) {
				all.add(o);
			}
		}
		all.sort((x, y) -> y.OrderId - x.OrderId);
		List<Store.Order> page = Out.page(all, r.i("PageNo", 1), r.i("PageSize", 100));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Store.Order o : page) {
			Map<String, Object> m = Out.map("CreateTime", o.CreateTime, "OrderCode", o.OrderSN, "OrderId", o.OrderId,
					"OrderStatus", Store.buyerStatus(o), "OrderType", o.OrderType, "PayStatus", Store.payStatus(o),
					"SortId", o.OrderId);
			m.putAll(shopsOf(o));
			data.put(o.OrderSN, m);
		}
		return Out.ok(data, page.size());
	}

	/** Data = {"order": OrderEntity, shop name: {CarEntity...}, ...}; TotalCount = number of lines. */
	Map<String, Object> order(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		Store.Order o = st.order(r.i("OrderId", 0));
		if (o == null || !o.BuyerUin.equals(a.Uin)) {
			return Out.fail("No such order.");
		}
		double total = 0;
		for (Store.OrderLine l : o.Lines) {
			if (l.State != 8) {
				total += Store.lineAmount(l);
			}
		}
		int status = Store.buyerStatus(o);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("order", Out.map("OrderId", o.OrderId, "OrderSn", o.OrderSN, "OrderCode", o.OrderSN, "CreateTime",
				o.CreateTime, "OrderTime", o.CreateTime, "PayStatus", Store.payStatus(o), "OrderStatus", status,
				"OrderState", statusText(status), "OrderType", o.OrderType, "SortId", o.OrderId, "OrderPrice",
				Store.money(total), "TransportCosts", 0, "Logistics", "", "ReceiveUser", o.ReceiveName,
				"ReceiveAddr", o.UserAddress, "LinkTel", o.Mobile));
		data.putAll(shopsOf(o));
		return Out.ok(data, o.Lines.size());
	}
}
