// The small working replacement of the app's parking server, which can't be had: an HTTP server on
// 127.0.0.1 answering the paths under api/v1/ and pps/s1/ that the app posts to, with the envelope
// the Logic classes read, and serving /files/ (pictures, pages, the update package).
package ipark.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ParkServer {
	interface Route { JSONObject run(Req r) throws Exception; }

	private static final String API = "/api/v1/", PPS = "/pps/s1/";
	private final HttpServer http;
	private final ExecutorService pool;
	private final State state;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, Boolean> auth = new HashMap<>();

	/** Starts the server on 127.0.0.1 (port 0 = any free port), its state seeded from the data file. */
	public static ParkServer start(int port) {
		try {
			return new ParkServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ParkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		state = new State("http://127.0.0.1:" + port(), System.getProperty("ipark.server.seed", "stubs/server/seed.json"));
		State.current = state;
		AccountRoutes.register(this);
		HomeRoutes.register(this);
		ProfileRoutes.register(this);
		ParkRoutes.register(this);
		CarRoutes.register(this);
		RecordRoutes.register(this);
		WalletRoutes.register(this);
		CardRoutes.register(this);
		MessageRoutes.register(this);
		http.createContext(API, ex -> handle(ex, API));
		http.createContext(PPS, ex -> handle(ex, PPS));
		http.createContext("/files/", this::file);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "park-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }
	public String hostUrl() { return "http://127.0.0.1:" + port() + API; }
	public String ppsUrl() { return "http://127.0.0.1:" + port() + PPS; }
	public State state() { return state; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		ParkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("HOST_URL       " + s.hostUrl());
		System.out.println("HOST_URL_1_8_3 " + s.ppsUrl());
	}

	/** A path under api/v1/; with needsLogin the token `k` must be the user's current one, else code 910. */
	void api(String path, boolean needsLogin, Route r) { add(API + path, needsLogin, r); }
	void pps(String path, boolean needsLogin, Route r) { add(PPS + path, needsLogin, r); }
	private void add(String path, boolean needsLogin, Route r) {
		routes.put(path, r);
		auth.put(path, needsLogin);
	}

	private void handle(HttpExchange ex, String prefix) throws IOException {
		String path = ex.getRequestURI().getPath();
		Route route = routes.get(path);
		JSONObject reply;
		int status = 200;
		try {
			Map<String, String> form = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			readParams(ex, form, files);
			String p = form.get("param");
			JSONObject param = p == null || p.trim().isEmpty() ? new JSONObject() : JSON.parseObject(p);
			if (route == null) {
				status = 404;
				reply = Req.fail(404, "接口不存在");
			} else synchronized (state) {
				State.User u = state.byToken(param.getString("k"));
				reply = auth.get(path) && u == null ? Req.fail(910, "登录已失效，请重新登录")
						: route.run(new Req(state, param, u, files));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Req.fail(9999, "服务器繁忙，请稍后再试");
		}
		byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
		send(ex, status, "application/json;charset=UTF-8", body);
	}

	/** The request's fields: the query string, then a form or multipart body (files kept as bytes). */
	private static void readParams(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) parseForm(q, form);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			parseMultipart(body, ("--" + b).getBytes(StandardCharsets.ISO_8859_1), form, files);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), form);
		}
	}

	private static void parseForm(String s, Map<String, String> form) throws IOException {
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, byte[] delim, Map<String, String> form, Map<String, byte[]> files) {
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2, next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = field(head, "name");
				if (name != null) {
					if (field(head, "filename") != null) files.put(name, content);
					else form.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static String field(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** /files/...: an uploaded file, else the update package, a small page, or a generated picture. */
	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), url = state.base + path;
		byte[] b;
		synchronized (state) {
			b = state.files.get(path);
		}
		if (b != null) send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
		else if (path.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", updatePackage());
		else if (path.endsWith(".html")) {
			JSONObject page = state.seed.getJSONObject("pages").getJSONObject(url);
			String title = page == null ? "石家庄智慧停车" : page.getString("title"), text = page == null ? "" : page.getString("body");
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
					+ title + "</h3><p>" + text + "</p></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else send(ex, 200, "image/png", png(path.hashCode()));
	}

	/** A small zip standing in for the newer app package (about 48 KB, so a download shows progress). */
	private static byte[] updatePackage() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("石家庄智慧停车 更新包（本地服务器生成）".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("assets/update.bin"));
			byte[] filler = new byte[48 * 1024];
			new Random(1).nextBytes(filler);
			zip.write(filler);
		}
		return out.toByteArray();
	}

	/** A solid-colour 96x64 PNG whose colour follows the path. */
	static byte[] png(int colour) throws IOException {
		int w = 96, h = 64, row = 1 + w * 3;
		byte[] raw = new byte[h * row];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int i = y * row + 1 + x * 3;
				raw[i] = (byte) (colour >> 16);
				raw[i + 1] = (byte) (colour >> 8);
				raw[i + 2] = (byte) (y < h / 2 ? colour : ~colour);
			}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
