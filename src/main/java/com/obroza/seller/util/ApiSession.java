package com.obroza.seller.util;

import com.obroza.seller.LoginManager;
import com.obroza.seller.biz.NetBiz;

import java.net.URL;
import java.net.URLConnection;

/**
 * The login session of a request: when signed in, a request to the app's own server carries the
 * header "Sign" with the token the login answer gave (LoginManager.getSign()). Requests to other
 * hosts (the geocoding call) do not.
 */
final class ApiSession {

	static final String HEADER_SIGN = "Sign";

	private ApiSession() {
	}

	static void apply(URLConnection conn) {
		if (!isOwnServer(conn.getURL())) {
			return;
		}
		LoginManager login = LoginManager.getInstance();
		if (login.isLogin()) {
			String sign = login.getSign();
			if (sign != null && sign.length() > 0) {
				conn.setRequestProperty(HEADER_SIGN, sign);
			}
		}
	}

	private static boolean isOwnServer(URL url) {
		try {
			// The scheme, host and port of UPLOAD_PIC_URL stand for the app's server.
			URL server = new URL(NetBiz.UPLOAD_PIC_URL);
			return server.getProtocol().equalsIgnoreCase(url.getProtocol())
					&& server.getHost().equalsIgnoreCase(url.getHost())
					&& port(server) == port(url);
		} catch (Exception e) {
			// An unreadable URL gets no header.
			return false;
		}
	}

	private static int port(URL url) {
		return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
	}
}
