package com.obroza.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer shapes NetBiz parses: every body is an object with Code (1 = success), Descript, Data and
 * TotalCount, all four always present. Lists are either a JSON array or an "index map"
 * {"0":...,"1":...} whose TotalCount is the number of entries in that answer.
 */
final class Out {

	private Out() {
	}

	interface Route {
		Map<String, Object> handle(Req r) throws Exception;
	}

	static Map<String, Object> body(int code, String descript, Object data, int total) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Code", code);
		m.put("Descript", descript == null ? "" : descript);
		m.put("Data", data == null ? "" : data);
		m.put("TotalCount", total);
		return m;
	}

	static Map<String, Object> ok(Object data) {
		return body(1, "", data, 0);
	}

	static Map<String, Object> ok(Object data, int total) {
		return body(1, "", data, total);
	}

	static Map<String, Object> okMsg(String descript, Object data) {
		return body(1, descript, data, 0);
	}

	/** A failure. Its Descript is shown to the user as it is. */
	static Map<String, Object> fail(String descript) {
		return body(0, descript, "", 0);
	}

	static Map<String, Object> signIn() {
		return fail("Please sign in first.");
	}

	/** An index map of the items and TotalCount = their number. */
	static Map<String, Object> indexed(List<?> items) {
		return ok(index(items), items.size());
	}

	static Map<String, Object> index(List<?> items) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < items.size(); i++) {
			m.put(String.valueOf(i), items.get(i));
		}
		return m;
	}

	/** An ordered map from alternating keys and values. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** Items (pageNo - 1) * pageSize .. pageNo * pageSize - 1 of the list; pageNo starts at 1. */
	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		List<T> out = new ArrayList<T>();
		if (pageSize <= 0) {
			return out;
		}
		int from = (Math.max(1, pageNo) - 1) * pageSize;
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
