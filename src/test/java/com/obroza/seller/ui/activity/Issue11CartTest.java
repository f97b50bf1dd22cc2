/*
 * Drives the buyer's cart, checkout, payment, address and order screens against StubServer.
 * Sign-in goes through LoginActivity, while cart lines are added through NetBiz as the product
 * popup does, and results are read from list adapters, toasts, started intents and NetBiz calls.
 * Each test begins with a reset StubServer and nobody signed in. Each ends by clearing the static
 * AddressActivity.instance and CartMyActivity.instancePay and the PayService paid flag. List
 * adapters are unwrapped from the pull-to-refresh list's HeaderViewListAdapter, and rows are built
 * fresh with getView so their fields and buttons can be checked.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.adapter.CartDetailAdapter;
import com.obroza.seller.adapter.OrderDetailItemAdapter;
import com.obroza.seller.adapter.OrderItemAdapter;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddrEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.LiveOrderEntity;
import com.obroza.seller.entity.OrderEntity;
import com.obroza.seller.util.StringUtils;
import com.obroza.stub.StubServer;
import com.obroza.stub.pay.PayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15 (and issue 14): the buyer's cart, checkout, payment, addresses and orders. */
@RunWith(RobolectricTestRunner.class)
public class Issue11CartTest {

	@Before
	public void setUp() throws Exception {
		TestApp.init();
		StubServer.reset();
		LoginManager.getInstance().setLogout();
	}

	@After
	public void tearDown() {
		// These statics and the paid flag are reset after every test, whatever the test left in
		// them, so no later test starts with them set.
		AddressActivity.instance = null;
		CartMyActivity.instancePay = null;
		PayService.setPaidForTest(false);
	}

	private static String str(int id, Object... args) {
		// Formats a string resource with arguments, as the screens do for totals, counts and order
		// numbers, so texts are compared whatever their wording.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static void signIn(String account, String password) {
		// flag 1 is the same extra the cart and detail screens put on the login intent they start.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 1);
		signIn(TestApp.start(LoginActivity.class, it), account, password);
	}

	private static void signIn(Activity login, String account, String password) {
		TestApp.type(login, R.id.edit_name, account);
		TestApp.type(login, R.id.edit_pwd, password);
		TestApp.click(login, R.id.btn_login);
		// Sign-in finishes after the click's work ends, so success shows as the login screen
		// finishing.
		assertTrue(TestApp.waitFor(login::isFinishing));
	}

	/** Puts count of a product's SKU into the cart as the product popup does; answers the cart id. */
	private static int add(int productId, int sku, int count) throws Exception {
		CarEntity c = new CarEntity();
		// The SKU is chosen by its index in the product's SkuInfoList as StubServer returns it.
		c.setProductSKUId(NetBiz.getDetail(productId).SkuInfoList.get(sku).getProductSKUId());
		c.setCount(count);
		assertTrue(NetBiz.addToCar(c));
		// After addToCar the new line's cart id is read from LoginManager's now-buy id. Callers
		// use it as a checkout selection or to delete the line.
		return LoginManager.getInstance().getNowbuyid();
	}

	private static Adapter adapter(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.xlistview)).getRefreshableView();
		// The list wraps the screen's adapter in a HeaderViewListAdapter. Null means the screen
		// has not set one yet, and count then answers 0.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static int count(Activity a) {
		Adapter ad = adapter(a);
		return ad == null ? 0 : ad.getCount();
	}

	/** Waits until the screen's list shows n rows. */
	private static void waitRows(final Activity a, final int n) {
		// waitFor keeps idling the main looper, so rows loaded off the main thread get the chance
		// to arrive.
		assertTrue(TestApp.waitFor(() -> count(a) == n));
	}

	private static View row(Activity a, int pos) {
		// Builds a new row view for the position rather than reading the one on screen. Clicks on
		// it still run the adapter's listeners for that item.
		return adapter(a).getView(pos, null, null);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Joins each address's street with a trailing bar, so two rows give "first|second|" and both
	 * order and content are compared at once.
	 */
	private static String streets(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count(a); i++) {
			sb.append(((AddrEntity) adapter(a).getItem(i)).getStreet()).append('|');
		}
		return sb.toString();
	}

	private static Activity started(final Activity from) {
		// peek leaves the intent recorded, so TestApp.next can still consume it and start the
		// screen.
		assertTrue(TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return TestApp.next(from);
	}

	/**
	 * select holds the chosen cart ids as text and cost the total already formatted, as the cart
	 * screen passes them to checkout.
	 */
	private static Intent checkout(String select, String cost) {
		return new Intent(RuntimeEnvironment.getApplication(), CartDetailActivity.class).putExtra("select", select)
				.putExtra("cost", cost);
	}

	@Test
	public void addedItemsShowInTheCartByShopWithTheTotalOfTheCheckedOnes() throws Exception {
		signIn("buyer01", "secret02");
		add(101, 0, 2);
		add(102, 1, 1);
		CartActivity cart = TestApp.start(CartActivity.class);
		waitRows(cart, 2);
		View first = row(cart, 0), second = row(cart, 1);
		// Both lines show under one shop header: only the first row's header is visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.cart_shop_top).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.cart_shop_top).getVisibility());
		assertEquals(str(R.string.cart_count, 2), text(first, R.id.cart_item_count));
		// All lines start checked. The total is 1259.00 and the first line is 2 × 560.00 =
		// 1120.00, so the second line is 139.00.
		assertEquals(str(R.string.cart_total, "1259.00"), text(cart, R.id.textView1));
		CheckBox all = (CheckBox) cart.findViewById(R.id.checkBox1);
		assertTrue(all.isChecked());

		second.findViewById(R.id.cart_item_check).performClick();
		// Unchecking the second line leaves 1120.00 and also clears select-all.
		assertEquals(str(R.string.cart_total, "1120.00"), text(cart, R.id.textView1));
		assertFalse(all.isChecked());
		all.performClick();
		assertEquals(str(R.string.cart_total, "1259.00"), text(cart, R.id.textView1));
		// The first row's shop checkbox toggles every line of that shop, here all of them, so the
		// total drops to 0.00.
		row(cart, 0).findViewById(R.id.cart_shop_check).performClick();
		assertEquals(str(R.string.cart_total, "0.00"), text(cart, R.id.textView1));

		// Nothing selected: refused before checkout.
		TestApp.click(cart, R.id.btn_go_pay);
		// With nothing checked, pay only toasts no_cart_select and starts no screen.
		assertTrue(ShadowToast.showedToast(str(R.string.no_cart_select)));
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void deletedCartLineLeavesTheListAndTheTotal() throws Exception {
		signIn("buyer01", "secret02");
		add(101, 0, 2);
		add(102, 1, 1);
		CartActivity cart = TestApp.start(CartActivity.class);
		waitRows(cart, 2);
		// Deleting the 139.00 line reloads the list to one row and removes the line on the server.
		row(cart, 1).findViewById(R.id.cart_item_del).performClick();
		waitRows(cart, 1);
		assertEquals(str(R.string.cart_total, "1120.00"), text(cart, R.id.textView1));
		assertEquals(1, NetBiz.getShoppingCarList().size());

		CartMyActivity my = TestApp.start(CartMyActivity.class);
		waitRows(my, 1);
		row(my, 0).findViewById(R.id.cart_item_del).performClick();
		// Once its last line is gone, CartMyActivity hides its pay bar as INVISIBLE, and the
		// server answers null for the empty cart.
		assertTrue(TestApp.waitFor(() -> my.findViewById(R.id.gopay_ly).getVisibility() == View.INVISIBLE));
		assertNull(NetBiz.getShoppingCarList());
	}

	@Test
	public void placedOrderShowsInBothOrderListsAndPaymentAnswersUnpaid() throws Exception {
		signIn("buyer01", "secret02");
		add(101, 0, 2);
		add(102, 1, 1);
		CartActivity cart = TestApp.start(CartActivity.class);
		waitRows(cart, 2);
		TestApp.click(cart, R.id.btn_go_pay);
		Activity detail = TestApp.next(cart);
		assertTrue(detail instanceof CartDetailActivity);
		// Two rows: row 0 shows the default receiver and row 1 carries the total and the confirm
		// button.
		waitRows(detail, 2);
		assertEquals(str(R.string.recieve_name) + "王小明", text(row(detail, 0), R.id.text1));
		View last = row(detail, 1);
		assertEquals("1259.00", text(last, R.id.id_txt_price1));
		last.findViewById(R.id.btn_confirm_rec).performClick();

		final Activity pay = started(detail);
		String sn = pay.getIntent().getStringExtra("orderSN");
		// Order numbers from StubServer begin with "sj", and the pay screen shows the one it was
		// given.
		assertTrue(sn.startsWith("sj"));
		assertEquals(str(R.string.order_number, sn), text(pay, R.id.pay_order_sn));
		TestApp.click(pay, R.id.pay_button);
		assertTrue(TestApp.waitFor(() -> pay.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE));
		// PayService answers unpaid by default, so pay_not_paid shows, the button stays enabled
		// for another try and the screen stays open.
		assertEquals(str(R.string.pay_not_paid), text(pay, R.id.pay_result));
		assertTrue(pay.findViewById(R.id.pay_button).isEnabled());
		assertFalse(pay.isFinishing());
		// Placing the order emptied the cart on the server.
		assertNull(NetBiz.getShoppingCarList());

		// The buyer's unpaid orders hold it, with its pay button and total.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", 1);
		OrderActivity orders = TestApp.start(OrderActivity.class, it);
		// type 1 lists unpaid orders: the two from the seed plus the one just placed.
		waitRows(orders, 3);
		int pos = -1;
		// The new order is found by its code, since its place in the list is not fixed.
		for (int i = 0; i < 3; i++) {
			if (sn.equals(((OrderEntity) adapter(orders).getItem(i)).getOrderCode())) {
				pos = i;
			}
		}
		// If no row matched, pos stays -1 and building that row fails the test.
		View foot = row(orders, pos);
		assertEquals("1259.00", text(foot, R.id.id_order_cost));
		assertEquals(View.VISIBLE, foot.findViewById(R.id.button1).getVisibility());
		foot.findViewById(R.id.button1).performClick();
		assertEquals(sn, started(orders).getIntent().getStringExtra("orderSN"));

		// The seller sees one order per line.
		signIn("seller01", "secret01");
		int lines = 0;
		// The seller's list holds one entry per order line, so the two cart lines give two entries
		// with this order number.
		for (LiveOrderEntity o : NetBiz.getLiveOrderList(0, 1, 100).getOrderList()) {
			lines += sn.equals(o.getOrderSN()) ? 1 : 0;
		}
		assertEquals(2, lines);
	}

	@Test
	public void paidAnswerShowsTheToastAndClosesThePayScreen() {
		// Makes PayService answer paid; tearDown sets it back to unpaid.
		PayService.setPaidForTest(true);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra(PayActivity.EXTRA_ORDER_SN, "sj1");
		Activity pay = TestApp.start(PayActivity.class, it);
		TestApp.click(pay, R.id.pay_button);
		assertTrue(TestApp.waitFor(pay::isFinishing));
		assertTrue(ShadowToast.showedToast(str(R.string.pay_paid)));
	}

	@Test
	public void checkoutKeepsOnlyTheSelectedCartIds() throws Exception {
		signIn("buyer01", "secret02");
		add(101, 0, 1);
		add(102, 0, 1);
		int id;
		// Each add gets the next cart id. Lines under 12 are deleted again, so only the line with
		// id 12 is kept.
		while ((id = add(103, 0, 1)) < 12) {
			assertTrue(NetBiz.delCar(id));
		}
		// Cart ids 1, 2 and 12: only 12 is chosen.
		Activity detail = TestApp.start(CartDetailActivity.class, checkout("12", "1980.00"));
		assertTrue(TestApp.waitFor(() -> count(detail) > 0));
		// One more idle after the first row appears, so the count is read after the load has
		// settled, not part way through.
		TestApp.idle();
		assertEquals(1, count(detail));
		assertEquals(12, ((CarEntity) adapter(detail).getItem(0)).getShoppingCarId());
		row(detail, 0).findViewById(R.id.btn_confirm_rec).performClick();
		started(detail);
		// Only the ordered line left the cart, and the two unselected lines stay.
		assertEquals(2, NetBiz.getShoppingCarList().size());
	}

	@Test
	public void checkoutWithoutAddressIsRefusedAndTheNewAddressIsUsedOnReturn() throws Exception {
		signIn("buyer01", "secret02");
		// Deletes address 1, the one address the seed gives this buyer, so checkout has none.
		assertTrue(NetBiz.delShippingAddr(1));
		int id = add(201, 0, 1);
		ActivityController<CartDetailActivity> c = Robolectric.buildActivity(CartDetailActivity.class,
				checkout(String.valueOf(id), "168.00")).setup();
		CartDetailActivity detail = c.get();
		waitRows(detail, 1);
		View r = row(detail, 0);
		assertEquals(str(R.string.no_addr_add), text(r, R.id.text1));
		r.findViewById(R.id.btn_confirm_rec).performClick();
		assertTrue(TestApp.waitForToast(str(R.string.please_addr_add)));
		// peek confirms that no screen started without consuming anything, and the cart line is
		// still on the server.
		assertNull(shadowOf(detail).peekNextStartedActivity());
		assertEquals(1, NetBiz.getShoppingCarList().size());

		r.findViewById(R.id.id_add_ly).performClick();
		Activity list = TestApp.next(detail);
		assertTrue(list instanceof AddressActivity);
		TestApp.click(list, R.id.add_address);
		Activity edit = TestApp.next(list);
		TestApp.type(edit, R.id.address_edit_name, "张三");
		TestApp.type(edit, R.id.address_edit_mobile, "13900000009");
		TestApp.type(edit, R.id.address_edit_street, "南京路1号");
		TestApp.click(edit, R.id.address_edit_save);
		assertTrue(TestApp.waitFor(edit::isFinishing));

		// Coming back to checkout makes it load the addresses again, and the new receiver and
		// street show in row 0.
		c.pause().stop().restart().start().resume();
		assertTrue(TestApp.waitFor(() -> text(row(detail, 0), R.id.text1).endsWith("张三")));
		assertEquals("南京路1号", text(row(detail, 0), R.id.text3));
	}

	@Test
	public void checkoutShowsTheDataGivenToItAndAFailedOrderCanBeRetried() throws Exception {
		signIn("buyer01", "secret02");
		assertTrue(NetBiz.delShippingAddr(1));
		int id = add(201, 0, 1);
		CartDetailActivity detail = TestApp.start(CartDetailActivity.class, checkout(String.valueOf(id), "168.00"));
		waitRows(detail, 1);
		assertEquals(str(R.string.no_addr_add), text(row(detail, 0), R.id.text1));

		// An address added meanwhile and handed to the adapter shows, and the order goes to it.
		AddrEntity a = new AddrEntity();
		a.setReceiveName("张三");
		a.setMobile("13900000009");
		a.setStreet("南京路1号");
		a.setProvice("上海市");
		a.setCity("上海市");
		a.setArea("黄浦区");
		assertTrue(NetBiz.addShippingAddr(a));
		CartDetailAdapter ad = (CartDetailAdapter) adapter(detail);
		// The adapter gets fresh cart and address data directly, and row 0 is rebuilt from them.
		ad.setDatas(NetBiz.getShoppingCarList(), NetBiz.getShippingAddrList());
		ad.notifyDataSetChanged();
		final View r = row(detail, 0);
		assertTrue(text(r, R.id.text1).endsWith("张三"));

		// A failing order call says so and lets the buyer confirm again.
		StubServer.failNext("/api/car/addOrder");
		r.findViewById(R.id.btn_confirm_rec).performClick();
		assertTrue(TestApp.waitForToast("创建订单失败，请稍后再试"));
		// The confirm button is disabled while the order call runs and enabled again after the
		// failure.
		assertTrue(TestApp.waitFor(() -> r.findViewById(R.id.btn_confirm_rec).isEnabled()));
		r.findViewById(R.id.btn_confirm_rec).performClick();
		assertTrue(started(detail) instanceof PayActivity);
	}

	@Test
	public void checkoutOfAnEmptyCartShowsNoRows() throws Exception {
		signIn("buyer01", "secret02");
		// An empty selection with cost 0.00 stands for an empty cart.
		final Activity detail = TestApp.start(CartDetailActivity.class, checkout("", "0.00"));
		// The screen stops pull-to-refresh once a load has ended.
		assertTrue(TestApp.waitFor(() -> ((PullToRefreshListView) detail.findViewById(R.id.xlistview))
				.getMode() == PullToRefreshBase.Mode.DISABLED));
		// The adapter shows no rows once the load has ended.
		assertEquals(0, count(detail));
	}

	@Test
	public void signedOutCartAsksForSignInAndKeepsTheDevicesItems() throws Exception {
		// A signed-out cart belongs to the device (its Android ID), which Robolectric leaves unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-11");
		add(101, 1, 1);
		// A controller, so the cart can later be paused and resumed, as when the buyer comes back
		// from sign-in.
		ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class).setup();
		CartActivity cart = c.get();
		waitRows(cart, 1);
		// Signed out, pay starts LoginActivity with flag 1 instead of checkout.
		TestApp.click(cart, R.id.btn_go_pay);
		Activity login = TestApp.next(cart);
		assertTrue(login instanceof LoginActivity);
		assertEquals(1, login.getIntent().getIntExtra("flag", 0));
		signIn(login, "buyer01", "secret02");
		// Login opened this way finishes without starting a screen of its own.
		assertNull(shadowOf(login).getNextStartedActivity());

		// Signed in now, coming back reloads the cart into a new list.
		Adapter shown = adapter(cart);
		// pause and resume make the cart reload for the buyer now signed in. A new adapter
		// instance shows the reload happened, and the device's one line is still listed.
		c.pause().resume();
		assertTrue(TestApp.waitFor(() -> adapter(cart) != shown && count(cart) == 1));
		TestApp.click(cart, R.id.btn_go_pay);
		Activity detail = TestApp.next(cart);
		assertTrue(detail instanceof CartDetailActivity);
		waitRows(detail, 1);
	}

	@Test
	public void cartMyPaysTheWholeCartOrSaysAnAddressIsNeeded() throws Exception {
		signIn("buyer01", "secret02");
		add(101, 0, 1);
		add(202, 0, 2);
		// An earlier checkout of one line leaves only that line selected.
		Activity detail = TestApp.start(CartDetailActivity.class, checkout(String.valueOf(add(102, 1, 1)), "139.00"));
		// The checkout keeps only this line selected, and confirming it turns it into an order,
		// leaving the two earlier lines in the cart.
		waitRows(detail, 1);
		row(detail, 0).findViewById(R.id.btn_confirm_rec).performClick();
		started(detail);
		CartMyActivity my = TestApp.start(CartMyActivity.class);
		waitRows(my, 2);
		float total = 0;
		for (CarEntity c : NetBiz.getShoppingCarList()) {
			// Expected total is each line's preferential price times its count, summed as a float
			// and formatted with StringUtils.getF2PString, as the screen shows it.
			total += c.getPrefPrice() * c.getCount();
		}
		assertEquals("合计：" + StringUtils.getF2PString(total), text(my, R.id.textView1));
		// Here pay orders every line left in the cart and opens the pay screen.
		TestApp.click(my, R.id.btn_go_pay);
		final Activity pay = TestApp.next(my);
		// The pay button turns enabled once the order number has come back.
		assertTrue(TestApp.waitFor(() -> pay.findViewById(R.id.pay_button).isEnabled()));
		assertTrue(text(pay, R.id.pay_order_sn).contains("sj"));
		assertNull(NetBiz.getShoppingCarList());

		// With no address, the next pay opens a screen that finishes itself and toasts addr_first,
		// and the cart line stays.
		assertTrue(NetBiz.delShippingAddr(1));
		add(101, 0, 1);
		TestApp.click(my, R.id.btn_go_pay);
		Activity refused = TestApp.next(my);
		assertTrue(TestApp.waitFor(refused::isFinishing));
		assertTrue(TestApp.waitForToast(str(R.string.addr_first)));
		assertEquals(1, NetBiz.getShoppingCarList().size());
	}

	@Test
	public void addressesAreAddedEditedAndDeletedWithTheListReloading() throws Exception {
		signIn("buyer01", "secret02");
		AddressActivity list = TestApp.start(AddressActivity.class);
		// The seed gives this buyer one address.
		waitRows(list, 1);

		// A form without a receiver is refused before any call.
		TestApp.click(list, R.id.add_address);
		Activity edit = TestApp.next(list);
		// Baseline after the screens' own loads; the refused save must make no request.
		int before = TestApp.quietRequestCount();
		TestApp.type(edit, R.id.address_edit_mobile, "13900000009");
		TestApp.type(edit, R.id.address_edit_street, "南京路1号");
		TestApp.click(edit, R.id.address_edit_save);
		assertTrue(ShadowToast.showedToast(str(R.string.addr_edit_name_empty)));
		assertEquals(before, StubServer.requestCount());
		TestApp.type(edit, R.id.address_edit_name, "张三");
		TestApp.click(edit, R.id.address_edit_save);
		assertTrue(TestApp.waitFor(edit::isFinishing));
		// Saving finishes the editor, and the list reloads to two rows.
		waitRows(list, 2);

		// Edit the default one: the form comes filled, the list shows the change in place of the
		// old, still first and still the default.
		assertEquals("王小明", ((AddrEntity) adapter(list).getItem(0)).getReceiveName());
		// Tapping the row body opens the editor filled with that address.
		row(list, 0).findViewById(R.id.id_ly).performClick();
		final Activity change = TestApp.next(list);
		assertTrue(TestApp.waitFor(() -> text(change, R.id.address_edit_street).equals("世纪大道100号")));
		TestApp.type(change, R.id.address_edit_street, "世纪大道200号");
		TestApp.click(change, R.id.address_edit_save);
		assertTrue(TestApp.waitFor(change::isFinishing));
		// The edited address keeps first place with its new street, and the added one follows it.
		assertTrue(TestApp.waitFor(() -> streets(list).equals("世纪大道200号|南京路1号|")));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkBox1)).isChecked());
		assertEquals(2, NetBiz.getShippingAddrList().size());

		// Delete asks first; its OK button deletes.
		row(list, 0).findViewById(R.id.btn_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog BUTTON_NEGATIVE is the button that deletes; del_ok is then toasted and
		// the list reloads to one row.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestApp.waitForToast(str(R.string.del_ok)));
		waitRows(list, 1);
		assertEquals(1, NetBiz.getShippingAddrList().size());
	}

	@Test
	public void ordersListByTypeAndOpenTheirDetail() throws Exception {
		signIn("buyer01", "secret02");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", 1);
		OrderActivity orders = TestApp.start(OrderActivity.class, it);
		waitRows(orders, 2);
		for (int i = 0; i < 2; i++) {
			// Every row in the type 1 list is unpaid, with payStatus 0.
			assertEquals(0, ((OrderEntity) adapter(orders).getItem(i)).getPayStatus());
		}
		TestApp.click(orders, R.id.order_complete);
		// order_complete shows one order and all_order shows five, reloading the same list each
		// time.
		waitRows(orders, 1);
		TestApp.click(orders, R.id.all_order);
		waitRows(orders, 5);

		// Row 1's order is kept so the detail can be checked against its code.
		OrderEntity o = (OrderEntity) adapter(orders).getItem(1);
		row(orders, 1).performClick();
		final Activity detail = TestApp.next(orders);
		assertTrue(detail instanceof OrderDetailActivity);
		waitRows(detail, 1);
		View v = row(detail, 0);
		assertEquals(o.getOrderCode(), text(v, R.id.text_dd_num));
		assertEquals("王小明", text(v, R.id.text0));
		// A one-line order shows its bottom sections too.
		assertEquals(View.VISIBLE, v.findViewById(R.id.id_ly3).getVisibility());
		// Both bottom sections show even when the order has one line.
		assertEquals(View.VISIBLE, v.findViewById(R.id.id_ly4).getVisibility());
		assertFalse(TestApp.start(OrderComfirmActivity.class).isFinishing()); // nothing opens it: it comes up
	}

	@Test
	public void orderListsShowNewOrdersGivenToThem() throws Exception {
		signIn("buyer01", "secret02");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", 0);
		OrderActivity orders = TestApp.start(OrderActivity.class, it);
		waitRows(orders, 5);
		// A row is built before the data is swapped, so the later click is checked against the new
		// data, not what the first build saw.
		row(orders, 0);
		OrderItemAdapter oa = (OrderItemAdapter) adapter(orders);
		List<OrderEntity> list = new ArrayList<OrderEntity>();
		for (int i = 0; i < oa.getCount(); i++) {
			list.add((OrderEntity) oa.getItem(i));
		}
		// Rotating by one moves the last order to the front, so [a, b, c, d, e] becomes [e, a, b,
		// c, d]; the click must open e's id.
		Collections.rotate(list, 1);
		oa.setDatas(list);
		oa.notifyDataSetChanged();
		row(orders, 0).performClick();
		assertEquals(list.get(0).getOrderId(), shadowOf(orders).getNextStartedActivity().getIntExtra("id", 0));

		it = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", list.get(1).getOrderId());
		Activity detail = TestApp.start(OrderDetailActivity.class, it);
		waitRows(detail, 1);
		// The detail row is built once for the opened order before the adapter is handed another
		// one.
		row(detail, 0);
		OrderEntity other = NetBiz.getOrderDetail(list.get(0).getOrderId());
		((OrderDetailItemAdapter) adapter(detail)).setDatas(other);
		// The rebuilt row must show the code of the order handed to the adapter, not the one the
		// screen opened with.
		assertEquals(other.getOrderCode(), text(row(detail, 0), R.id.text_dd_num));
	}

	@Test
	public void orderRowShowsOneShopHeaderPerShop() throws Exception {
		OrderEntity o = new OrderEntity();
		o.setCreateTime("2020-01-02T10:30:00");
		// Four lines in shop order A, A, B, B must give exactly two visible shop headers, one per
		// shop.
		for (String shop : new String[] { "A", "A", "B", "B" }) {
			CarEntity c = new CarEntity();
			c.setShopName(shop);
			o.getCars().add(c);
		}
		OrderActivity a = TestApp.start(OrderActivity.class);
		// The adapter is built directly over the single order, and only its row view is inspected.
		View v = new OrderItemAdapter(a, Collections.singletonList(o), null).getView(0, null, null);
		// out_ly holds one child per cart line, four here, each with its own shop_top header.
		ViewGroup out = (ViewGroup) v.findViewById(R.id.out_ly);
		int shown = 0;
		for (int i = 0; i < 4; i++) {
			shown += out.getChildAt(i).findViewById(R.id.shop_top).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(2, shown);
	}
}
