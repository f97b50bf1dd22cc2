package com.obroza.stub;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Accounts: seller sign-in (/api/provider/login, any account with its password), registration of
 * buyers by phone (/api/account/regUser after sendMsg) and of sellers by e-mail
 * (/api/provider/addProvider, then the activation mail), password change by SMS code
 * (/api/account/changePwd) or by mail (/api/provider/findPassword), the avatar URL and the fan
 * count. SMS and mail are only printed to stdout and kept in the Store; the two links a mail would
 * carry are served too: /api/provider/activate?Email=&Code= and
 * /api/provider/resetPassword?Email=&Code=&Password=.
 */
final class AccountApi {

	private final Store st;

	AccountApi(Store st) {
		this.st = st;
	}

	void register(Map<String, Out.Route> m) {
		m.put("/api/provider/login", this::login);
		m.put("/api/account/reguser", this::regUser);
		m.put("/api/account/sendmsg", this::sendMsg);
		m.put("/api/account/changepwd", this::changePwd);
		m.put("/api/provider/addprovider", this::addProvider);
		m.put("/api/provider/activeemail", this::activeEmail);
		m.put("/api/provider/activate", this::activate);
		m.put("/api/provider/findpassword", this::findPassword);
		m.put("/api/provider/resetpassword", this::resetPassword);
		m.put("/api/account/updatephotourl", this::updatePhotoUrl);
		m.put("/api/provider/getfanscount", this::fansCount);
	}

	/** UserEntity: ProviderName, Uin, Account, PicUrl, CountryId, Sign, EnableModifyLiveAddress. */
	Map<String, Object> login(Req r) {
		String name = r.text("Account"), pwd = r.s("Password");
		Store.Account a = st.accountBy("Account", name);
		if (a == null) {
			a = st.accountBy("Email", name);
		}
		if (a == null) {
			a = st.accountBy("Mobile", name);
		}
		if (a == null || pwd == null || !pwd.equals(a.Password)) {
			return Out.fail("Wrong account or password.");
		}
		if (!a.Active) {
			return Out.fail("This account is not activated yet: open the link in the activation mail.");
		}
		String sign = Store.hex(16);
		st.sessions.put(sign, a.Uin);
		return Out.okMsg("Signed in.", Out.map("ProviderName", st.nick(a), "Uin", a.Uin, "Account", a.Account,
				"PicUrl", a.PicUrl, "CountryId", a.CountryId, "Sign", sign, "EnableModifyLiveAddress",
				a.EnableModifyLiveAddress));
	}

	/**
	 * Data.checksum goes back with the code; Descript holds "stat=100" on success, which is what
	 * NetBiz.sendMsg looks for. msgType 0 = registration, 1 = forgotten password.
	 */
	Map<String, Object> sendMsg(Req r) {
		String phone = r.text("MobileNo");
		if (phone == null || !phone.matches("\\d{6,15}")) {
			return Out.fail("Enter a valid phone number.");
		}
		int type = r.i("msgType", 0);
		Store.Account a = st.accountBy("Mobile", phone);
		if (type == 0 && a != null) {
			return Out.fail("This phone number is already registered.");
		}
		if (type == 1 && a == null) {
			return Out.fail("No account uses this phone number.");
		}
		// The app's screens accept only 4-character SMS codes.
		String code = Store.digits(4);
		String checksum = Store.hex(16);
		st.smsCodes.put(phone, new Store.SentCode(code, checksum, String.valueOf(type)));
		System.out.println("[stub] SMS to " + phone + ": code " + code + " (checksum " + checksum + ")");
		return Out.okMsg("stat=100 The code was sent to " + phone + ".", Out.map("checksum", checksum));
	}

	private boolean smsOk(String phone, Req r) {
		Store.SentCode c = phone == null ? null : st.smsCodes.get(phone);
		return c != null && c.code.equals(r.s("SmsCode", "").trim()) && c.checksum.equals(r.s("Checksum", "").trim());
	}

	private static String passwordProblem(String pwd) {
		if (pwd == null || pwd.length() < 6) {
			return "The password needs at least 6 characters.";
		}
		return null;
	}

	/** A buyer account by phone number; the SMS code and checksum from sendMsg are required. */
	Map<String, Object> regUser(Req r) {
		String phone = r.text("MobileNo"), pwd = r.s("Password");
		if (phone == null) {
			return Out.fail("Enter a phone number.");
		}
		if (st.accountBy("Mobile", phone) != null || st.accountBy("Account", phone) != null) {
			return Out.fail("This phone number is already registered.");
		}
		String bad = passwordProblem(pwd);
		if (bad != null) {
			return Out.fail(bad);
		}
		if (!smsOk(phone, r)) {
			return Out.fail("Wrong or expired SMS code.");
		}
		st.smsCodes.remove(phone);
		Store.Account a = new Store.Account();
		a.Uin = String.valueOf(st.next("uin"));
		a.Account = phone;
		a.Mobile = phone;
		a.Password = pwd;
		a.ProviderName = r.s("Nick", phone);
		a.PicUrl = "";
		a.Active = true;
		st.s.Accounts.add(a);
		return Out.okMsg("Registered.", a.Uin);
	}

	Map<String, Object> changePwd(Req r) {
		String phone = r.text("MobileNo"), pwd = r.s("Password");
		Store.Account a = st.accountBy("Mobile", phone);
		if (a == null) {
			return Out.fail("No account uses this phone number.");
		}
		String bad = passwordProblem(pwd);
		if (bad != null) {
			return Out.fail(bad);
		}
		if (!smsOk(phone, r)) {
			return Out.fail("Wrong or expired SMS code.");
		}
		st.smsCodes.remove(phone);
		a.Password = pwd;
		return Out.okMsg("The password was changed.", a.Uin);
	}

	private void mail(Store.Account a, String purpose) {
		String code = Store.digits(6);
		st.mailCodes.put(a.Email.toLowerCase(), new Store.SentCode(code, "", purpose));
		String email = URLEncoder.encode(a.Email, StandardCharsets.UTF_8);
		String link = purpose.equals("activate")
				? st.base + "/api/provider/activate?Email=" + email + "&Code=" + code
				: st.base + "/api/provider/resetPassword?Email=" + email + "&Code=" + code + "&Password=<new password>";
		System.out.println("[stub] Mail to " + a.Email + ": " + purpose + " code " + code + ", link " + link);
	}

	/** A seller account (not active until the mailed link is opened). */
	Map<String, Object> addProvider(Req r) {
		String account = r.text("Account"), pwd = r.s("Password"), email = r.text("Email");
		if (account == null) {
			return Out.fail("Enter an account name.");
		}
		if (st.accountBy("Account", account) != null) {
			return Out.fail("This account name is taken.");
		}
		String bad = passwordProblem(pwd);
		if (bad != null) {
			return Out.fail(bad);
		}
		if (!pwd.equals(r.s("ConfirmPwd"))) {
			return Out.fail("The two passwords differ.");
		}
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Out.fail("Enter a valid e-mail address.");
		}
		if (st.accountBy("Email", email) != null) {
			return Out.fail("This e-mail address is already registered.");
		}
		int country = r.i("CountryId", 0);
		if (st.country(country) == null) {
			return Out.fail("Choose a country.");
		}
		Store.Account a = new Store.Account();
		a.Uin = String.valueOf(st.next("uin"));
		a.Account = account;
		a.Password = pwd;
		a.Email = email;
		a.CountryId = country;
		a.ProvinceId = r.i("ProvinceId", 0);
		a.ProviderName = r.s("ProviderName", account);
		a.Address = r.s("Address", "");
		a.Mobile = r.s("MobileNO");
		a.Webchat = r.s("Webchat", "");
		a.InviteCode = r.s("InviteCode", "");
		a.PicUrl = "";
		a.Seller = true;
		a.Active = false;
		st.s.Accounts.add(a);
		mail(a, "activate");
		return Out.okMsg("Registered. An activation mail was sent to " + email + ".", a.Uin);
	}

	Map<String, Object> activeEmail(Req r) {
		Store.Account a = st.accountBy("Email", r.text("Email"));
		if (a == null) {
			return Out.fail("No account uses this e-mail address.");
		}
		if (a.Active) {
			return Out.fail("This account is already activated.");
		}
		mail(a, "activate");
		return Out.okMsg("An activation mail was sent to " + a.Email + ".", "");
	}

	private Store.Account mailCodeOwner(Req r, String purpose) {
		Store.Account a = st.accountBy("Email", r.text("Email"));
		if (a == null) {
			return null;
		}
		Store.SentCode c = st.mailCodes.get(a.Email.toLowerCase());
		if (c == null || !c.purpose.equals(purpose) || !c.code.equals(r.s("Code", "").trim())) {
			return null;
		}
		st.mailCodes.remove(a.Email.toLowerCase());
		return a;
	}

	/** The activation mail's link. */
	Map<String, Object> activate(Req r) {
		Store.Account a = mailCodeOwner(r, "activate");
		if (a == null) {
			return Out.fail("Wrong or expired activation code.");
		}
		a.Active = true;
		return Out.okMsg("The account " + a.Account + " is activated.", a.Uin);
	}

	Map<String, Object> findPassword(Req r) {
		Store.Account a = st.accountBy("Email", r.text("Email"));
		if (a == null) {
			return Out.fail("No account uses this e-mail address.");
		}
		mail(a, "reset");
		return Out.okMsg("A mail to reset the password was sent to " + a.Email + ".", "");
	}

	/** The password-reset mail's link. */
	Map<String, Object> resetPassword(Req r) {
		String bad = passwordProblem(r.s("Password"));
		if (bad != null) {
			return Out.fail(bad);
		}
		Store.Account a = mailCodeOwner(r, "reset");
		if (a == null) {
			return Out.fail("Wrong or expired reset code.");
		}
		a.Password = r.s("Password");
		return Out.okMsg("The password was changed.", a.Uin);
	}

	Map<String, Object> updatePhotoUrl(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		String url = r.text("PhotoUrl");
		if (url == null) {
			return Out.fail("No picture URL was sent.");
		}
		a.PicUrl = url;
		return Out.okMsg("The picture was saved.", url);
	}

	Map<String, Object> fansCount(Req r) {
		Store.Account a = st.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		return Out.ok("", a.Fans.size());
	}
}
