/*
 * Drives the seller sign-up and password-recovery screens under Robolectric against StubServer,
 * which is reset before and after each test so that a password changed in one test does not carry
 * into the next. Each flow types a phone number, reads back the SMS code StubServer recorded for
 * it, and follows the screens from SmsActivity or ForgetActivity to RegActivity, then on to
 * RegNextActivity or back to sign-in. The helpers are meant to run in one order: sendAndTypeCode
 * before btn_next, then nextStarted to wait for the screen started from a worker thread, then
 * fillForm once the country spinner has a selection. Other tests compare StubServer's request
 * count with a baseline to show that bad input is refused on the device.
 */
package com.obroza.seller.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroza.seller.LoginManager;
import com.obroza.seller.R;
import com.obroza.seller.TestApp;
import com.obroza.stub.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: seller registration (Sms, Reg, RegNext) and the forgotten password (Forget), from the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class Issue6RegistrationTest {

	/**
	 * Phone number of the seed seller, account seller01 with uin 10001 according to the recovery
	 * test; also used where a number that is already registered is needed.
	 */
	private static final String SELLER_PHONE = "13800000001";

	@Before
	public void setUp() throws Exception {
		TestApp.init();
		StubServer.reset();
		// Signs out so that LoginManager holds no account from an earlier test, and the final
		// getAccount and getUin checks reflect only this test's sign-in.
		LoginManager.getInstance().setLogout();
	}

	@After
	public void tearDown() throws Exception {
		// The resend countdowns run on timer threads: stop them with their test.
		if (SmsActivity.instance != null && SmsActivity.instance.timer != null) {
			SmsActivity.instance.timer.cancel();
		}
		if (ForgetActivity.instance != null && ForgetActivity.instance.timer != null) {
			ForgetActivity.instance.timer.cancel();
		}
		// These fields are static and outlive their activity, so they are cleared for the next
		// test.
		SmsActivity.instance = null;
		ForgetActivity.instance = null;
		// The recovery changes the seed seller's password: give the next tests the seed back.
		StubServer.reset();
	}

	/**
	 * Reads expected texts from the same resources the app uses, so the toast checks follow the
	 * strings.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Opens the sign-in screen and follows one of its buttons. */
	private static Activity fromSignIn(int button) {
		Activity login = TestApp.start(LoginActivity.class);
		TestApp.click(login, button);
		// Moves on to the screen that the button opened.
		return TestApp.next(login);
	}

	/** Types the phone number, asks for the code and types the code the stand-in sent. */
	private static void sendAndTypeCode(Activity a, String phone) {
		TestApp.type(a, R.id.edit_name, phone);
		TestApp.click(a, R.id.btn_sendmsg);
		// The code is read back only after the success toast, so the send request has been handled
		// first.
		assertTrue(TestApp.waitForToast(str(R.string.send_sms_ok)));
		TestApp.type(a, R.id.edit_sms, StubServer.lastSmsCode(phone));
	}

	/** Sms and Forget start the next screen from a worker thread: waits for it, then starts it. */
	private static Activity nextStarted(final Activity a) {
		// Polls because the start comes from another thread, and peekNextStartedActivity returns
		// null until then. Peek leaves the intent in place for TestApp.next to use.
		assertTrue(TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return TestApp.next(a);
	}

	private static Activity signIn(String account, String password) {
		Activity login = TestApp.start(LoginActivity.class);
		TestApp.type(login, R.id.edit_name, account);
		TestApp.type(login, R.id.edit_pwd, password);
		TestApp.click(login, R.id.btn_login);
		// Returns without waiting, so the caller chooses whether to expect a toast or isFinishing.
		return login;
	}

	/** The form's fields, typed on RegActivity once its countries have loaded. */
	private static void fillForm(final Activity reg, String user, String email, String pwd, String rePwd, boolean agree) {
		// A selected country shows the country list has loaded, so the fields are typed only after
		// that.
		assertTrue(TestApp.waitFor(() -> ((Spinner) reg.findViewById(R.id.sp_country)).getSelectedItem() != null));
		TestApp.type(reg, R.id.et_username, user);
		TestApp.type(reg, R.id.et_email, email);
		TestApp.type(reg, R.id.et_password, pwd);
		TestApp.type(reg, R.id.et_re_password, rePwd);
		((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(agree);
	}

	@Test
	public void registrationReachesActivationAndTheActivatedAccountSignsIn() throws Exception {
		Activity sms = fromSignIn(R.id.btn_reg);
		assertTrue(sms instanceof SmsActivity);
		sendAndTypeCode(sms, "13900000006");
		// The send button stays disabled while the resend countdown runs.
		assertFalse(sms.findViewById(R.id.btn_sendmsg).isEnabled());
		TestApp.click(sms, R.id.btn_next);
		final Activity reg = nextStarted(sms);
		assertTrue(reg instanceof RegActivity);

		fillForm(reg, "newseller6", "new6@example.com", "pass666", "pass666", true);
		TestApp.click(reg, R.id.btn_reg);
		// Success finishes RegActivity, and the toast and the RegNextActivity start are checked
		// only after that.
		assertTrue(TestApp.waitFor(reg::isFinishing));
		assertTrue(ShadowToast.showedToast(str(R.string.reg_success)));
		Activity next = TestApp.next(reg);
		assertTrue(next instanceof RegNextActivity);
		// The text is str_email_text formatted with the address typed in the form.
		assertEquals(String.format(str(R.string.str_email_text), "new6@example.com"),
				((TextView) next.findViewById(R.id.tv_email)).getText().toString());

		// Stored by the stand-in, waiting for activation.
		String firstCode = StubServer.lastMailCode("new6@example.com");
		// A code is stored for the address, yet sign-in is refused until the link is opened.
		assertNotNull(firstCode);
		signIn("newseller6", "pass666");
		assertTrue(TestApp.waitForToast("This account is not activated yet: open the link in the activation mail."));

		TestApp.click(next, R.id.btn_resent);
		assertTrue(TestApp.waitForToast(str(R.string.str_resent_success)));
		// The code is read again after the resend, so the link uses the latest code stored for the
		// address.
		String code = StubServer.lastMailCode("new6@example.com");
		// URLEncoder escapes the '@' for the query string.
		openMailLink("/api/provider/activate?Email=" + URLEncoder.encode("new6@example.com", "UTF-8") + "&Code=" + code);

		// btn_login on RegNextActivity leads back to LoginActivity, and the sign-in now finishes
		// it and stores the new account.
		TestApp.click(next, R.id.btn_login);
		assertTrue(TestApp.next(next) instanceof LoginActivity);
		final Activity login = signIn("newseller6", "pass666");
		assertTrue(TestApp.waitFor(login::isFinishing));
		assertEquals("newseller6", LoginManager.getInstance().getAccount());
	}

	private static void openMailLink(String path) throws Exception {
		// Calls the activation path directly on the base address in the obroza.api system
		// property, outside the app, as following the mail link would.
		try (InputStream in = new URL(System.getProperty("obroza.api") + path).openStream()) {
			// Success is judged by the JSON body containing "Code":1, and try-with-resources
			// closes the stream even when the assertion fails.
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"Code\":1"));
		}
	}

	@Test
	public void recoveryChangesThePasswordAndTheNewOneSignsIn() {
		// The forget button opens ForgetActivity, which leads to RegActivity for the new password.
		Activity forget = fromSignIn(R.id.btn_forget);
		assertTrue(forget instanceof ForgetActivity);
		sendAndTypeCode(forget, SELLER_PHONE);
		TestApp.click(forget, R.id.btn_next);
		final Activity reg = nextStarted(forget);
		assertTrue(reg instanceof RegActivity);

		// Only the new password is asked, under a title and button that say so.
		for (int id : new int[] { R.id.et_username, R.id.et_email, R.id.et_re_password, R.id.sp_country, R.id.cb_agreement }) {
			assertEquals(View.GONE, reg.findViewById(id).getVisibility());
		}
		String reset = reg.getString(R.string.reset_pwd);
		assertEquals(reset, ((TextView) reg.findViewById(R.id.tv_reg_title)).getText().toString());
		assertEquals(reset, ((TextView) reg.findViewById(R.id.btn_reg)).getText().toString());
		TestApp.type(reg, R.id.et_password, "fresh123");
		TestApp.click(reg, R.id.btn_reg);
		// Success finishes both RegActivity and the ForgetActivity behind it.
		assertTrue(TestApp.waitFor(reg::isFinishing));
		assertTrue(forget.isFinishing());
		// The new password goes in the request's body, not in its URL.
		assertFalse(StubServer.lastQuery("/api/account/changePwd").contains("fresh123"));
		assertEquals("fresh123", StubServer.lastParam("/api/account/changePwd", "Password"));

		// The old password is refused with the server's message, and the login screen stays open.
		Activity old = signIn("seller01", "secret01");
		assertTrue(TestApp.waitForToast("Wrong account or password."));
		assertFalse(old.isFinishing());
		final Activity login = signIn("seller01", "fresh123");
		assertTrue(TestApp.waitFor(login::isFinishing));
		// Uin 10001 shows the changed account is the seed seller's.
		assertEquals("10001", LoginManager.getInstance().getUin());
	}

	@Test
	public void recoveryWithAWrongCodeKeepsThePassword() {
		Activity forget = TestApp.start(ForgetActivity.class);
		sendAndTypeCode(forget, SELLER_PHONE);
		String code = StubServer.lastSmsCode(SELLER_PHONE);
		// Picks a code that cannot match the one sent: 1111 when the sent code is 0000, otherwise
		// 0000.
		TestApp.type(forget, R.id.edit_sms, code.equals("0000") ? "1111" : "0000");
		TestApp.click(forget, R.id.btn_next);
		final Activity reg = nextStarted(forget);
		TestApp.type(reg, R.id.et_password, "fresh123");
		// et_re_password is typed even though the recovery form hides it.
		TestApp.type(reg, R.id.et_re_password, "fresh123");
		TestApp.click(reg, R.id.btn_reg);
		// The refusal shows str_reset_pwd_err and RegActivity stays open. The old password still
		// signs in afterwards.
		assertTrue(TestApp.waitForToast(str(R.string.str_reset_pwd_err)));
		assertFalse(reg.isFinishing());
		final Activity login = signIn("seller01", "secret01");
		assertTrue(TestApp.waitFor(login::isFinishing));
	}

	@Test
	public void refusedSendReenablesTheButtonAndASecondCountdownRuns() {
		// Registration by a phone number already in use: the stand-in refuses, the button comes back.
		final SmsActivity sms = TestApp.start(SmsActivity.class);
		TestApp.type(sms, R.id.edit_name, SELLER_PHONE);
		TestApp.click(sms, R.id.btn_sendmsg);
		assertTrue(TestApp.waitForToast("This phone number is already registered."));
		// Polls because the button comes back once the refusal arrives, not at the click.
		assertTrue(TestApp.waitFor(() -> sms.findViewById(R.id.btn_sendmsg).isEnabled()));

		// Forget: a send after a countdown has ended starts a new one.
		final ForgetActivity forget = TestApp.start(ForgetActivity.class);
		final Button send = (Button) forget.findViewById(R.id.btn_sendmsg);
		sendAndTypeCode(forget, SELLER_PHONE);
		assertTrue(TestApp.waitFor(() -> !send.isEnabled()));
		// Setting secondsLeft to 0 ends the countdown at once. The button then returns enabled,
		// with the send_sms label.
		forget.secondsLeft = 0;
		assertTrue(TestApp.waitFor(send::isEnabled));
		assertEquals(str(R.string.send_sms), send.getText().toString());
		TestApp.click(forget, R.id.btn_sendmsg);
		// A second send disables the button again, and its label ends with resend_sms, so a new
		// countdown is running.
		assertTrue(TestApp.waitFor(() -> !send.isEnabled() && send.getText().toString().endsWith(str(R.string.resend_sms))));
	}

	@Test
	public void phoneAndCodeFieldsAreCheckedBeforeAnyCall() {
		// Baseline for the request count, compared at the end to show that no case reached
		// StubServer.
		int before = TestApp.quietRequestCount();
		Activity[] screens = { TestApp.start(SmsActivity.class), TestApp.start(ForgetActivity.class) };
		for (Activity a : screens) {
			// Each row holds a phone, a code and the name of the expected string: an empty phone,
			// a ten-digit phone, an empty code and a three-digit code.
			String[][] cases = { { "", "1234", "no_phone" }, { "1380000000", "1234", "phone_err" },
					{ SELLER_PHONE, "", "no_sms" }, { SELLER_PHONE, "123", "sms_err" } };
			for (String[] c : cases) {
				ShadowToast.reset();
				TestApp.type(a, R.id.edit_name, c[0]);
				TestApp.type(a, R.id.edit_sms, c[1]);
				TestApp.click(a, R.id.btn_next);
				TestApp.idle();
				// The cases hold resource names, so the id is looked up by name at run time.
				int id = a.getResources().getIdentifier(c[2], "string", a.getPackageName());
				// The screen and the case name are in the message, so a failure shows which one
				// broke.
				assertEquals(a + " " + c[2], str(id), ShadowToast.getTextOfLatestToast());
				// getNextStartedActivity consumes the entry, so each case checks afresh that no
				// screen opened.
				assertNull(shadowOf(a).getNextStartedActivity());
			}
			// A five-digit phone is also refused by the send button.
			TestApp.type(a, R.id.edit_name, "13800");
			TestApp.click(a, R.id.btn_sendmsg);
			TestApp.idle();
			assertEquals(str(R.string.phone_err), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(before, StubServer.requestCount());
	}

	@Test
	public void registrationFormRefusesEachMissingOrBadField() {
		final Activity reg = TestApp.start(RegActivity.class);
		fillForm(reg, "newseller7", "new7@example.com", "pass777", "pass777", true);
		int before = TestApp.quietRequestCount();
		// Each row holds a field id, a bad value and the expected message id. A 5-character
		// password counts as too short and a 21-character one as too long, while the 7-character
		// password in the form passes.
		Object[][] cases = { { R.id.et_username, "", R.string.str_username_null },
				{ R.id.et_email, "", R.string.str_email_not_null }, { R.id.et_password, "", R.string.str_password_null },
				{ R.id.et_password, "12345", R.string.str_lenth_short },
				{ R.id.et_password, "123456789012345678901", R.string.str_lenth_long } };
		for (Object[] c : cases) {
			TextView field = (TextView) reg.findViewById((Integer) c[0]);
			// Saves the valid text and puts it back after the click, so each case breaks only one
			// field.
			String kept = field.getText().toString();
			field.setText((String) c[1]);
			TestApp.click(reg, R.id.btn_reg);
			assertEquals(str((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			field.setText(kept);
		}
		((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(false);
		TestApp.click(reg, R.id.btn_reg);
		assertEquals(str(R.string.not_read_agreement), ShadowToast.getTextOfLatestToast());
		// None of the refusals above sent a request.
		assertEquals(before, StubServer.requestCount());

		// The server's refusal (a taken account name) is shown and the form stays.
		((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(true);
		// seller01 is already taken, so this time the request goes out and the server refuses it.
		TestApp.type(reg, R.id.et_username, "seller01");
		TestApp.click(reg, R.id.btn_reg);
		assertTrue(TestApp.waitForToast("This account name is taken."));
		assertFalse(reg.isFinishing());
	}
}
