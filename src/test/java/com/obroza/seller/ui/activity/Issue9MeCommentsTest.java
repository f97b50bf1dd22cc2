/*
 * Robolectric tests that sign in as seller01 before each test, then drive MainActivity, MeActivity
 * and ReplyCommentActivity through TestApp helpers. They check shown text, toasts, LoginManager
 * state and the data StubServer returns through NetBiz. Results that arrive after a network call
 * are polled with TestApp.waitFor instead of being read at once. Small helpers read a TextView,
 * format a resource string, open the Me screen from the main tab, and find a comment page's list
 * once it holds a given number of rows.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.biz.NetBiz;
import com.obroza.seller.entity.ProductCommentEntity;
import com.obroza.stub.StubServer;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 9, jobs 10 and 11: the seller's Me screen (counts, avatar, FAQ, cache, version, logout)
 * and the comments pager of MainActivity with ReplyCommentActivity. Seed seller01 has 3 lives,
 * 1 fan, 1 finished (state 7) order line, 5 seller FAQs, and comments 3 and 1 unreplied, 2 replied.
 */
@RunWith(RobolectricTestRunner.class)
public class Issue9MeCommentsTest {

	@Before
	public void setUp() throws Exception {
		TestApp.init();
		// StubServer is reset before signing in so the counts, rows and request totals asserted
		// later start from the seed data in each test.
		StubServer.reset();
		Activity login = TestApp.start(LoginActivity.class);
		TestApp.type(login, R.id.edit_name, "seller01");
		TestApp.type(login, R.id.edit_pwd, "secret01");
		TestApp.click(login, R.id.btn_login);
		// The tests go on only once LoginManager reports a session, so every test starts signed
		// in.
		assertTrue(TestApp.waitFor(() -> LoginManager.getInstance().isLogin()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Formats a resource string with arguments, e.g. str(R.string.unreplied_count, 2) is the same
	 * text the main screen is expected to show for two unreplied comments.
	 */
	private static String str(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/**
	 * Opens the Me screen the way a user does, from the main screen's tab; the cast fails if the
	 * tab starts any other activity.
	 */
	private static MeActivity openMe() {
		Activity main = TestApp.start(MainActivity.class);
		assertTrue(TestApp.waitForMain(main));
		TestApp.click(main, R.id.tab_me);
		return (MeActivity) TestApp.next(main);
	}

	/** The list of comment page 0 or 1 of MainActivity's pager, once it has rows. */
	private static ListView commentPage(FragmentActivity main, int page, int rows) {
		int vp = R.id.vp_comment;
		// "android:switcher:<pager id>:<page>" is the tag FragmentPagerAdapter gives its page
		// fragments, so this lookup finds only a page that has already been created.
		ListView lv = ((PullToRefreshListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + vp + ":" + page).getView().findViewById(R.id.xlistview))
				.getRefreshableView();
		// Only data rows are counted: adapter count minus header and footer views, e.g. 5 entries
		// with 1 header and 1 footer make 3 rows.
		assertTrue(TestApp.waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount()
				- lv.getFooterViewsCount() == rows));
		return lv;
	}

	@Test
	public void meShowsTheSellersCountsAndOpensTheFaq() {
		MeActivity me = openMe();
		assertEquals(LoginManager.getInstance().getNick(), text(me, R.id.tvUserNick));
		// All three counts are polled together, so the check passes only once every one of them
		// has been filled in.
		assertTrue(TestApp.waitFor(() -> text(me, R.id.tv_live_sum).equals("3") && text(me, R.id.tv_fans_sum).equals("1")
				&& text(me, R.id.tv_order_sum).equals("1")));

		TestApp.click(me, R.id.RelativeLayout02);
		Activity qa = TestApp.next(me);
		ListView ql = ((PullToRefreshListView) qa.findViewById(R.id.xlistview)).getRefreshableView();
		int h = ql.getHeaderViewsCount();
		// FaqType 2 only: the buyer's question (type 1) is left out.
		assertTrue(TestApp.waitFor(() -> ql.getAdapter().getCount() - h - ql.getFooterViewsCount() == 5));
		// Position h is the first data row, just after the list's headers.
		TextView q = ql.getAdapter().getView(h, null, ql).findViewById(R.id.qa_question);
		assertEquals("如何开始一场直播？", q.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAvatarIsUploadedSavedAndShown() throws Exception {
		MeActivity me = openMe();
		String before = LoginManager.getInstance().getPicUrl();
		me.findViewById(R.id.iv_user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
		// The test plays the camera: it takes the capture intent the screen started and writes the
		// picture itself.
		Intent cam = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 60 by 60 bitmap filled red is saved as PNG at the path of the EXTRA_OUTPUT uri, so the
		// screen must read the photo from the file it asked for.
		Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream fo = new FileOutputStream(out.getPath())) {
			red.compress(Bitmap.CompressFormat.PNG, 100, fo);
		}
		// The result carries no data intent, only RESULT_OK, as a camera that wrote to
		// EXTRA_OUTPUT returns.
		shadowOf(me).receiveResult(cam, Activity.RESULT_OK, null);

		assertTrue(TestApp.waitForToast("The picture was saved."));
		String now = LoginManager.getInstance().getPicUrl();
		assertNotEquals(before, now);
		assertTrue(now.contains("/img/user-"));
		ImageView icon = me.findViewById(R.id.iv_user_icon);
		// Pixel (250, 250) lies outside the 60 by 60 source, so this passes only if the shown
		// bitmap is a scaled copy at least 251 pixels each way that is still red there.
		assertTrue(TestApp.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(250, 250) == Color.RED));
		// The stand-in keeps the new picture: a new sign-in answers it.
		NetBiz.login("seller01", "secret01");
		// A direct NetBiz.login refreshes LoginManager from the server, so an equal url shows the
		// server kept the uploaded picture.
		assertEquals(now, LoginManager.getInstance().getPicUrl());
	}

	@Test
	public void cacheVersionAndLogout() {
		MeActivity me = openMe();
		TestApp.click(me, R.id.RelativeLayout06);
		// Clearing the cache and checking the version are checked only by the toasts they show.
		assertTrue(ShadowToast.showedToast(str(R.string.clear_cache_success)));
		TestApp.click(me, R.id.layout_version);
		assertTrue(ShadowToast.showedToast(str(R.string.check_version_toast)));

		TestApp.click(me, R.id.tvLogout);
		// Of the two buttons, one leaves the session in place; the other signs out, finishes
		// MeActivity and opens LoginActivity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // labelled Cancel
		// Runs queued main-thread work so the click's effects are in place before the assertions.
		TestApp.idle();
		assertTrue(LoginManager.getInstance().isLogin());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // labelled OK
		TestApp.idle();
		assertFalse(LoginManager.getInstance().isLogin());
		assertTrue(me.isFinishing());
		assertTrue(TestApp.next(me) instanceof LoginActivity);
	}

	@Test
	public void mainShowsUnrepliedCountAndBothCommentPages() {
		FragmentActivity main = TestApp.start(MainActivity.class);
		// The count 2 is the seed's two unreplied comments, 3 and 1.
		assertTrue(TestApp.waitFor(() -> text(main, R.id.tv_unread).equals(str(R.string.unreplied_count, 2))));
		// Page 0 lists all three comments; page 1 lists the one already replied.
		ListView all = commentPage(main, 0, 3);
		commentPage(main, 1, 1);
		// Newest first: comment 3, unreplied.
		TextView reply = all.getAdapter().getView(all.getHeaderViewsCount(), null, all).findViewById(R.id.reply_comment_reply);
		assertEquals(str(R.string.comment_not_replied), reply.getText().toString());

		// The pager's title strip names the page shown (its middle text) and the next one.
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_comment);
		PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0); // inflated before the pages
		assertEquals(str(R.string.reply_my_comment), ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals(str(R.string.my_posted_comment), ((TextView) strip.getChildAt(2)).getText().toString());
		// After switching pages the middle text of the strip moves to page 1's title.
		pager.setCurrentItem(1);
		TestApp.idle();
		assertEquals(str(R.string.my_posted_comment), ((TextView) strip.getChildAt(1)).getText().toString());
	}

	@Test
	public void replyWithEmojiMarksTheCommentRepliedAndTheCountDrops() throws Exception {
		// An ActivityController is kept so the same MainActivity can later be paused and resumed.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		final ListView all = commentPage(main, 0, 3);
		int h = all.getHeaderViewsCount();
		// Position and id are both h, the first data row, which is comment 3, the newest.
		all.performItemClick(all.getAdapter().getView(h, null, all), h, h);
		Activity reply = TestApp.next(main);
		assertTrue(reply instanceof ReplyCommentActivity);
		assertEquals("面膜用着不错，还会再买。", text(reply, R.id.content));

		TestApp.type(reply, R.id.comment_content, "谢谢");
		TestApp.click(reply, R.id.iv_emoticons_normal);
		assertEquals(android.view.View.VISIBLE, reply.findViewById(R.id.ll_face_container).getVisibility());
		// The first cell of the first grid in the emoticon pager inserts the token "[ee_1]" after
		// the typed text.
		GridView grid = ((ViewGroup) reply.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("谢谢[ee_1]", text(reply, R.id.comment_content));
		TestApp.click(reply, R.id.submit_button);
		assertTrue(TestApp.waitFor(reply::isFinishing));
		assertTrue(ShadowToast.showedToast(str(R.string.reply_comment_success)));

		// Listing type 1 now returns two replied comments, the seeded one and the new reply, with
		// the new reply first.
		List<ProductCommentEntity> replied = NetBiz.getMyCommentList(1, 10, 1);
		assertEquals(2, replied.size());
		assertEquals("谢谢[ee_1]", replied.get(0).getReplyContent());

		// Pausing and resuming the same activity makes the test check the count and rows after the
		// activity comes back to the front.
		c.pause().resume(); // back from the reply screen
		// The unreplied count falls from 2 to 1, and row h now shows the reply text in place of
		// the not-replied label.
		assertTrue(TestApp.waitFor(() -> text(main, R.id.tv_unread).equals(str(R.string.unreplied_count, 1))));
		String shown = str(R.string.comment_replied, "谢谢[ee_1]");
		assertTrue(TestApp.waitFor(() -> shown.equals(((TextView) all.getAdapter().getView(h, null, all)
				.findViewById(R.id.reply_comment_reply)).getText().toString())));
	}

	@Test
	public void emptyReplyOrNoCommentIsRefusedBeforeAnyCall() throws Exception {
		// The first comment of listing type 0 is handed to the reply screen under the
		// "EXTRA_COMMENT_ENTITY" extra.
		ProductCommentEntity en = NetBiz.getMyCommentList(1, 10, 0).get(0);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ReplyCommentActivity.class)
				.putExtra("EXTRA_COMMENT_ENTITY", en);
		// The baseline lets the test prove at the end that neither refused submit sent any request
		// to StubServer.
		int before = TestApp.quietRequestCount();
		Activity reply = TestApp.start(ReplyCommentActivity.class, it);
		// Spaces only count as an empty reply, so the screen shows required_comment_content and
		// stays open.
		TestApp.type(reply, R.id.comment_content, "   ");
		TestApp.click(reply, R.id.submit_button);
		assertTrue(ShadowToast.showedToast(str(R.string.required_comment_content)));
		assertFalse(reply.isFinishing());

		// Started with no extras there is no comment to reply to, so even the text "hi" is refused
		// with required_comment_id.
		Activity none = TestApp.start(ReplyCommentActivity.class);
		TestApp.type(none, R.id.comment_content, "hi");
		TestApp.click(none, R.id.submit_button);
		assertTrue(ShadowToast.showedToast(str(R.string.required_comment_id)));
		assertEquals(before, StubServer.requestCount());
	}
}
