/*
 * Robolectric tests for group buys and the seller's orders, run against the stub server. Setup
 * signs the seller in through NetBiz directly, without the login screen. placeOrder signs in as
 * the buyer, buys and pays, then signs the seller back in, which changes the counts that summary
 * and the order lists show. Rows are built straight from each list's adapter with getView, and
 * their buttons are clicked to open action dialogs. Results are checked both on screen and through
 * NetBiz queries that look for the order in a given state. StubServer.failNext and the request
 * counts test error and refusal paths, where a refusal must send no request at all.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatui.lib.activity.ChatActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.adapter.LiveProductItemAdapter;
import com.obroza.seller.adapter.TuanProductItemAdapter;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.LiveOrderEntity;
import com.obroza.seller.entity.LiveProductEntity;
import com.obroza.seller.entity.TuanProductEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: group buys, the seller's order summary, order lists and their actions, the order helper. */
@RunWith(RobolectricTestRunner.class)
public class Issue8OrdersTest {

	/**
	 * Reset and sign in on every test, so the seeded counts asserted below, such as five orders in
	 * all, hold at the start of each one.
	 */
	@Before
	public void setUp() throws Exception {
		TestApp.init();
		StubServer.reset();
		NetBiz.login("seller01", "secret01");
	}

	/** The buyer orders one line of each product and pays; the seller is signed in again. */
	private static String placeOrder(int... productIds) throws Exception {
		// Each product gets one cart line with the first SKU of its details. payCar uses the
		// buyer's first shipping address and returns the order number, and markPaid must accept
		// it. The seller is signed in again at the end, so later NetBiz calls are the seller's.
		NetBiz.login("buyer01", "secret02");
		for (int id : productIds) {
			CarEntity c = new CarEntity();
			c.setProductSKUId(NetBiz.getDetail(id).SkuInfoList.get(0).getProductSKUId());
			assertTrue(NetBiz.addToCar(c));
		}
		String sn = NetBiz.payCar(NetBiz.getShippingAddrList().get(0));
		assertTrue(sn, StubServer.markPaid(sn));
		NetBiz.login("seller01", "secret01");
		return sn;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.xlistview)).getRefreshableView();
	}

	private static int rows(Activity a) {
		ListView lv = list(a);
		// Unlike the helper in Issue7LiveTest, this returns 0 when no adapter is set yet, so
		// callers can compare counts.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(Activity a, int i) {
		ListView lv = list(a);
		// Passing a null convertView makes the adapter inflate a fresh row that is not attached to
		// the list. It needs no layout pass, and its buttons run the listeners the adapter set.
		// Each call builds a new view.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The row of the order with this number, or null. */
	private static View orderRow(Activity a, String sn) {
		// Matches with contains, so the order number may sit inside other text in that field. Rows
		// are rebuilt on every pass.
		for (int i = 0; i < rows(a); i++) {
			View r = row(a, i);
			if (text(r, R.id.tvOrderId).contains(sn)) {
				return r;
			}
		}
		return null;
	}

	/** The seller's order line with this id among those in the state (0 = all), or null. */
	private static LiveOrderEntity find(int state, int orderId) throws Exception {
		// Only page 1, up to 50 lines, is searched. A state of 0 asks for every line, as the
		// all-orders list does.
		for (LiveOrderEntity e : NetBiz.getLiveOrderList(state, 1, 50).getOrderList()) {
			if (e.getOrderId() == orderId) {
				return e;
			}
		}
		return null;
	}

	private static View orderRowById(Activity a, int orderId) throws Exception {
		// Looks the order's number up on the server first, among all states, and then finds its
		// row. If the order is not among those 50 lines, find returns null and this call throws.
		return orderRow(a, find(0, orderId).getOrderSN());
	}

	/** The seller's first order line in this state. */
	private static LiveOrderEntity firstIn(int state) throws Exception {
		return NetBiz.getLiveOrderList(state, 1, 10).getOrderList().get(0);
	}

	private static Activity summary() {
		Activity main = TestApp.start(MainActivity.class);
		assertTrue(TestApp.waitForMain(main));
		TestApp.click(main, R.id.tab_order);
		final Activity s = TestApp.next(main);
		assertTrue(s instanceof LiveOrderActivity);
		// An empty total count means the summary has not loaded yet.
		assertTrue(TestApp.waitFor(() -> !text(s, R.id.tvAllOrderCount).isEmpty()));
		return s;
	}

	/** The summary's block for a state opens that state's list, loaded. */
	private static Activity orderList(Activity summary, int block) {
		TestApp.click(summary, block);
		final Activity l = TestApp.next(summary);
		assertTrue(l instanceof LiveOrderListActivity);
		// Waits for at least one row, so this cannot open an empty state's list.
		assertTrue(TestApp.waitFor(() -> rows(l) > 0));
		return l;
	}

	/** Fills the row's action dialog (fields that are null stay untouched) and submits it. */
	private static Dialog submit(View row, int button, String note, String money) {
		// Null fields stay untouched, and an empty string clears a field, so both blank-input
		// checks can be reached. The dialog is returned so callers can check it is still showing
		// after a refused submit.
		row.findViewById(button).performClick();
		TestApp.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		if (note != null) {
			((EditText) d.findViewById(R.id.et_other_info)).setText(note);
		}
		if (money != null) {
			((EditText) d.findViewById(R.id.et_extraMoney)).setText(money);
		}
		d.findViewById(R.id.tv_submit).performClick();
		TestApp.idle();
		return d;
	}

	private static void waitState(int orderId, int state) throws Exception {
		// Polls the server until the order is listed under the given state.
		assertTrue(TestApp.waitFor(() -> find(state, orderId) != null));
	}

	// ---- job 8: group buys ----

	private static Activity tuan() {
		Activity main = TestApp.start(MainActivity.class);
		assertTrue(TestApp.waitForMain(main));
		TestApp.click(main, R.id.tab_tuan);
		final Activity t = TestApp.next(main);
		assertTrue(t instanceof LiveTuanActivity);
		// The seed holds two group-buy products.
		assertTrue(TestApp.waitFor(() -> rows(t) == 2));
		return t;
	}

	@Test
	public void groupBuysShowAndStockEditIsSavedAndReloaded() throws Exception {
		final Activity t = tuan();
		TuanProductEntity first = NetBiz.getTuanProductList(1, 10).get(0);
		assertTrue(text(row(t, 0), R.id.title_txt).endsWith(first.getProductName()));
		int id = first.getProductId();

		row(t, 0).findViewById(R.id.tv_edit_stock).performClick();
		TestApp.idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_text)).setText("7");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitForToast(str(R.string.update_product_success)));
		TuanProductEntity saved = NetBiz.getTuanProductList(1, 10).get(0);
		assertEquals(id, saved.getProductId());
		assertEquals(7, saved.getStocks());
		assertTrue(TestApp.waitFor(() -> text(row(t, 0), R.id.stock_num_txt).equals("7")));

		// The header button opens the camera screen to add a group-buy product (no live).
		t.findViewById(R.id.tvCreateLiveButton).performClick();
		// The next started activity is read without running it, and the live id extra of 0 marks a
		// product with no live.
		Intent it = shadowOf(t).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(0, it.getIntExtra("EXTRA_LIVE_ID", -1));
	}

	@Test
	public void addPictureSendsTheClickedProductsImageCount() throws Exception {
		Activity t = tuan();
		View first = row(t, 0);
		// Binds the second row after the first, so the count sent must come from the clicked
		// product and not from the last row bound. n counts the pieces of the image list split on
		// the dollar sign.
		row(t, 1);
		int n = NetBiz.getTuanProductList(1, 10).get(0).getImgList().split("[$]").length;
		first.findViewById(R.id.tv_add_pic).performClick();
		Intent it = shadowOf(t).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(n, it.getIntExtra("EXTRA_PRODUCT_IMG", -1));
	}

	@Test
	public void productRowsWithoutPicturesShowAndCountNone() throws Exception {
		// A recycled group-buy row bound to a product without pictures shows none.
		Activity t = tuan();
		List<TuanProductEntity> tl = new ArrayList<TuanProductEntity>(NetBiz.getTuanProductList(1, 10));
		// A product built from JSON with only a name and an id, so its image list is absent.
		tl.set(1, new Gson().fromJson("{\"ProductName\":\"x\",\"ProductId\":9}", TuanProductEntity.class));
		TuanProductItemAdapter ta = (TuanProductItemAdapter) ((HeaderViewListAdapter) list(t).getAdapter()).getWrappedAdapter();
		ta.setList(tl);
		// The view made for row 0 is passed back as convertView for row 1, so the row is recycled
		// with no pictures to show.
		View recycled = ta.getView(1, ta.getView(0, null, list(t)), list(t));
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.iv_icon_1).getVisibility());

		// A live product without pictures sends none to the camera, whatever row was bound last.
		Activity detail = Issue7LiveTest.openLive(2, 3);
		LiveProductItemAdapter la = (LiveProductItemAdapter) ((HeaderViewListAdapter) Issue7LiveTest.list(detail)
				.getAdapter()).getWrappedAdapter();
		List<LiveProductEntity> pl = new ArrayList<LiveProductEntity>();
		for (int i = 0; i < la.getCount(); i++) {
			pl.add(la.getItem(i));
		}
		// With the first live product's image list cleared, the count sent to the camera must be 0
		// and not a count left from another row.
		pl.get(0).setImgList(null);
		la.setList(pl);
		la.notifyDataSetChanged();
		Issue7LiveTest.clickIn(detail, 0, R.id.tv_add_pic);
		assertEquals(0, shadowOf(detail).getNextStartedActivity().getIntExtra("EXTRA_PRODUCT_IMG", -1));
	}

	@Test
	public void blankProductNameIsRefusedAndDialogStays() {
		Activity t = tuan();
		row(t, 0).findViewById(R.id.tv_edit_name).performClick();
		TestApp.idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_text)).setText("   ");
		int before = TestApp.quietRequestCount();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(d.isShowing());
		assertEquals(before, StubServer.requestCount());
	}

	// ---- job 9: orders ----

	@Test
	public void paidOrderCountsInSummaryShowsInItsListAndConfirmMovesIt() throws Exception {
		// The new paid order raises the all-orders count to 6 and the to-confirm count to 2.
		String sn = placeOrder(101);
		Activity s = summary();
		assertEquals("6", text(s, R.id.tvAllOrderCount));
		assertEquals("2", text(s, R.id.tvConfirmOrderCount));

		final Activity l = orderList(s, R.id.ll_confirm_order);
		assertEquals(2, rows(l));
		View r = orderRow(l, sn);
		assertNotNull(r);
		assertEquals(View.VISIBLE, r.findViewById(R.id.tvToAcceptButton).getVisibility());
		assertEquals("To confirm", ((TextView) r.findViewById(R.id.tvOrderState)).getText().toString());
		// Taken from state 2's first line before the order leaves that state.
		int id = NetBiz.getLiveOrderList(2, 1, 10).getOrderList().get(0).getOrderId();

		// Chat with the buyer opens the chat screen for the buyer's uid.
		r.findViewById(R.id.tvChatButton).performClick();
		Intent chat = shadowOf(l).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the buyer's uid as it is seeded.
		assertEquals("10002", chat.getStringExtra("EXTRA_CHAT_UID"));

		// Accepting with an empty note is allowed. The order moves to state 3, and the to-confirm
		// list drops to one row without it.
		submit(r, R.id.tvToAcceptButton, "", null);
		assertTrue(TestApp.waitForToast(str(R.string.submit_order_success)));
		waitState(id, 3);
		assertTrue(TestApp.waitFor(() -> rows(l) == 1 && orderRow(l, sn) == null));
	}

	@Test
	public void cancelNeedsAReasonThenCancels() throws Exception {
		Activity s = summary();
		Activity l = orderList(s, R.id.ll_unpay_order);
		int id = firstIn(1).getOrderId();
		int before = TestApp.quietRequestCount();
		// An empty reason shows the not_null_info toast, leaves the dialog open and sends nothing.
		// With a reason, the order moves to state 8.
		Dialog d = submit(row(l, 0), R.id.tvCancelButton, "", null);
		assertTrue(ShadowToast.showedToast(str(R.string.not_null_info)));
		assertTrue(d.isShowing());
		assertEquals(before, StubServer.requestCount());

		submit(row(l, 0), R.id.tvCancelButton, "out of stock", null);
		assertTrue(TestApp.waitForToast(str(R.string.submit_order_success)));
		waitState(id, 8);
	}

	@Test
	public void extraMoneyIsCheckedThenPutWithdrawnAndRefused() throws Exception {
		Activity s = summary();
		final Activity l = orderList(s, R.id.ll_filling_order);
		View r = row(l, 0);
		assertEquals(View.VISIBLE, r.findViewById(R.id.tvStartBalanceButton).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.tvToAcceptButton).getVisibility());
		final int id = firstIn(3).getOrderId();
		double price = firstIn(3).getPrice();
		int before = TestApp.quietRequestCount();
		// An empty amount and a bare "." both show not_null_money, and "0" shows not_zero_money.
		// None of the three sends a request.
		submit(r, R.id.tvStartBalanceButton, "rate", "");
		assertTrue(ShadowToast.showedToast(str(R.string.not_null_money)));
		submit(r, R.id.tvStartBalanceButton, "rate", "0");
		assertTrue(ShadowToast.showedToast(str(R.string.not_zero_money)));
		// The first not_null_money toast is cleared here, so the check after "." sees only the
		// toast from "." itself.
		ShadowToast.reset();
		submit(r, R.id.tvStartBalanceButton, "rate", ".");
		assertTrue(ShadowToast.showedToast(str(R.string.not_null_money)));
		assertEquals(before, StubServer.requestCount());

		submit(r, R.id.tvStartBalanceButton, "rate", "12.5");
		waitState(id, 4);
		// The extra amount is added to the line's price. For example, a price of 100 becomes
		// 112.5.
		assertEquals(price + 12.5, find(4, id).getPrice(), 0.001);

		// Withdraw it from the list of orders waiting for the extra money: a reason is needed.
		Activity w = orderList(s, R.id.ll_unpay_final_order);
		// The order now waits for the extra money. Withdrawing it also needs a reason and puts it
		// back in state 3.
		View wr = orderRowById(w, id);
		assertEquals(View.VISIBLE, wr.findViewById(R.id.tvCancelBalanceButton).getVisibility());
		before = TestApp.quietRequestCount();
		submit(wr, R.id.tvCancelBalanceButton, "", null);
		assertTrue(ShadowToast.showedToast(str(R.string.not_null_info)));
		assertEquals(before, StubServer.requestCount());
		submit(wr, R.id.tvCancelBalanceButton, "typo", null);
		waitState(id, 3);

		// Back in state 3 (a pull-down reloads the first list), close it without extra money.
		((ListBaseActivity) l).new LoadDatasTask().execute(Constants.LOAD_REFREASH);
		assertTrue(TestApp.waitFor(() -> orderRowById(l, id) != null));
		submit(orderRowById(l, id), R.id.tvNotBalanceButton, "no change", null);
		waitState(id, 5);
	}

	@Test
	public void returningToSummaryReloadsIt() throws Exception {
		ActivityController<LiveOrderActivity> c = Robolectric.buildActivity(LiveOrderActivity.class).setup();
		final Activity s = c.get();
		assertTrue(TestApp.waitFor(() -> text(s, R.id.tvAllOrderCount).equals("5")));
		placeOrder(201);
		// A pause and resume makes the summary load again, picking up the order placed meanwhile.
		c.pause().resume();
		assertTrue(TestApp.waitFor(() -> text(s, R.id.tvAllOrderCount).equals("6")));
		assertEquals("2", text(s, R.id.tvConfirmOrderCount));
	}

	@Test
	public void listPagesAndShowsTotal() throws Exception {
		// Six lines in all bring the total to 11. The first page shows 10, and the header shows
		// the server's total amount for the all-orders list.
		placeOrder(101, 102, 103, 201, 202);
		placeOrder(101);
		Activity s = summary();
		assertEquals("11", text(s, R.id.tvAllOrderCount));
		ListBaseActivity l = (ListBaseActivity) orderList(s, R.id.ll_all_order);
		assertEquals(10, rows(l));
		String total = String.valueOf(NetBiz.getLiveOrderList(0, 1, 10).getTotalAmount());
		View header = l.findViewById(R.id.tvTotalAmount);
		assertNotNull(header);
		assertEquals(total, ((TextView) header).getText().toString());

		// A failing page says so, and the next pull asks for that page again.
		StubServer.failNext("/api/provider/getMyOrderList");
		// get() waits for the background work, and idle then runs the result on the main thread.
		// After one failed page, the next pull loads that same page, the 11th line.
		l.new LoadDatasTask().execute(Constants.LOAD_MORE).get();
		TestApp.idle();
		assertTrue(ShadowToast.showedToast(str(R.string.net_err)));
		assertEquals(10, rows(l));
		ShadowToast.reset();
		l.new LoadDatasTask().execute(Constants.LOAD_MORE).get();
		TestApp.idle();
		assertEquals(11, rows(l));

		// A page the server refuses (signed out) adds nothing and is no error.
		LoginManager.getInstance().setLogout();
		l.new LoadDatasTask().execute(Constants.LOAD_MORE).get();
		TestApp.idle();
		assertFalse(ShadowToast.showedToast(str(R.string.net_err)));
		assertEquals(11, rows(l));
	}

	@Test
	public void failedLoadsSaySo() throws Exception {
		// The summary's first load fails and says so; so does the reload on return, whose indicator stops.
		StubServer.failNext("/api/provider/getMyOrderSummary");
		ActivityController<LiveOrderActivity> c = Robolectric.buildActivity(LiveOrderActivity.class).setup();
		assertTrue(TestApp.waitForToast(str(R.string.net_err)));
		ShadowToast.reset();
		StubServer.failNext("/api/provider/getMyOrderSummary");
		c.pause().resume();
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) c.get().findViewById(R.id.pull_scrollview);
		assertTrue(TestApp.waitForToast(str(R.string.net_err)));
		assertFalse(pull.isRefreshing());

		// A list whose first page failed still takes the orders of a later pull-up.
		ShadowToast.reset();
		// After a failed first page, a later pull-up must load without showing the error again.
		StubServer.failNext("/api/provider/getMyOrderList");
		ListBaseActivity l = TestApp.start(LiveOrderListActivity.class);
		assertTrue(TestApp.waitForToast(str(R.string.net_err)));
		ShadowToast.reset();
		l.new LoadDatasTask().execute(Constants.LOAD_MORE).get();
		TestApp.idle();
		assertFalse(ShadowToast.showedToast(str(R.string.net_err)));
	}

	@Test
	public void orderHelperOpensFromSummaryAndLoadsNothing() {
		Activity s = summary();
		// Opening the order helper sends no request and shows an empty list, and its return button
		// finishes it.
		int before = TestApp.quietRequestCount();
		TestApp.click(s, R.id.tv_order_helper);
		Activity h = TestApp.next(s);
		assertTrue(h instanceof OrderHelperActivity);
		assertEquals(0, rows(h));
		assertEquals(before, StubServer.requestCount());
		TestApp.click(h, R.id.btn_return);
		assertTrue(h.isFinishing());

		// The detail screen is given a product id and must stay open until its return button is
		// clicked.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), OrderHelperDetailActivity.class).putExtra("EXTRA_PRODUCT_ID", 101L);
		Activity d = TestApp.start(OrderHelperDetailActivity.class, it);
		assertFalse(d.isFinishing());
		TestApp.click(d, R.id.btn_return);
		assertTrue(d.isFinishing());
	}
}
