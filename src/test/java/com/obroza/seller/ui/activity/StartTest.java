/*
 * Robolectric tests of the app's start: SplashActivity opens LoginActivity when signed out and
 * MainActivity when LoginManager already has a session. LoginActivity refuses empty fields before
 * any request, shows the server's message for a wrong password, and after a good sign-in either
 * opens MainActivity or, when started with flag 1, just finishes. signIn fills and submits the
 * form without waiting, so each test polls for the outcome it expects.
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
import android.view.KeyEvent;

import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.seller.biz.NetBiz;
import com.obroza.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 4: the start, signing in and out, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestApp.init();
	}

	/**
	 * Returns the login screen right after the click; the sign-in result comes later, so callers
	 * wait for it.
	 */
	private Activity signIn(Intent intent, String account, String password) {
		Activity login = TestApp.start(LoginActivity.class, intent);
		TestApp.type(login, R.id.edit_name, account);
		TestApp.type(login, R.id.edit_pwd, password);
		TestApp.click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void signedOutStartOpensSignInAndSeedSellerReachesMain() {
		Activity splash = TestApp.start(SplashActivity.class);
		Activity login = TestApp.next(splash);
		assertTrue(login instanceof LoginActivity);

		TestApp.type(login, R.id.edit_name, "seller01");
		TestApp.type(login, R.id.edit_pwd, "secret01");
		TestApp.click(login, R.id.btn_login);
		// LoginActivity finishes once signed in, and only then is the next started activity read.
		assertTrue(TestApp.waitFor(login::isFinishing));
		Activity main = TestApp.next(login);
		assertTrue(main instanceof MainActivity);
		// "10001" is the uin the server gives the seed account seller01.
		assertEquals("10001", LoginManager.getInstance().getUin());
		assertTrue(TestApp.waitForMain(main));
	}

	@Test
	public void signedInStartOpensMain() {
		// A session is created first, so the splash screen started next must skip sign-in and open
		// MainActivity.
		signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "seller01", "secret01");
		assertTrue(TestApp.waitFor(() -> LoginManager.getInstance().isLogin()));
		Activity splash = TestApp.start(SplashActivity.class);
		Activity main = TestApp.next(splash);
		assertTrue(main instanceof MainActivity);
		assertTrue(TestApp.waitForMain(main));
	}

	@Test
	public void wrongPasswordStaysAndShowsServerMessage() {
		Activity login = signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "seller01", "nope");
		assertTrue(TestApp.waitFor(() -> ShadowToast.getLatestToast() != null));
		// The toast must carry NetBiz.getDescripe(), the text of the server's last answer, and the
		// screen stays open with no session.
		assertEquals(NetBiz.getDescripe(), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(LoginManager.getInstance().isLogin());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyCall() {
		// The request count must not change: an empty name or password is refused by a toast
		// before anything is sent.
		int before = TestApp.quietRequestCount();
		signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "", "secret01");
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.str_username_null)));
		signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "seller01", "");
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.str_password_null)));
		assertEquals(before, StubServer.requestCount());
	}

	@Test
	public void flagOneReturnsToCallerInsteadOfMain() {
		// With extra "flag" set to 1 a good sign-in finishes LoginActivity without starting any
		// activity, so control goes back to whatever opened it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 1);
		Activity login = signIn(it, "seller01", "secret01");
		assertTrue(TestApp.waitFor(login::isFinishing));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backOnSplashAsksAndOkExits() {
		Activity splash = TestApp.start(SplashActivity.class);
		// A back key press on the splash screen opens a confirm dialog instead of closing at once.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button confirms here, as on the logout dialog; pressing it finishes the
		// splash screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertTrue(splash.isFinishing());
	}
}
