package com.obroza.stub;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request to the stand-in backend: its parameters from the query string, the
 * application/x-www-form-urlencoded body and multipart/form-data fields, with names matched
 * case-insensitively (the app mixes PageNo/pageNo, ProductId/productId, ...), the "Sign" header,
 * and the uploaded file if any.
 */
final class Req {

	final String method;
	final String path;
	final String sign;
	final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	byte[] file;
	String fileName;
	String fileType;

	Req(String method, String path, String sign) {
		this.method = method;
		this.path = path;
		this.sign = sign;
	}

	/** The same request acting for another token. */
	Req withSign(String other) {
		Req r = new Req(method, path, other);
		r.params.putAll(params);
		r.file = file;
		r.fileName = fileName;
		r.fileType = fileType;
		return r;
	}

	/** name=value&... (UTF-8). A name without '=' gets "". Later values replace earlier ones. */
	void addUrlEncoded(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String n = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(n), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// A stray '%' (the app sends some values unencoded): keep the text as it came.
			return s;
		}
	}

	/** Fields and the file part of a multipart/form-data body. */
	void addMultipart(byte[] body, String contentType) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			String t = part.trim();
			if (t.toLowerCase().startsWith("boundary=")) {
				boundary = t.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> at = new ArrayList<Integer>();
		for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
			at.add(i);
		}
		for (int k = 0; k + 1 < at.size(); k++) {
			int start = at.get(k) + delim.length;
			int end = at.get(k + 1);
			// skip the CRLF after the delimiter, drop the CRLF before the next one
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
				start += 2;
			}
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hdrEnd < 0 || hdrEnd > end) {
				continue;
			}
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			int dataStart = hdrEnd + 4;
			byte[] data = new byte[Math.max(0, end - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			Map<String, String> h = partHeaders(headers);
			String disp = h.get("content-disposition");
			if (disp == null) {
				continue;
			}
			String name = dispParam(disp, "name");
			String filename = dispParam(disp, "filename");
			if (filename != null) {
				file = data;
				fileName = filename;
				fileType = h.get("content-type");
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static Map<String, String> partHeaders(String headers) {
		Map<String, String> h = new LinkedHashMap<String, String>();
		for (String line : headers.split("\r\n")) {
			int c = line.indexOf(':');
			if (c > 0) {
				h.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
			}
		}
		return h;
	}

	private static String dispParam(String disp, String key) {
		for (String p : disp.split(";")) {
			String t = p.trim();
			int eq = t.indexOf('=');
			if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
				String v = t.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---- typed access ----

	/** The value, or null when absent; the text "null" (what a null form value may become) too. */
	String s(String name) {
		String v = params.get(name);
		if (v == null || v.equals("null")) {
			return null;
		}
		return v;
	}

	String s(String name, String def) {
		String v = s(name);
		return v == null ? def : v;
	}

	/** Trimmed non-empty value or null. */
	String text(String name) {
		String v = s(name);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.isEmpty() ? null : v;
	}

	int i(String name, int def) {
		String v = text(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	double d(String name, double def) {
		String v = text(name);
		if (v == null) {
			return def;
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	boolean has(String name) {
		return text(name) != null;
	}
}
