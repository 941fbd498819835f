// Stand-in for the shop's API server (touch.php/Client): a JDK HttpServer on 127.0.0.1 answering every
// path the app calls from the in-memory store of Shop, seeded from stubs/shopserver-data.json.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {

	static final String PATH = "/touch.php/Client";
	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer http;
	private final Shop shop;

	private ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("xqtg.seed",
				"stubs/shopserver-data.json"))), StandardCharsets.UTF_8);
		try {
			// getPort is read after create has bound the socket, so with port 0 Shop gets the real
			// port, not 0.
			shop = new Shop(new JSONObject(seed), "http://127.0.0.1:" + getPort());
		} catch (JSONException e) {
			throw new IOException("seed data: " + e.getMessage(), e);
		}
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shopserver");
				t.setDaemon(true);
				return t;
			}
		}));
	}

	/** Starts the server on the port (0 = a free one). */
	public static ApiServer start(int port) throws IOException {
		ApiServer server = new ApiServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + PATH;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.getBaseUrl());
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				byte[] img = shop.upload(name);
				if (img == null && name.endsWith(".png")) {
					img = png(name);
				}
				send(ex, img == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", img);
			} else if (path.equals("/pay/tenpay")) {
				send(ex, 200, "text/html; charset=utf-8", shop.tenpayPage(q.get("sn")).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(PATH)) {
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				if ("POST".equals(ex.getRequestMethod())) {
					byte[] body = readAll(ex.getRequestBody());
					String type = ex.getRequestHeaders().getFirst("Content-Type");
					if (type != null && type.startsWith("multipart/form-data")) {
						multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q, files);
					} else {
						q.putAll(query(new String(body, StandardCharsets.UTF_8)));
					}
				}
				// Trailing slashes are removed, so "/touch.php/Client/a/b/" reaches Shop as
				// "/a/b"; a null reply becomes a 404.
				JSONObject reply = shop.handle(path.substring(PATH.length()).replaceAll("/+$", ""), q, files);
				send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
						reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", null);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpExchange there is no body; 0 would mean a chunked one.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				// A pair without '=' maps to an empty value, and a repeated key keeps its last
				// value, so "a=1&a=2" gives 2.
				map.put(URLDecoder.decode(key, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** multipart/form-data: text parts into fields, file parts (non-empty) into files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			// The +2 skips the CRLF after the boundary line; next - 2 below drops the CRLF before
			// the following boundary.
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				if (FILENAME.matcher(headers).find()) {
					if (data.length > 0) {
						files.put(name.group(1), data);
					}
				} else {
					fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A small solid-colour PNG whose colour follows the name. */
	static byte[] png(String name) throws IOException {
		int w = 48, h = 36, c = name.hashCode() | 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (c >> 16);
				raw[i++] = (byte) (c >> 8);
				raw[i++] = (byte) c;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] packed = new byte[raw.length + 64];
		int n = deflater.deflate(packed);
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		// Bit depth 8 and colour type 2 make each pixel three RGB bytes, which matches raw, where
		// each row starts with filter byte 0.
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", Arrays.copyOf(packed, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
