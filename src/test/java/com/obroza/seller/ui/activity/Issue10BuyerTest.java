/*
 * Exercises the buyer's screens against StubServer through Robolectric: the home page's slides,
 * flash sale, features and group buys, then search with its history, the product detail, and the
 * SKU popup that adds to the cart or buys now. Each test starts with a reset StubServer and nobody
 * signed in. Some tests sign in a seller through NetBiz just long enough to add or change a
 * product, then sign out again. Screens are driven by clicks and checked by looking for shown text
 * in the view tree, by the intents they start, and by reading the cart back through NetBiz.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.adapter.ImagePagerAdapter;
import com.obroza.seller.adv.Adv;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.AddProductEntity;
import com.obroza.seller.entity.CarEntity;
import com.obroza.seller.entity.ProductEntity;
import com.obroza.seller.ext.NoMoreException;
import com.obroza.seller.entity.ResultEn;
import com.obroza.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the buyer's screens, from browsing to the product detail and the cart. */
@RunWith(RobolectricTestRunner.class)
public class Issue10BuyerTest {

	@Before
	public void setUp() throws Exception {
		// init loads TestApp, whose static block starts StubServer before NetBiz is first used.
		TestApp.init();
		StubServer.reset();
		// Every test begins signed out; a test that needs a buyer or seller signs in itself.
		LoginManager.getInstance().setLogout();
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The shown TextView whose text contains the given text, or null. */
	private static TextView text(View v, String s) {
		// Depth-first search in child order. A TextView matches on a substring and only while
		// isShown, so text hidden by its own or an ancestor's visibility is skipped, and the first
		// match found wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s) && v.isShown()) {
			return (TextView) v;
		}
		// A TextView that does not match is not a ViewGroup, so the search ends there and answers
		// null for that branch.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static TextView waitText(Activity a, String s) {
		// waitFor idles the main looper until the text appears or its time runs out, and the
		// failure message names the text. The view is then looked up once more because the lambda
		// cannot hand it out.
		assertTrue("no text " + s, TestApp.waitFor(() -> text(a.getWindow().getDecorView(), s) != null));
		return text(a.getWindow().getDecorView(), s);
	}

	/** Clicks the product cell (id_ly / id_ly1) that shows the name, as a tap on it does. */
	private static void clickCell(Activity a, String name) {
		View v = waitText(a, name);
		// Climbs from the matched text to the cell container. The text must sit inside an id_ly or
		// id_ly1 view, or the climb reaches the window root and the cast fails.
		while (v.getId() != R.id.id_ly && v.getId() != R.id.id_ly1) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static Intent started(Activity a, Class<?> cls) {
		// getNextStartedActivity consumes the recorded intent, so a second call for the same start
		// sees the next one or null.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertNotNull(it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	private static PopupWindow popup() {
		// Used right after a click that opens the SKU popup, so the latest popup Robolectric
		// recorded is that one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void signIn(String account, String pwd) throws Exception {
		// A login answer of "0" counts as failure; any other answer counts as signed in.
		assertFalse("0".equals(NetBiz.login(account, pwd)));
	}

	/** The seller adds a product to the live on now (seed live 1), with two SKU rows. */
	private static String sellerAddsProduct(String name) throws Exception {
		// Adding a product needs a signed-in seller. The session is dropped at the end so the
		// calling test goes on as a signed-out buyer.
		signIn("seller01", "secret01");
		AddProductEntity p = new AddProductEntity();
		p.setProductType(2);
		p.setProductName(name);
		p.setImgList("/img/seed-p101a.png");
		p.setCategoryId(1);
		p.setLiveId(1);
		p.setPrice(25);
		p.setStocks(9);
		p.setInSale(1);
		// Each SKU list is a name, a colon and comma-separated values: two colours times two
		// sizes. pickAndBuy later picks the second value of each, which the cart test expects back
		// as 颜色:蓝 and 尺码:M.
		p.setSKU1NameList("颜色:红,蓝");
		p.setSKU2NameList("尺码:S,M");
		ResultEn r = NetBiz.addProduct(p);
		// The message is whatever NetBiz.getDescripe() holds, so a refused add shows that text.
		assertEquals(NetBiz.getDescripe(), 1, r.getCode());
		LoginManager.getInstance().setLogout();
		return name;
	}

	private static int productId(String name) throws Exception {
		// Relies on the given name being the first hit on page 1 of a search for it.
		return NetBiz.getSearch(1, null, name).get(0).getProductId();
	}

	private static void search(Activity s, String key) {
		TextView edit = (TextView) s.findViewById(R.id.edit_search);
		edit.setText(key);
		// Only an Enter key-down is sent, which the search screen acts on. idle then runs what it
		// posted to the main looper.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestApp.idle();
	}

	// ---- job 12: browse ----

	@Test
	public void homeShowsSlidesFlashSaleFeaturesAndGroupBuysAndEachOpensItsScreen() {
		BuyActivity home = TestApp.start(BuyActivity.class);
		// Waiting for a flash-sale name makes sure the home page's loads have arrived before the
		// slides are used.
		waitText(home, "资生堂 红腰子精华"); // flash sale: the seed's live products

		// The slide on show is the first one, and the next page the second: each opens its page titled by its name.
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.scroll_layout);
		String[] names = { "日本直邮周", "面膜节" };
		for (String name : names) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The page on show is the child whose left edge equals the pager's scroll offset.
				// Neighbouring pages kept by the pager sit at other offsets, so only the visible
				// one is clicked.
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					pager.getChildAt(i).performClick();
				}
			}
			Intent web = started(home, WebActivity.class);
			// The slide passes its name as the "name" extra, and the web page shows that name as
			// its title.
			assertEquals(name, web.getStringExtra("name"));
			Activity page = TestApp.start(WebActivity.class, web);
			assertEquals(name, ((TextView) page.findViewById(R.id.textView1)).getText().toString());
			// Moves to the next slide without animation, so on the next pass the scroll offset
			// already matches the new page.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			TestApp.idle();
		}

		// A flash-sale item opens its product, the strip's title the flash-sale list.
		((View) waitText(home, "资生堂 红腰子精华").getParent()).performClick();
		// 101 is the id the test expects for that flash-sale product. started also checks that the
		// intent targets DetailActivity.
		assertEquals(101, started(home, DetailActivity.class).getIntExtra("id", 0));
		home.findViewById(R.id.clock_hot).performClick();
		// The strip's title starts ClockActivity, which next builds and resumes so its list can be
		// checked.
		Activity clock = TestApp.next(home);
		assertTrue(clock instanceof ClockActivity);
		waitText(clock, "蔻驰");

		// A feature opens its products.
		home.findViewById(R.id.image4).performClick();
		Activity feature = TestApp.next(home);
		assertEquals("人气面膜", ((TextView) feature.findViewById(R.id.textView1)).getText().toString());
		waitText(feature, "兰芝");
		clickCell(feature, "资生堂");
		assertEquals(101, started(feature, DetailActivity.class).getIntExtra("id", 0));
	}

	private static int rows(ListView list) {
		// HeaderViewListAdapter counts header and footer views as items, so they are subtracted.
		// Two group buys shown two to a row give 1, and a third group buy makes it 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void homePullDownShowsANewGroupBuyWithoutRepeatingTheHeader() throws Exception {
		BuyActivity home = TestApp.start(BuyActivity.class);
		waitText(home, "资生堂 红腰子精华");
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.xlistview);
		ListView list = ptr.getRefreshableView();
		// Kept so the refresh can be checked not to add a second copy of the header.
		int headers = list.getHeaderViewsCount();
		assertEquals(1, rows(list)); // the seed's two group buys, two a row

		signIn("seller01", "secret01");
		AddProductEntity p = new AddProductEntity();
		p.setProductName("抹茶奇巧 团购");
		p.setImgList("/img/seed-p101a.png");
		p.setPrice(30);
		p.setStocks(9);
		p.setInSale(1);
		p.setDiscountType(3);
		// Start and end are given relative to now, one hour back and two days ahead, so the group
		// buy is running whenever the test runs.
		p.setDiscountStart("now-1h");
		p.setDiscountEnd("now+2d");
		p.setDiscountPrice(20);
		assertEquals(NetBiz.getDescripe(), 1, NetBiz.addProduct(p).getCode());
		LoginManager.getInstance().setLogout();

		// setRefreshing starts the pull-down reload as a drag would. waitFor then idles until the
		// new row arrives.
		ptr.setRefreshing();
		assertTrue(TestApp.waitFor(() -> rows(list) == 2));
		assertEquals(headers, list.getHeaderViewsCount());
	}

	@Test
	public void loopingSlidesOfTwoAdvertsShowAPageEach() {
		BuyActivity home = TestApp.start(BuyActivity.class);
		waitText(home, "资生堂 红腰子精华");
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.scroll_layout);
		List<Adv> two = new ArrayList<Adv>();
		for (String name : new String[] { "a", "b" }) {
			Adv adv = new Adv();
			adv.setMessage(name);
			two.add(adv);
		}
		// Two adverts with infinite looping, moved to a far position. The pager holds 3 children:
		// the page on show and one neighbour each side, as ViewPager keeps one offscreen page per
		// side by default, although only two adverts exist.
		pager.setAdapter(new ImagePagerAdapter(home, two).setInfiniteLoop(true));
		pager.setCurrentItem(1000, false);
		TestApp.idle();
		assertEquals(3, pager.getChildCount());
	}

	@Test
	public void flashSaleLaterPageAddsToTheListOrSaysThereIsNoMore() throws Exception {
		List<ProductEntity> first = NetBiz.getClockItems(1, null);
		int n = first.size();
		assertTrue(n > 0);
		try {
			// Page 2 has no flash-sale items. getClockItems signals this with NoMoreException and
			// must leave the list passed in unchanged, which is checked by its size.
			NetBiz.getClockItems(2, first);
			fail("no more flash-sale items");
		} catch (NoMoreException e) {
			assertEquals(n, first.size());
		}
	}

	@Test
	public void groupBuysListOnlyRunningGroupBuys() {
		Activity group = TestApp.start(GroupActivity.class, intent(GroupActivity.class).putExtra("url", "/img/x.png"));
		waitText(group, "兰芝");
		waitText(group, "澳佳宝");
		// A product whose name appears in the home flash sale must not be listed among running
		// group buys.
		assertNull(text(group.getWindow().getDecorView(), "资生堂"));
		clickCell(group, "澳佳宝");
		assertEquals(201, started(group, DetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void hotCategoryButtonOpensThatCategoryUnderItsName() {
		Activity hot = TestApp.start(HotActivity.class);
		waitText(hot, "花王");
		// The stand-in's category 1 is 美妆护肤 (beauty), with 面膜 (11) under it.
		View beauty = waitText(hot, "Beauty");
		((View) beauty.getParent()).findViewById(1).performClick();
		// Inside the row of the "Beauty" heading, the button's view id is the category id, so
		// findViewById(1) picks category 1.
		Intent it = started(hot, CategoryActivity.class);
		assertEquals(1, it.getIntExtra("category", 0));
		Activity cat = TestApp.start(CategoryActivity.class, it);
		assertEquals("Beauty", ((TextView) cat.findViewById(R.id.textView2)).getText().toString());
		waitText(cat, "兰芝"); // category 11 is a child of 1
		waitText(cat, "资生堂");
		// Products outside category 1 and its children must not show.
		assertNull(text(cat.getWindow().getDecorView(), "花王"));
	}

	@Test
	public void newsListShowsTheStandInNews() {
		Activity recent = TestApp.start(RecentActivity.class);
		waitText(recent, "补款功能说明");
		waitText(recent, "采购价变化时");
	}

	// ---- jobs 12 and 13: a product the seller added is found by search and its detail shows ----

	@Test
	public void sellersNewProductIsFoundBySearchAndItsDetailShows() throws Exception {
		// The seller puts the product on sale at price 25 with two SKU rows, then signs out before
		// the buyer searches.
		String name = sellerAddsProduct("抹茶奇巧 12枚");
		Activity s = TestApp.start(SearchActivity.class);
		search(s, "抹茶");
		Intent it = started(s, SearchListActivity.class);
		assertEquals("抹茶", it.getStringExtra("key"));
		Activity list = TestApp.start(SearchListActivity.class, it);
		waitText(list, "抹茶奇巧");
		// Only names that contain the key are listed, so seeded products without it are absent.
		assertNull(text(list.getWindow().getDecorView(), "资生堂"));
		clickCell(list, "抹茶奇巧");
		Activity detail = TestApp.next(list);
		assertTrue(detail instanceof DetailActivity);
		waitText(detail, name);
		// The price 25 the seller set is shown with two decimals.
		waitText(detail, "25.00");
		waitText(detail, "东京优选小铺");
	}

	@Test
	public void searchKeepsHistoryRefusesEmptyAndClears() {
		Activity s = TestApp.start(SearchActivity.class);
		// The baseline is taken once the screen's own start-up calls have stopped. History
		// handling and the empty-search refusal must then make no request at all.
		int before = TestApp.quietRequestCount();
		// An empty key gets the input_search toast and starts no screen.
		search(s, "");
		assertTrue(ShadowToast.showedToast(str(R.string.input_search)));
		assertNull(shadowOf(s).getNextStartedActivity());
		search(s, "面膜");
		search(s, "包");
		// Drops the search-list starts recorded by the two searches, so later checks see only new
		// ones.
		shadowOf(s).clearNextStartedActivities();

		// A second visit lists the history, newest first; a row searches again.
		Activity again = TestApp.start(SearchActivity.class);
		ListView history = (ListView) again.findViewById(R.id.listView1);
		assertEquals("包", history.getItemAtPosition(0));
		assertEquals("面膜", history.getItemAtPosition(1));
		// After the history rows comes the fixed item from R.string.ten_all, and clicking it
		// starts nothing.
		assertEquals(str(R.string.ten_all), history.getItemAtPosition(2));
		// Position 1 is the older entry, so clicking it searches again with that key.
		history.performItemClick(null, 1, 1);
		assertEquals("面膜", started(again, SearchListActivity.class).getStringExtra("key"));
		history.performItemClick(null, 2, 2);
		assertNull(shadowOf(again).getNextStartedActivity());

		// btnReset empties the history, leaving a single row with the no_search text.
		again.findViewById(R.id.btnReset).performClick();
		assertEquals(1, history.getCount());
		assertEquals(str(R.string.no_search), history.getItemAtPosition(0));
		// No request reached StubServer after the baseline, even with history shown, reused and
		// cleared.
		assertEquals(before, StubServer.requestCount());
	}

	// ---- job 13: the SKU popup, the cart and buy now ----

	private static DetailActivity detail(int id) {
		// Waits for a label the detail screen shows, so callers get a screen whose data has
		// loaded.
		DetailActivity d = TestApp.start(DetailActivity.class, intent(DetailActivity.class).putExtra("id", id));
		waitText(d, "商品总评");
		return d;
	}

	@Test
	public void detailPullDownReloadsWithoutRepeatingTheDetail() throws Exception {
		DetailActivity d = detail(101);
		PullToRefreshListView ptr = (PullToRefreshListView) d.findViewById(R.id.xlistview);
		// Kept to check that the refresh does not add the detail header again.
		int headers = ptr.getRefreshableView().getHeaderViewsCount();
		signIn("seller01", "secret01");
		// The product is renamed on the server between the first load and the refresh.
		assertEquals(1, NetBiz.modifyProductDescript(101, "10001", "资生堂 新版精华").getCode());
		LoginManager.getInstance().setLogout();
		ptr.setRefreshing();
		waitText(d, "资生堂 新版精华");
		// The new name can show before the refresh has ended. Waiting for isRefreshing to turn
		// false lets the reload finish before checking that the old name is gone and that the
		// header count is unchanged.
		assertTrue(TestApp.waitFor(() -> !ptr.isRefreshing()));
		assertNull(text(d.getWindow().getDecorView(), "红腰子"));
		assertEquals(headers, ptr.getRefreshableView().getHeaderViewsCount());
	}

	/** Picks the second value of each SKU row, count 2, and presses buy. */
	private static void pickAndBuy(PopupWindow p) {
		View v = p.getContentView();
		// sku_t1_i2 and sku_t2_i2 are the second values of the first and second SKU rows, and
		// button_a raises the count from 1 to 2.
		v.findViewById(R.id.sku_t1_i2).performClick();
		v.findViewById(R.id.sku_t2_i2).performClick();
		v.findViewById(R.id.button_a).performClick();
		assertEquals("2", ((TextView) v.findViewById(R.id.text_count)).getText().toString());
		v.findViewById(R.id.buy).performClick();
	}

	private static CarEntity cartLine(String name) throws Exception {
		// An empty cart comes back as null rather than an empty list, so the loop is skipped and
		// null is answered.
		List<CarEntity> cart = NetBiz.getShoppingCarList();
		if (cart != null) {
			for (CarEntity c : cart) {
				if (name.equals(c.getProductName())) {
					return c;
				}
			}
		}
		return null;
	}

	@Test
	public void signedInBuyerAddsTheChosenSkuToTheCart() throws Exception {
		String name = sellerAddsProduct("抹茶奇巧 12枚");
		// The buyer signs in through NetBiz before the detail starts, so the popup adds to this
		// account's cart.
		signIn("buyer01", "secret02");
		DetailActivity d = detail(productId(name));
		TestApp.click(d, R.id.btn_join);
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		// The popup's first SKU row is labelled with the name part of the first SKU list the
		// seller set.
		assertEquals("颜色", ((TextView) p.getContentView().findViewById(R.id.id_sku1)).getText().toString());
		pickAndBuy(p);
		assertTrue(TestApp.waitForToast(str(R.string.add_car_ok)));
		// Exactly one toast was shown: choosing both values must land on an existing SKU without
		// any error toast on the way.
		assertEquals(1, ShadowToast.shownToastCount()); // no SKU error on the way to the match
		assertFalse(p.isShowing());
		CarEntity line = cartLine(name);
		assertNotNull(line);
		assertEquals(2, line.getCount());
		// The stored SKU text is the failure message, so a mismatch shows what the cart holds.
		assertTrue(line.getSkuInfoList(), line.getSkuInfoList().contains("颜色:蓝"));
		assertTrue(line.getSkuInfoList(), line.getSkuInfoList().contains("尺码:M"));
	}

	/** The word drawn over a popup control. */
	private static String word(View control) {
		// Each control sits in a group whose second child is the TextView carrying its label.
		return ((TextView) ((ViewGroup) control.getParent()).getChildAt(1)).getText().toString();
	}

	@Test
	public void popupControlsShowTheirWordsAndDoWhatTheySay() {
		DetailActivity d = detail(101);
		TestApp.click(d, R.id.btn_join);
		PopupWindow p = popup();
		View v = p.getContentView();
		TextView count = (TextView) v.findViewById(R.id.text_count);
		assertEquals("+", word(v.findViewById(R.id.button_a)));
		v.findViewById(R.id.button_a).performClick();
		// The count starts at 1: plus makes it 2 and minus brings it back to 1.
		assertEquals("2", count.getText().toString());
		assertEquals("-", word(v.findViewById(R.id.button_m)));
		v.findViewById(R.id.button_m).performClick();
		assertEquals("1", count.getText().toString());
		assertEquals("×", word(v.findViewById(R.id.imageView1)));
		v.findViewById(R.id.imageView1).performClick();
		assertFalse(p.isShowing());
	}

	@Test
	public void signedOutAddGoesToTheDeviceCartAndBuyNowAsksToSignIn() throws Exception {
		// A signed-out cart belongs to the device (its Android ID), which Robolectric leaves unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-10");
		DetailActivity d = detail(101);
		// Signed out, btn_sale starts LoginActivity with flag 1 instead of opening the popup.
		TestApp.click(d, R.id.btn_sale);
		Intent login = started(d, LoginActivity.class);
		assertEquals(1, login.getIntExtra("flag", 0));

		TestApp.click(d, R.id.btn_join);
		// Buy is pressed without picking anything, and the line still gets the product's 容量:50ml
		// SKU with count 1.
		popup().getContentView().findViewById(R.id.buy).performClick();
		assertTrue(TestApp.waitForToast(str(R.string.add_car_ok)));
		// The cart is read back signed out, so it is the device cart under the Android ID set
		// above.
		CarEntity line = cartLine("资生堂 红腰子精华 肌底液");
		assertNotNull(line);
		assertEquals(1, line.getCount());
		assertEquals("容量:50ml", line.getSkuInfoList());
	}

	@Test
	public void buyNowOpensCheckoutWithTheCostOfTheChosenCount() throws Exception {
		String name = sellerAddsProduct("抹茶奇巧 12枚");
		signIn("buyer01", "secret02");
		DetailActivity d = detail(productId(name));
		TestApp.click(d, R.id.btn_sale);
		pickAndBuy(popup());
		// Checkout starts only after work off the click ends. peek waits for it without consuming
		// the intent, which started then takes.
		assertTrue(TestApp.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null));
		Intent it = started(d, CartDetailActivity.class);
		// Two units at 25 give a cost of 50.00, and select holds the cart id of the line just
		// created.
		assertEquals("50.00", it.getStringExtra("cost"));
		assertEquals(String.valueOf(cartLine(name).getShoppingCarId()), it.getStringExtra("select"));
	}

	@Test
	public void flashSaleBuyButtonAddsTheRowsProduct() throws Exception {
		signIn("buyer01", "secret02");
		Activity clock = TestApp.start(ClockActivity.class);
		View buy = (View) waitText(clock, "蔻驰").getParent();
		// Climbs from the name to the first ancestor that contains the row's buy button.
		while (buy.findViewById(R.id.id_go_buy) == null) {
			buy = (View) buy.getParent();
		}
		buy.findViewById(R.id.id_go_buy).performClick();
		PopupWindow p = popup();
		// The popup's title shows the product of the row whose button was clicked.
		assertEquals("蔻驰 经典托特包", ((TextView) p.getContentView().findViewById(R.id.id_title)).getText().toString());
		p.getContentView().findViewById(R.id.sku_t1_i2).performClick();
		p.getContentView().findViewById(R.id.buy).performClick();
		assertTrue(TestApp.waitForToast(str(R.string.add_car_ok)));
		// The second colour picked in the popup is what the cart line records.
		assertEquals("颜色:棕", cartLine("蔻驰 经典托特包").getSkuInfoList());
	}
}
