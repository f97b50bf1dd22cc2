/*
 * Robolectric tests for the seller's live screens, run against the stub server. Before each test,
 * the seller signs in through the login screen. Each test then moves from screen to screen with
 * TestApp.start and TestApp.next, and waits on list contents with TestApp.waitFor. Rows come from
 * the ListView inside the PullToRefreshListView, laid out so that every row exists as a child. A
 * picker screen's result is handed back to its caller with receiveResult. The Media provider
 * serves fake MediaStore images to the album picker. Each test ends by checking what the server
 * stored through NetBiz.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.photoaibum.PhotoAlbumActivity;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.LiveEntity;
import com.obroza.seller.util.ApiUtil;
import com.obroza.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5, 6 and 7: the seller's lives, one live and its products, adding a product. */
@RunWith(RobolectricTestRunner.class)
public class Issue7LiveTest {

	/**
	 * Runs before every test, so each one starts from a reset stub server with the seller already
	 * signed in.
	 */
	@Before
	public void setUp() throws Exception {
		signIn();
	}

	/**
	 * The stub server is reset before the login, so the login and every later request see the
	 * seeded data. A login screen that is finishing is taken as a successful sign-in.
	 * Issue8OrdersTest reuses the static helpers here, such as openLive, list and clickIn.
	 */
	static void signIn() throws Exception {
		TestApp.init();
		StubServer.reset();
		Activity login = TestApp.start(LoginActivity.class);
		TestApp.type(login, R.id.edit_name, "seller01");
		TestApp.type(login, R.id.edit_pwd, "secret01");
		TestApp.click(login, R.id.btn_login);
		assertTrue(TestApp.waitFor(login::isFinishing));
	}

	/**
	 * Adapter positions of this ListView count the library's header views, which the helpers below
	 * subtract or add.
	 */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.xlistview)).getRefreshableView();
	}

	/** The row of adapter position pos as the list shows it (the list laid out tall enough for all). */
	static View row(Activity a, int pos) {
		// Without a measure and layout pass, the ListView has no child views and getChildAt
		// returns null. The fixed 8000-pixel height makes room for every row. The child index
		// shifts by headers and by the first visible position. For example, with one header and
		// first visible 0, pos 2 is child 3.
		ListView lv = list(a);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/**
	 * Counts only data rows. Before the first load the adapter is null and this is false, so
	 * waitFor keeps polling.
	 */
	static boolean rows(Activity a, int n) {
		ListView lv = list(a);
		return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
	}

	static void tapRow(Activity a, int pos) {
		// The position passed to performItemClick includes the headers, as the list's own click
		// would, while the id is the bare data position.
		list(a).performItemClick(row(a, pos), pos + list(a).getHeaderViewsCount(), pos);
		TestApp.idle();
	}

	static void clickIn(Activity a, int pos, int id) {
		row(a, pos).findViewById(id).performClick();
		TestApp.idle();
	}

	static String text(Activity a, int pos, int id) {
		return ((TextView) row(a, pos).findViewById(id)).getText().toString();
	}

	/** Types into the open edit dialog (null: just the open question) and presses OK. */
	static void ok(String typed) {
		// Only an edit dialog has the et_text field. Confirm-only dialogs are called with null so
		// that lookup is skipped.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (typed != null) {
			((TextView) d.findViewById(R.id.et_text)).setText(typed);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	/** Hands the picker's answer back to the screen that started it, as Android does. */
	static void answer(Activity caller, Activity picker) {
		// The picker's own starting intent identifies which startActivityForResult request is
		// being answered. This lets the caller's onActivityResult see the matching request code,
		// along with the code and data the picker set before finishing.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		TestApp.idle();
	}

	/** Opens the brand picker from the caller, ticks the brands at the given positions, confirms. */
	static Activity brands(Activity caller, View open, int... picks) {
		open.performClick();
		TestApp.idle();
		// The brand list is loaded from the server and holds 14 rows in the seed. Picks are data
		// positions without headers, and each tap toggles that brand.
		final Activity brands = TestApp.next(caller);
		assertTrue(TestApp.waitFor(() -> rows(brands, 14)));
		for (int p : picks) {
			tapRow(brands, p);
		}
		return brands;
	}

	/** Now in Beijing time (the server's), moved by some hours. */
	static Calendar beijing(int addHours) {
		// Uses the server's zone so the picked date and time match the server's clock. For
		// example, beijing(-1) is an hour before now and beijing(5) is five hours after.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		c.add(Calendar.HOUR_OF_DAY, addHours);
		return c;
	}

	static void pickTime(Activity a, int rowId, Calendar c) {
		// Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it is passed
		// unchanged. Seconds are not set, because the pickers have none.
		TestApp.click(a, rowId);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.dpDatePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker tp = (TimePicker) d.findViewById(R.id.tpTimePicker);
		tp.setHour(c.get(Calendar.HOUR_OF_DAY));
		tp.setMinute(c.get(Calendar.MINUTE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
	}

	static File image(File f) throws Exception {
		// Creates the parent directories so files under a new folder such as dcim can be written.
		// The 8x8 PNG is only there to give a valid image file.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Writes the photo where the camera was told to, and answers OK without data, as cameras do. */
	static void takePhoto(Activity a) throws Exception {
		takePhoto(a, null);
	}

	static void takePhoto(Activity a, Intent answer) throws Exception {
		// peekNextStartedActivityForResult leaves the request in place, so receiveResult can still
		// match it afterwards. The EXTRA_OUTPUT Uri is read with getPath, so it must be a
		// file-path Uri. The photo is written there before the result arrives, because the screen
		// reads it from that path.
		Intent capture = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		image(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, answer);
		TestApp.idle();
	}

	/** The device's images as MediaStore lists them: one album of n new pictures. */
	public static class Media extends ContentProvider {
		/**
		 * This list is static, so it keeps its contents from one test to the next until holds
		 * clears it.
		 */
		static final List<String> files = new ArrayList<String>();

		static void holds(int n) throws Exception {
			// Registers the provider and grants READ_MEDIA_IMAGES before the files are written. It
			// then writes p0.png to p(n-1).png in the cache dir. With n = 2, the query returns two
			// rows.
			Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
			files.clear();
			for (int i = 0; i < n; i++) {
				files.add(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dcim/p" + i + ".png")).getPath());
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The projection must not be null, because its length sizes each row. The DATA column
			// gets the file path and every other requested column gets "Camera", so all rows fall
			// into one album.
			MatrixCursor c = new MatrixCursor(projection);
			for (String f : files) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? f : "Camera";
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static <T extends View> T find(View v, Class<T> cls, String text) {
		// Searches depth-first and returns the first match. Only the view itself is checked for
		// visibility, so children of an invisible group are still searched. A non-null text casts
		// the view to TextView, so it may only be used with TextView classes such as Button.
		if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE
				&& (text == null || ((TextView) v).getText().toString().startsWith(text))) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls, text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** In the photo album the screen opened: the first album, tick every picture, Done. */
	static void pickFromAlbum(Activity a) {
		// The album screen is a library activity without shown ids, so its views are found by type
		// and by the Done label. Clicking album 0 fills the grid, and then every grid item is
		// ticked.
		Activity album = TestApp.next(a);
		assertTrue(album instanceof PhotoAlbumActivity);
		View root = album.getWindow().getDecorView();
		ListView albums = find(root, ListView.class, null);
		albums.performItemClick(albums, 0, 0);
		GridView grid = find(root, GridView.class, null);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.performItemClick(grid, i, i);
		}
		find(root, Button.class, "Done").performClick();
		answer(a, album);
	}

	static int pictures(Activity a, int pos) {
		// The number of picture views the row shows for its product.
		return ((ViewGroup) row(a, pos).findViewById(R.id.clock_hot_layout)).getChildCount();
	}

	static void pullDown(Activity a) {
		((PullToRefreshListView) a.findViewById(R.id.xlistview)).setRefreshing();
	}

	/** LiveActivity, then the live at list position pos (seed: 0 = not started, 2 = on). */
	static Activity openLive(int pos, int products) {
		// The seed holds three lives. The products count is the row count to wait for on the
		// detail screen, and the wait fails the test if that count never appears.
		final Activity live = TestApp.start(LiveActivity.class);
		assertTrue(TestApp.waitFor(() -> rows(live, 3)));
		tapRow(live, pos);
		final Activity detail = TestApp.next(live);
		assertTrue(detail instanceof LiveDetailActivity);
		assertTrue(TestApp.waitFor(() -> rows(detail, products)));
		return detail;
	}

	static LiveEntity storedLive(String content) throws Exception {
		// Only page 1, up to 100 lives, is searched. The method returns null if no live has this
		// content.
		for (LiveEntity l : NetBiz.getMyLiveItems(1, 100)) {
			if (content.equals(l.getLiveContent())) {
				return l;
			}
		}
		return null;
	}

	static String details(int productId) throws Exception {
		// The raw response body of the product details call. Tests search it for the text they
		// expect.
		return ApiUtil.doPost(NetBiz.getBaseUrl() + "/api/products/getProductDetails?ProductId=" + productId);
	}

	@Test
	public void createdLiveAppearsInTheList() throws Exception {
		// Walks from the live tab through the whole create form, then checks both the stored live
		// and the refreshed list.
		Activity main = TestApp.start(MainActivity.class);
		assertTrue(TestApp.waitForMain(main));
		TestApp.click(main, R.id.tab_live);
		final Activity live = TestApp.next(main);
		assertTrue(TestApp.waitFor(() -> rows(live, 3)));

		TestApp.click(live, R.id.tvCreateLiveButton);
		final Activity create = TestApp.next(live);
		assertTrue(create instanceof CreateLiveActivity);
		TestApp.type(create, R.id.etLiveContent, "Ginza evening sale");
		TestApp.type(create, R.id.etMall, "Ginza Six");
		// Brand at position 13 of the 14, then kind at position 1 of the 8 below. The text each
		// choice fills in is asserted from the seed.
		Activity brands = brands(create, create.findViewById(R.id.rlBrand), 13);
		TestApp.click(brands, R.id.tv_confirm);
		answer(create, brands);
		assertEquals("无印良品 MUJI", ((TextView) create.findViewById(R.id.tvBrands)).getText().toString());
		TestApp.click(create, R.id.rlKindContainer);
		final Activity kinds = TestApp.next(create);
		assertTrue(TestApp.waitFor(() -> rows(kinds, 8)));
		tapRow(kinds, 1);
		TestApp.click(kinds, R.id.tv_confirm);
		answer(create, kinds);
		assertEquals("服饰鞋包", ((TextView) create.findViewById(R.id.tvKinds)).getText().toString());
		// The begin time is an hour in the past and the end time five hours ahead, which is why
		// the new live shows as on at the end.
		pickTime(create, R.id.rlBeginTimePicker, beijing(-1));
		pickTime(create, R.id.rlEndTimePicker, beijing(5));
		// Once the location lookup has ended, the progress dialog closes only when the upload is done.
		assertTrue(TestApp.waitFor(() -> ((TextView) create.findViewById(R.id.tvLoadingDES)).length() > 0));
		TestApp.click(create, R.id.ivMallPreview);
		TestApp.click(create, R.id.tv_take_photo);
		// The mall photo is uploaded from the camera file written by takePhoto.
		takePhoto(create);
		assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

		TestApp.click(create, R.id.tv_create);
		assertTrue(TestApp.waitFor(create::isFinishing));
		LiveEntity stored = storedLive("Ginza evening sale");
		assertEquals("Ginza Six", stored.getMallName());
		// The stored mall photo must point at an uploaded image path, which shows the upload
		// reached the server.
		assertTrue(stored.getMallPhoto(), stored.getMallPhoto().contains("/img/product-"));
		// After creating, the screen starts a camera screen carrying the new live's id. The create
		// screen's result is then handed to the live list, which reloads to four lives.
		Activity camera = TestApp.next(create);
		assertEquals(stored.getLiveId(), camera.getIntent().getIntExtra("EXTRA_LIVE_ID", 0));
		answer(live, create);
		assertTrue(TestApp.waitFor(() -> rows(live, 4)));
		assertEquals("Ginza evening sale", text(live, 0, R.id.tv_live));
		assertEquals(live.getString(R.string.live_on), text(live, 0, R.id.tv_state));
	}

	@Test
	public void liveDetailCountsDownListsProductsAndEnds() throws Exception {
		// Seed position 2 is the live that is on, and it has three products.
		final Activity detail = openLive(2, 3);
		final TextView time = (TextView) detail.findViewById(R.id.tv_live_time);
		// The countdown must read between 21:00:00 and 22:59:59 of remaining time. The seed's end
		// time puts it there.
		assertTrue(time.getText().toString(), time.getText().toString().matches("2[12]:[0-5]\\d:[0-5]\\d"));
		assertTrue(text(detail, 0, R.id.title_txt).endsWith("资生堂 红腰子精华 肌底液"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_add_product).getVisibility());

		// Closing the live needs a confirmation. After it, the countdown shows the closed text and
		// the add-product button is hidden. The server then stores state 2 for that live.
		detail.findViewById(R.id.tv_close_live).performClick();
		ok(null);
		assertTrue(TestApp.waitForToast(detail.getString(R.string.close_live_success)));
		assertEquals(detail.getString(R.string.live_close), time.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_add_product).getVisibility());
		assertEquals(2, storedLive("新宿药妆店直播扫货").getState());
	}

	@Test
	public void productDialogEditsReachTheServerAndShow() throws Exception {
		// Each dialog edit is followed by a wait for the row to show the new value after the
		// server answers.
		final Activity detail = openLive(2, 3);
		clickIn(detail, 0, R.id.tv_edit_stock);
		ok("9");
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.stock_num_txt).equals("9")));
		clickIn(detail, 0, R.id.tv_edit_name);
		ok("Red serum");
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.title_txt).endsWith("Red serum")));
		assertEquals(detail.getString(R.string.product_live_off), text(detail, 0, R.id.tv_off_sale));
		clickIn(detail, 0, R.id.tv_off_sale);
		ok(null);
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.tv_off_sale).equals(detail.getString(R.string.product_live_on))));
		// Row 2 is not on top. Putting it on top moves that product to row 0, whose button then
		// offers to cancel top.
		assertEquals(detail.getString(R.string.product_is_top), text(detail, 2, R.id.tv_edit_top));
		clickIn(detail, 2, R.id.tv_edit_top);
		ok(null);
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.title_txt).endsWith("纸尿裤")));
		assertEquals(detail.getString(R.string.product_cancel_top), text(detail, 0, R.id.tv_edit_top));
	}

	@Test
	public void productPickerEditsReachTheServerAndShow() throws Exception {
		final Activity detail = openLive(2, 3);
		// Brand at position 4 and category at position 5. The SKU screen then sets colours and a
		// size for product 101.
		Activity brands = brands(detail, row(detail, 0).findViewById(R.id.tv_edit_brand), 4);
		TestApp.click(brands, R.id.tv_confirm);
		answer(detail, brands);
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.tvBrand).contains("Laneige")));

		clickIn(detail, 0, R.id.tv_edit_category);
		final Activity kinds = TestApp.next(detail);
		assertTrue(TestApp.waitFor(() -> rows(kinds, 8)));
		tapRow(kinds, 5);
		TestApp.click(kinds, R.id.tv_confirm);
		answer(detail, kinds);
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.tvCategory).contains("家居日用")));

		clickIn(detail, 0, R.id.tv_edit_sku);
		Activity sku = TestApp.next(detail);
		TestApp.type(sku, R.id.et_color, "红,蓝");
		TestApp.type(sku, R.id.et_size, "M");
		TestApp.click(sku, R.id.tv_confirm);
		answer(detail, sku);
		assertTrue(TestApp.waitForToast(detail.getString(R.string.update_product_success)));
		// The brand and category edits showed that toast too: wait for the server.
		assertTrue(TestApp.waitFor(() -> details(101).contains("颜色:蓝,容量:M")));

		// Adds one camera photo to the first product. After a pull-down reload, its row must show
		// three pictures.
		clickIn(detail, 0, R.id.tv_add_pic);
		Activity camera = TestApp.next(detail);
		TestApp.click(camera, R.id.iv_camera);
		takePhoto(camera);
		TestApp.click(camera, R.id.iv_nextStep);
		assertTrue(TestApp.waitFor(camera::isFinishing));
		pullDown(detail);
		assertTrue(TestApp.waitFor(() -> pictures(detail, 0) == 3));
	}

	@Test
	public void productAddedFromTheAlbumAppearsInItsLive() throws Exception {
		// Two device images, both ticked in the album, become the new product's two pictures.
		Media.holds(2);
		final Activity detail = openLive(2, 3);
		TestApp.click(detail, R.id.tv_add_product);
		final Activity camera = TestApp.next(detail);
		TestApp.click(camera, R.id.iv_takeLocalPhoto);
		pickFromAlbum(camera);
		assertEquals(2, ((ViewGroup) camera.findViewById(R.id.preview_layout)).getChildCount());
		TestApp.click(camera, R.id.iv_nextStep);
		assertTrue(TestApp.waitFor(camera::isFinishing));

		final Activity form = TestApp.next(camera);
		assertTrue(form instanceof CreateProductActivity);
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.ll_pic)).getChildCount());
		// The live is on: the notice shows and the product starts off the shelf.
		assertEquals(View.VISIBLE, form.findViewById(R.id.tv_content).getVisibility());
		// While the live is on, a new product starts off the shelf, as the notice says.
		assertFalse(((ToggleButton) form.findViewById(R.id.product_onshelf)).isChecked());
		TestApp.type(form, R.id.product_description, "Matcha kit");
		TestApp.type(form, R.id.product_price, "88.5");
		TestApp.type(form, R.id.product_stock, "6");
		TestApp.type(form, R.id.etlimitsForBuy, "2");
		TestApp.click(form, R.id.rlSpecification);
		Activity sku = TestApp.next(form);
		TestApp.type(sku, R.id.et_color, "绿");
		TestApp.type(sku, R.id.et_size, "L");
		TestApp.click(sku, R.id.tv_confirm);
		answer(form, sku);
		assertEquals(form.getString(R.string.sku_color, "绿"), ((TextView) form.findViewById(R.id.tv_color)).getText().toString());
		Activity brands = brands(form, form.findViewById(R.id.relaBrand), 11);
		TestApp.click(brands, R.id.tv_confirm);
		answer(form, brands);
		TestApp.click(form, R.id.submit);
		assertTrue(TestApp.waitFor(form::isFinishing));

		// After the form finishes, a pull-down reload lists four products. The new one is expected
		// at position 1 with the typed values and the brand picked at position 11.
		pullDown(detail);
		assertTrue(TestApp.waitFor(() -> rows(detail, 4)));
		assertEquals("Matcha kit", text(detail, 1, R.id.title_txt));
		assertEquals("88.5", text(detail, 1, R.id.price_txt));
		assertEquals(2, pictures(detail, 1));
		assertTrue(text(detail, 1, R.id.tvBrand).endsWith("Swisse"));
		assertEquals(detail.getString(R.string.product_live_on), text(detail, 1, R.id.tv_off_sale));
	}
}
