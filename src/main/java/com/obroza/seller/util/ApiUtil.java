package com.obroza.seller.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls of NetBiz (call them off the UI thread). Each returns the response body;
 * an HTTP error status throws IOException. Requests carry the login session (ApiSession).
 */
public class ApiUtil {

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public static String doGet(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** POST with every parameter in the URL's query and an empty body. */
	public static String doPost(String url) throws IOException {
		return doPost(url, null);
	}

	/** POST of the parameters as application/x-www-form-urlencoded, UTF-8. */
	public static String doPost(String url, List<NameValuePair> params) throws IOException {
		// Encoded before connecting because fixed-length streaming needs the exact byte count,
		// e.g. "a=1&b=x" is 7 bytes.
		byte[] body = formEncode(params).getBytes(CHARSET);
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// The bytes written must equal this length, or the request fails.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** A form parameter; a null value is sent as empty. */
	public static BasicNameValuePair getPostParam(String name, String value) {
		return new BasicNameValuePair(name, value);
	}

	static HttpURLConnection open(String url) throws IOException {
		// Escaped before URL parsing, so spaces or non-ASCII text in a query reach the server as
		// UTF-8 percent codes.
		HttpURLConnection conn = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		// Headers must be set before the connection opens; getResponseCode or getOutputStream
		// opens it.
		ApiSession.apply(conn);
		return conn;
	}

	/** The body of a 2xx answer as UTF-8 text. */
	static String readBody(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		// Checked before getInputStream, so an error status gives this message with the URL.
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + " from " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	private static String formEncode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				// Parameters without a name are skipped; a null value gives "name=".
				if (p == null || p.getName() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder writes a space as '+', which is what form encoding expects.
				sb.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * NetBiz puts some values into query strings unencoded; characters a URL cannot carry
	 * (spaces, non-ASCII, quotes...) are percent-encoded here. '%', '&', '=' and the rest are kept.
	 */
	private static String escapeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				int end = i + 1;
				// A surrogate pair is encoded as one character, e.g. an emoji gives four UTF-8
				// bytes rather than two halves that cannot be encoded.
				if (Character.isHighSurrogate(c) && end < url.length()) {
					end++;
				}
				for (byte b : url.substring(i, end).getBytes(CHARSET)) {
					// For example, "é" gives "%C3%A9" and a space gives "%20".
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i = end - 1;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
