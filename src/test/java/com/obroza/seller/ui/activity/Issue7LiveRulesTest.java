/*
 * Checks what the live, product, photo and brand screens refuse and where their limits lie under
 * Robolectric, with each test signed in by the signIn helper statically imported from
 * Issue7LiveTest, which also supplies openLive, pickTime, takePhoto, clickIn, rows and the other
 * shared steps. Data a test needs is added directly through NetBiz (addLive, addProduct,
 * setLiveEnd) before the screens are opened, so the list and detail screens load it from
 * StubServer. The form tests compare StubServer's request count with a baseline to show that bad
 * input is refused on the device. They then submit input that passes the local checks but is
 * refused, to show that the refusal message is displayed.
 */
package com.obroza.seller.ui.activity;

import static com.obroza.seller.ui.activity.Issue7LiveTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.config.Constants;
import com.obroza.seller.entity.AddProductEntity;
import com.obroza.seller.entity.LiveCreateEntity;
import com.obroza.seller.ui.activity.base.ListBaseActivity;
import com.obroza.stub.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules jobs 5 to 7 rest on: what the forms and pickers refuse, limits, paging, states. */
@RunWith(RobolectricTestRunner.class)
public class Issue7LiveRulesTest {

	@Before
	public void setUp() throws Exception {
		signIn();
	}

	/**
	 * Formats the resource with args the way a screen would, then asks whether that exact text
	 * appeared in any toast since the last reset.
	 */
	private static boolean toast(Activity a, int id, Object... args) {
		return ShadowToast.showedToast(a.getString(id, args));
	}

	private static String at(int hours) {
		// Formats the time that beijing returns for the hour offset as year/month/day hour:minute,
		// with seconds fixed at 00. Each %< reuses the same argument.
		return String.format("%tY/%<tm/%<td %<tH:%<tM:00", beijing(hours));
	}

	private static void addLive(String content, int fromHours, int toHours) throws Exception {
		// Creates a live through NetBiz without the form, and a code of 1 counts as success.
		LiveCreateEntity l = new LiveCreateEntity();
		l.setLiveContent(content);
		l.setMallName("Laforet");
		l.setLiveBeginDate(at(fromHours));
		l.setLiveEndDate(at(toHours));
		assertEquals(1, NetBiz.addLive(l).getCode());
	}

	@Test
	public void createLiveRefusesBadFormsAndShowsTheServersReason() throws Exception {
		Activity create = TestApp.start(CreateLiveActivity.class);
		int before = TestApp.quietRequestCount();
		// Content of 41 characters is refused with out_max_length_create_live.
		TestApp.type(create, R.id.etLiveContent, "12345678901234567890123456789012345678901");
		TestApp.type(create, R.id.etMall, "Ginza Six");
		TestApp.click(create, R.id.tv_create);
		assertTrue(toast(create, R.string.out_max_length_create_live));
		TestApp.type(create, R.id.etLiveContent, "Ginza evening sale");
		TestApp.type(create, R.id.etMall, "");
		TestApp.click(create, R.id.tv_create);
		// An empty mall is refused with not_null, and neither refusal sends a request.
		assertTrue(toast(create, R.string.not_null));
		assertEquals(before, StubServer.requestCount());

		// The seed seller may type the address: empty is refused, typed text replaces the located one.
		TestApp.click(create, R.id.tv_can_change_addr);
		// The address dialog is the latest dialog shown.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_submit).performClick();
		// Submitting an empty address is refused with no_addresss.
		assertTrue(toast(create, R.string.no_addresss));
		((TextView) d.findViewById(R.id.et_address)).setText("銀座6-10-1");
		d.findViewById(R.id.tv_submit).performClick();
		assertEquals("銀座6-10-1", ((TextView) create.findViewById(R.id.tvLoadingDES)).getText().toString());

		pickTime(create, R.id.rlBeginTimePicker, beijing(3));
		// tv_hint becomes visible once a begin time is picked.
		assertEquals(View.VISIBLE, create.findViewById(R.id.tv_hint).getVisibility());
		// The end time is set before the begin time. With the mall filled again, the create is
		// refused with that message and the screen stays open.
		pickTime(create, R.id.rlEndTimePicker, beijing(2));
		TestApp.type(create, R.id.etMall, "Ginza Six");
		TestApp.click(create, R.id.tv_create);
		assertTrue(TestApp.waitForToast("The end time must come after the start time."));
		assertFalse(create.isFinishing());
	}

	@Test
	public void productFormRefusesBadInputBeforeAnyCall() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CreateProductActivity.class)
				.putExtra("EXTRA_LIVE_ID", 1).putExtra("EXTRA_LIVE_STATE", 1);
		Activity form = TestApp.start(CreateProductActivity.class, it);
		int before = TestApp.quietRequestCount();
		// A lone '.' price counts as zero, as does '0'. The toast is reset between them so the
		// second check sees a new toast.
		TestApp.type(form, R.id.product_price, ".");
		TestApp.click(form, R.id.submit);
		assertTrue(toast(form, R.string.not_zero));
		ShadowToast.reset();
		TestApp.type(form, R.id.product_price, "0");
		TestApp.click(form, R.id.submit);
		assertTrue(toast(form, R.string.not_zero));
		TestApp.type(form, R.id.product_price, "12");
		TestApp.type(form, R.id.product_stock, "0");
		TestApp.click(form, R.id.submit);
		// A stock of 0 has its own message.
		assertTrue(toast(form, R.string.not_zero_stock));
		TestApp.type(form, R.id.product_stock, "3");
		TestApp.click(form, R.id.submit);
		// A valid price and stock still need a picture.
		assertTrue(toast(form, R.string.no_pic));
		assertEquals(before, StubServer.requestCount());

		// A picture URL in the intent gets the form past the picture check. The next refusal,
		// create_product_args_error, is cleared by typing a purchase limit.
		form = TestApp.start(CreateProductActivity.class, it.putExtra("EXTRA_PIC_URLS", "/img/seed-p101a.png"));
		TestApp.type(form, R.id.product_price, "12");
		TestApp.type(form, R.id.product_stock, "3");
		TestApp.click(form, R.id.submit);
		assertTrue(toast(form, R.string.create_product_args_error));
		// A limit of 0 passes the local checks, so the request goes out and a missing description
		// is refused.
		TestApp.type(form, R.id.etlimitsForBuy, "0");
		TestApp.click(form, R.id.submit);
		assertTrue(TestApp.waitForToast("Describe the product."));
		assertFalse(form.isFinishing());
		// No spec was chosen: the spec names name no value.
		assertEquals("颜色:", StubServer.lastParam("/api/products/addProduct", "SKU1NameList"));
	}

	@Test
	public void photoScreensUseTheirFileWhenTheCameraGivesNoUriAndSayWhenStorageIsMissing() throws Exception {
		// The camera answers with an intent that holds no uri: each screen takes the file it named.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("EXTRA_LIVE_ID", 2);
		Activity camera = TestApp.start(CameraActivity.class, it);
		TestApp.click(camera, R.id.iv_camera);
		takePhoto(camera, new Intent());
		// One preview shows the screen used its own file.
		assertEquals(1, ((ViewGroup) camera.findViewById(R.id.preview_layout)).getChildCount());

		it = new Intent(RuntimeEnvironment.getApplication(), CreateProductActivity.class).putExtra("EXTRA_LIVE_ID", 1);
		final Activity form = TestApp.start(CreateProductActivity.class, it);
		TestApp.click(form, R.id.tv_take_photo);
		takePhoto(form, new Intent());
		// The uploaded photo joins the product's pictures.
		assertTrue(TestApp.waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll_pic)).getChildCount() == 1));

		Activity create = TestApp.start(CreateLiveActivity.class);
		TestApp.click(create, R.id.tv_take_photo);
		takePhoto(create, new Intent());

		Activity me = TestApp.start(MeActivity.class);
		me.findViewById(R.id.iv_user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		takePhoto(me, new Intent());
		// The saved-picture toast shows MeActivity also used its own file.
		assertTrue(TestApp.waitForToast("The picture was saved."));

		// No folder for the photo can be made (a link into a plain file stands in its place): each
		// screen says so and opens no camera.
		File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
		// createNewFile returns true only if the file did not exist yet.
		assertTrue(plain.createNewFile());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		for (File folder : pictures.listFiles()) { // the camera screen's com_obroza_seller, the others' com.obroza.seller
			for (File f : folder.listFiles()) {
				assertTrue(f.delete());
			}
			assertTrue(folder.delete());
			// The link points below a plain file, so making a folder at that path fails.
			Files.createSymbolicLink(folder.toPath(), new File(plain, "x").toPath());
		}
		ShadowToast.reset();
		TestApp.click(camera, R.id.iv_camera);
		TestApp.click(form, R.id.tv_take_photo);
		TestApp.click(create, R.id.tv_take_photo);
		me.findViewById(R.id.iv_user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		// Four taps on four screens give four toasts, and no_storage is among them.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(toast(me, R.string.no_storage));
		// Only the two links remain in the pictures folder, so no screen made a new folder.
		assertEquals(2, pictures.list().length);
	}

	@Test
	public void pickedImageWithoutAFilePathSaysTheUploadFailed() throws Exception {
		Media.holds(0);
		Media.files.add(null); // an image the provider has no file for
		Intent picked = new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Activity create = TestApp.start(CreateLiveActivity.class);
		TestApp.click(create, R.id.tv_select_photo);
		// Sends the picked intent back as the result of the activity the screen started for a
		// result.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertTrue(TestApp.waitForToast(create.getString(R.string.upload_pic_failed)));

		ShadowToast.reset();
		Activity me = TestApp.start(MeActivity.class);
		me.findViewById(R.id.iv_user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
		// The same pick, answered to MeActivity's avatar dialog.
		shadowOf(me).receiveResult(shadowOf(me).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		assertTrue(TestApp.waitForToast(me.getString(R.string.upload_pic_failed)));
	}

	@Test
	public void countdownReachingZeroShowsTheLiveClosed() throws Exception {
		final LiveDetailActivity detail = (LiveDetailActivity) openLive(2, 3);
		detail.mLiveSeconds = 2; // its last two seconds
		final TextView time = (TextView) detail.findViewById(R.id.tv_live_time);
		// Polls because the countdown changes the text over time.
		assertTrue(TestApp.waitFor(() -> time.getText().toString().equals(detail.getString(R.string.live_close))));
	}

	@Test
	public void cameraCountsTheProductsPicturesAgainstNine() throws Exception {
		// The album pick then adds seven previews, as the 6 left after one delete shows.
		Media.holds(7);
		final Activity detail = openLive(2, 3);
		clickIn(detail, 1, R.id.tv_add_pic); // 103, which has 3 pictures
		final Activity camera = TestApp.next(detail);
		// Next with no picture taken is refused with request_pic.
		TestApp.click(camera, R.id.iv_nextStep);
		assertTrue(toast(camera, R.string.request_pic));
		TestApp.click(camera, R.id.iv_takeLocalPhoto);
		pickFromAlbum(camera);
		TestApp.click(camera, R.id.iv_nextStep);
		// Product 103 has 3 pictures plus 7 new ones, which makes 10, over nine. Deleting one
		// leaves 3 + 6 = 9, which is accepted.
		assertTrue(toast(camera, R.string.request_pic_too_more));
		ViewGroup previews = (ViewGroup) camera.findViewById(R.id.preview_layout);
		previews.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		assertEquals(6, previews.getChildCount());
		TestApp.click(camera, R.id.iv_nextStep);
		assertTrue(TestApp.waitFor(camera::isFinishing));
		assertTrue(toast(camera, R.string.add_product_pic_sucess));
		pullDown(detail);
		// After a pull-down refresh, the row shows 9 pictures.
		assertTrue(TestApp.waitFor(() -> pictures(detail, 1) == 9));
	}

	@Test
	public void priceIsEditableBeforeTheStartAndServerRefusalsShow() throws Exception {
		AddProductEntity p = new AddProductEntity();
		p.setProductName("Preview bag");
		p.setImgList("/img/seed-p103a.png");
		p.setLiveId(3);
		p.setPrice(100);
		p.setStocks(2);
		// Adds a product to live 3 through NetBiz, before the detail screen is opened.
		assertEquals(1, NetBiz.addProduct(p).getCode());
		final Activity detail = openLive(0, 1);
		// tv_off_sale is hidden on this row.
		assertEquals(View.GONE, row(detail, 0).findViewById(R.id.tv_off_sale).getVisibility());
		int before = TestApp.quietRequestCount();
		clickIn(detail, 0, R.id.tv_edit_stock);
		// A blank stock is refused inside the dialog: the dialog stays showing and no request is
		// sent.
		ok(" ");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(before, StubServer.requestCount());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		clickIn(detail, 0, R.id.tv_edit_price);
		ok("0");
		// A price of 0 passes the dialog and is refused with this message.
		assertTrue(TestApp.waitForToast("The price must be above 0."));
		clickIn(detail, 0, R.id.tv_edit_price);
		ok("129");
		// The saved price shows as 129.0.
		assertTrue(TestApp.waitFor(() -> text(detail, 0, R.id.price_txt).equals("129.0")));
	}

	@Test
	public void brandPickerFiltersLimitsAndJoinsTheChoice() throws Exception {
		Activity create = TestApp.start(CreateLiveActivity.class);
		final Activity brands = brands(create, create.findViewById(R.id.rlBrand), 0, 0);
		// Opening the picker shows add_brand_exists_tip.
		assertTrue(toast(brands, R.string.add_brand_exists_tip));
		for (int i = 1; i <= 5; i++) {
			tapRow(brands, i);
		}
		// Tapping five rows reaches the limit of 5, shown both in the toast and as (5/5) in the
		// title.
		assertTrue(toast(brands, R.string.max_brand_limit_tip, 5));
		assertTrue(((TextView) brands.findViewById(R.id.textView1)).getText().toString().endsWith("(5/5)"));
		((ViewGroup) brands.findViewById(R.id.layout_brands_selected)).getChildAt(0).performClick();
		TestApp.type(brands, R.id.etBrandsFilter, "sw");
		// The filter "sw" leaves one row.
		assertTrue(TestApp.waitFor(() -> rows(brands, 1)));
		tapRow(brands, 0);
		TestApp.click(brands, R.id.tv_confirm);
		// Removing the first chosen chip leaves ids 2,3,4,5, and the filtered row adds 12. The
		// result joins the ids with commas in the order chosen.
		assertEquals("2,3,4,5,12", shadowOf(brands).getResultIntent().getStringExtra(BrandActivity.EXTRA_BRAND_ID));
		answer(create, brands);
		// The create screen joins the chosen names with commas in the same order.
		assertEquals("花王 Kao,尤妮佳 Unicharm,雪花秀 Sulwhasoo,兰芝 Laneige,Swisse",
				((TextView) create.findViewById(R.id.tvBrands)).getText().toString());
	}

	@Test
	public void liveListPagesByTen() throws Exception {
		// With lives 1 to 3 already in the seed data, eight more make 11: the first page shows 10
		// rows and LOAD_MORE brings the 11th.
		for (int i = 0; i < 8; i++) {
			addLive("Live " + i, 1, 3);
		}
		final Activity live = TestApp.start(LiveActivity.class);
		assertTrue(TestApp.waitFor(() -> rows(live, 10)));
		((ListBaseActivity) live).new LoadDatasTask().execute(Constants.LOAD_MORE);
		assertTrue(TestApp.waitFor(() -> rows(live, 11)));
	}

	@Test
	public void addProductOnARunningRowCarriesItsOwnStateNotTheLastBoundRows() throws Exception {
		// Ends live 1 for uin 10001, so the list holds running, not-started and closed rows.
		NetBiz.setLiveEnd(1, "10001");
		addLive("Harajuku now", -1, 5);
		// Rows: the new running live, then live 3 (not started), 2 and 1 (closed).
		final Activity live = TestApp.start(LiveActivity.class);
		assertTrue(TestApp.waitFor(() -> rows(live, 4)));
		assertEquals(live.getString(R.string.live_unstart), text(live, 1, R.id.tv_state));
		// Row 0 is the running live, and row 1, bound after it, has another state.
		clickIn(live, 0, R.id.tv_add_product);
		// A default of -1 makes a missing extra fail the check.
		assertEquals(1, TestApp.next(live).getIntent().getIntExtra("EXTRA_LIVE_STATE", -1));
	}
}
