package com.obroza.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the app's backend, which can't be reached here: a small HTTP server on 127.0.0.1
 * that answers every path NetBiz builds (matched case-insensitively), in the JSON shapes NetBiz
 * parses, computed from an in-memory state seeded from stubs/seed.json (or the file named by the
 * system property obroza.seed). What one call writes, later calls read; nothing is kept on disk.
 *
 * Sessions: /api/provider/login answers a fresh random "Sign" token; the app sends it back in the
 * HTTP header "Sign" and the server acts for that account. SMS and mail are not sent: the codes
 * are printed to stdout and kept for {@link #lastSmsCode} / {@link #lastMailCode}. Payment is a
 * separate billing service, not served here; {@link #markPaid} records a payment in the orders.
 * Uploaded images (/api/upload/uploadImg, multipart field "pic") are served by GET at the URL
 * returned, http://127.0.0.1:port/img/name.
 *
 * Start alone: java ... com.obroza.stub.StubServer [port] (default 8080). In tests:
 * StubServer.startOnce(), which also sets the system property obroza.api to the base URL.
 */
public final class StubServer {

	private static HttpServer server;
	private static Store store;
	private static int port;
	private static final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
	private static final Map<String, Out.Route> routes = new HashMap<String, Out.Route>();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** For tests, by lower-case path: the last call's URL query and fields, and paths whose next call fails. */
	private static final Map<String, String> lastQueries = new java.util.concurrent.ConcurrentHashMap<String, String>();
	private static final Map<String, Req> lastReqs = new java.util.concurrent.ConcurrentHashMap<String, Req>();
	private static final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private StubServer() {
	}

	/** Starts the one server of this JVM on a free port of 127.0.0.1 (once) and returns its port. */
	public static synchronized int startOnce() throws IOException {
		if (server == null) {
			start(0);
		}
		return port;
	}

	/**
	 * Starts the server on the given port of 127.0.0.1 (0 = any free port), sets the system
	 * property obroza.api to "http://127.0.0.1:port" and returns the port. A second call for the
	 * port already served returns it; another port while one runs is refused.
	 */
	public static synchronized int start(int wanted) throws IOException {
		if (server != null) {
			if (wanted == 0 || wanted == port) {
				return port;
			}
			throw new IllegalStateException("The stub backend already runs on port " + port);
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", StubServer::serve);
		port = s.getAddress().getPort();
		String base = "http://127.0.0.1:" + port;
		store = new Store(base);
		try {
			store.load(Store.seedPath());
		} catch (Exception e) {
			throw new IOException("Cannot read the seed file " + Store.seedPath().toAbsolutePath() + ": " + e, e);
		}
		routes.clear();
		new CatalogApi(store).register(routes);
		new AccountApi(store).register(routes);
		new BuyerApi(store).register(routes);
		new SellerApi(store).register(routes);
		routes.put("/api/upload/uploadimg", StubServer::upload);
		s.start();
		server = s;
		System.setProperty("obroza.api", base);
		return port;
	}

	/** Reloads the seed: every change, session, sent code and upload is forgotten. */
	public static synchronized void reset() throws Exception {
		if (store == null) {
			return;
		}
		failing.clear();
		synchronized (store) {
			store.load(Store.seedPath());
		}
	}

	/** The 4-digit code last "sent" by SMS to this phone number (sendMsg), or null. */
	public static String lastSmsCode(String phone) {
		Store st = store;
		if (st == null) {
			return null;
		}
		synchronized (st) {
			Store.SentCode c = st.smsCodes.get(phone);
			return c == null ? null : c.code;
		}
	}

	/** The 6-digit code last "mailed" to this address (activation or password reset), or null. */
	public static String lastMailCode(String email) {
		Store st = store;
		if (st == null || email == null) {
			return null;
		}
		synchronized (st) {
			Store.SentCode c = st.mailCodes.get(email.toLowerCase());
			return c == null ? null : c.code;
		}
	}

	/**
	 * Records the buyer's payment of an order (by OrderSN / OrderCode), as the billing service
	 * would: lines waiting for payment (state 1) go to state 2, lines waiting for the extra money
	 * (state 4) go to state 5. False if there is no such order or nothing to pay.
	 */
	public static boolean markPaid(String orderSn) {
		Store st = store;
		if (st == null || orderSn == null) {
			return false;
		}
		synchronized (st) {
			Store.Order o = st.orderBySn(orderSn);
			if (o == null) {
				return false;
			}
			boolean any = false;
			for (Store.OrderLine l : o.Lines) {
				if (l.State == 1) {
					l.State = 2;
					any = true;
				} else if (l.State == 4) {
					l.State = 5;
					any = true;
				}
			}
			return any;
		}
	}

	public static void main(String[] args) throws Exception {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub backend listening on http://127.0.0.1:" + p);
	}

	// ---- HTTP ----

	/** For tests: the URL query ("" for none) of the last call to this path, or null if none came. */
	public static String lastQuery(String path) {
		return lastQueries.get(path.toLowerCase());
	}

	/** For tests: a field (from the query or the body) of the last call to this path, or null. */
	public static String lastParam(String path, String name) {
		Req r = lastReqs.get(path.toLowerCase());
		return r == null ? null : r.params.get(name);
	}

	/** For tests: the next call to this path answers HTTP 500, as a failing server does. */
	public static void failNext(String path) {
		failing.add(path.toLowerCase());
	}

	/** How many API calls (not image fetches) the server has answered, for tests. */
	public static int requestCount() {
		return requests.get();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase();
			if (lower.startsWith("/img/")) {
				serveImage(ex, path.substring(5));
				return;
			}
			requests.incrementAndGet();
			if (lower.length() > 1 && lower.endsWith("/")) {
				lower = lower.substring(0, lower.length() - 1);
			}
			byte[] body = Req.readAll(ex.getRequestBody());
			Req r = new Req(method, path, ex.getRequestHeaders().getFirst("Sign"));
			r.addUrlEncoded(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
				r.addMultipart(body, ct);
			} else if (body.length > 0 && (ct == null || !ct.toLowerCase().contains("json"))) {
				r.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
			}
			if (r.sign == null && r.has("Sign")) {
				// The token as a parameter is taken too; the header is what the app sends.
				r = r.withSign(r.text("Sign"));
			}
			String query = ex.getRequestURI().getRawQuery();
			lastQueries.put(lower, query == null ? "" : query);
			lastReqs.put(lower, r);
			Out.Route route = routes.get(lower);
			Map<String, Object> answer;
			int status = 200;
			if (failing.remove(lower)) {
				status = 500;
				answer = Out.fail("Failing on purpose (failNext).");
			} else if (route == null) {
				status = 404;
				answer = Out.fail("No such endpoint: " + path);
			} else {
				try {
					synchronized (store) {
						answer = route.handle(r);
					}
				} catch (Exception e) {
					e.printStackTrace();
					answer = Out.fail("Server error: " + e);
				}
			}
			System.out.println("[stub] " + method + " " + path + " -> " + answer.get("Code"));
			send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void serveImage(HttpExchange ex, String name) throws IOException {
		Store.Image img;
		synchronized (store) {
			img = store.images.get(name);
			if (img == null) {
				// A thumbnail suffix after the picture's own name ("x.png_200x200.jpg") is ignored.
				java.util.regex.Matcher m = java.util.regex.Pattern
						.compile("^(.+?\\.(?:png|jpe?g|gif|webp))(?:[^A-Za-z0-9].*)?$", java.util.regex.Pattern.CASE_INSENSITIVE)
						.matcher(name);
				if (m.matches()) {
					name = m.group(1);
					img = store.images.get(name);
				}
			}
			if (img == null && name.startsWith("seed-")) {
				// Seed pictures are plain coloured squares made on first use.
				img = new Store.Image(png(name.hashCode()), "image/png");
				store.images.put(name, img);
			}
		}
		if (img == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("No image " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, img.type, img.bytes);
	}

	/**
	 * /api/upload/uploadImg: multipart with the file in part "pic" and fields fd, w, h, checksum
	 * (checksum must be w + h + fd, as the app's uploaders build it). Needs a signed-in account.
	 * Data = the picture's URL on this server.
	 */
	private static Map<String, Object> upload(Req r) {
		Store.Account a = store.bySign(r.sign);
		if (a == null) {
			return Out.signIn();
		}
		if (r.file == null || r.file.length == 0) {
			return Out.fail("No picture in the upload (multipart part \"pic\").");
		}
		String fd = r.s("fd", ""), w = r.s("w", ""), h = r.s("h", "");
		String checksum = r.s("checksum", "");
		if (!checksum.equals(w + h + fd)) {
			return Out.fail("Upload checksum does not match w + h + fd.");
		}
		String ext = ".jpg";
		if (r.fileName != null && r.fileName.lastIndexOf('.') > 0) {
			String e = r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase();
			if (e.matches("\\.[a-z0-9]{1,5}")) {
				ext = e;
			}
		}
		String type = r.fileType != null && r.fileType.startsWith("image/") ? r.fileType
				: ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif"
						: ext.equals(".webp") ? "image/webp" : "image/jpeg";
		String name = (fd.isEmpty() ? "img" : fd.replaceAll("[^A-Za-z0-9]", "")) + "-" + store.next("img") + ext;
		store.images.put(name, new Store.Image(r.file, type));
		return Out.okMsg("Uploaded.", store.base + "/img/" + name);
	}

	/** A 160x160 PNG of one colour. */
	private static byte[] png(int seed) {
		int w = 160, h = 160;
		int rgb = 0x404040 | (seed & 0xbfbfbf);
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream ih = new DataOutputStream(ihdr);
			ih.writeInt(w);
			ih.writeInt(h);
			ih.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(o, "IHDR", ihdr.toByteArray());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
