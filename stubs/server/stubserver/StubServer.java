/*
 * Replacement for the app's backend (it cannot be had here): the HTTP plumbing of the stub server.
 * One HttpServer on 127.0.0.1:80 (and an HttpsServer on :443 for the https URLs) serves every
 * host the app names, routing by path only. It parses form-urlencoded and multipart bodies,
 * answers JSON, HTML pages and static files, and hands each call to AccountApi, ContentApi or
 * StoreApi, which compute the reply from StubState.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	/** The platform base the server hands out (getIpPort) and builds every absolute URL from. */
	static final String BASE = "http://app-host.example/platform/";
	/** System property under which the running server shares its accessors with other class loaders. */
	private static final String BRIDGE = "stubserver.bridge";

	private static StubServer running;

	private final HttpServer http;
	private final HttpsServer https;
	private final StubState state;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private StubServer(HttpServer http, HttpsServer https, StubState state) {
		this.http = http;
		this.https = https;
		this.state = state;
		if (state != null) {
			new AccountApi(state).register(routes);
			new ContentApi(state).register(routes);
			new StoreApi(state).register(routes);
		}
	}

	/** Starts the server once per JVM. When port 80 is taken, it assumes the server already runs there. */
	public static synchronized StubServer start() throws IOException {
		if (running != null) {
			return running;
		}
		File dataDir = new File(System.getProperty("stub.data", "stubs/server-data"));
		StubState state = Seed.load(dataDir);
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		} catch (BindException e) {
			log("port 80 is in use: assuming the stub server already runs there");
			running = new StubServer(null, null, null);
			return running;
		}
		HttpsServer https = createHttps(loopback);
		StubServer server = new StubServer(http, https, state);
		http.createContext("/", server::dispatch);
		http.start();
		if (https != null) {
			https.createContext("/", server::dispatch);
			https.start();
		}
		BiFunction<String, String, Object> bridge = server::query;
		System.getProperties().put(BRIDGE, bridge);
		log("listening on 127.0.0.1:80" + (https != null ? " and :443" : "") + ", data from " + dataDir);
		running = server;
		return server;
	}

	private static HttpsServer createHttps(InetAddress loopback) throws IOException {
		File keyFile = new File(System.getProperty("stub.keystore", "target/tls/server.p12"));
		if (!keyFile.isFile()) {
			log("no key store at " + keyFile + ": starting without HTTPS");
			return null;
		}
		char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
		try (InputStream in = new FileInputStream(keyFile)) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			return https;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot load the key store " + keyFile, e);
		}
	}

	public void stop() {
		synchronized (StubServer.class) {
			if (http != null) {
				http.stop(0);
				System.getProperties().remove(BRIDGE);
			}
			if (https != null) {
				https.stop(0);
			}
			if (running == this) {
				running = null;
			}
		}
	}

	/** The last check code sent to this mobile (the SMS gateway stand-in), or null. */
	public String lastCheckCode(String mobile) {
		return (String) query("lastCheckCode", mobile);
	}

	/** The wallet balance of a user in yuan, or -1 for an unknown user. */
	public double balanceOf(String userId) {
		Object balance = query("balanceOf", userId);
		return balance == null ? -1 : (Double) balance;
	}

	/** The id of the user registered with this mobile, or null. */
	public String userIdOfMobile(String mobile) {
		return (String) query("userIdOfMobile", mobile);
	}

	/** The status of an order, or -1 for an unknown one. */
	public int orderStatus(String orderId) {
		Object status = query("orderStatus", orderId);
		return status == null ? -1 : (Integer) status;
	}

	/** The uploaded links (filePath) of the latest tip this user sent, or null. */
	public String lastTipFilePath(String userId) {
		return (String) query("lastTipFilePath", userId);
	}

	/** The latest report this user sent, as "adId ruleType ruleContent", or null. */
	public String lastReport(String userId) {
		return (String) query("lastReport", userId);
	}

	/**
	 * A paid recharge, as the payment provider's confirmation books it on the server: the balance
	 * goes up by money (yuan) and a recharge record (type 1) is written. For tests only: the billing
	 * services are stand-ins and confirm nothing. Returns the new balance, or -1 for an unknown user.
	 */
	public double confirmRecharge(String userId, String money) {
		Object balance = query("confirmRecharge", userId + " " + money);
		return balance == null ? -1 : (Double) balance;
	}

	/**
	 * The next call to this path (such as "/platform/user/loginByPass.do") fails, as a backend
	 * can: status 200 answers {"result":"fail"}, any other status is a failed request. For tests.
	 */
	public void failNext(String path, int status) {
		query("failNext", path + " " + status);
	}

	@SuppressWarnings("unchecked")
	private Object query(String what, String arg) {
		if (state == null) {
			// Another class loader started the server: reach it through the JDK-typed bridge.
			Object bridge = System.getProperties().get(BRIDGE);
			return bridge instanceof BiFunction ? ((BiFunction<String, String, Object>) bridge).apply(what, arg) : null;
		}
		synchronized (state) {
			return state.query(what, arg);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	// ---------------------------------------------------------------- request handling

	interface Handler {
		/** Returns a Map or List (sent as JSON) or a Page. Throws Fail for a logical error. */
		Object handle(Request request);
	}

	/** A logical error: answered 200 with {"result":"fail","exception":message}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	static final class Page {
		final byte[] body;
		final String type;

		Page(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}

		static Page html(String text) {
			return new Page(text.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
		}
	}

	static final class Upload {
		final String fileName;
		final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	static final class Request {
		final String method;
		final String path;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The trimmed value, "" when the param is absent or bare. */
		String text(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		boolean has(String name) {
			return !text(name).isEmpty();
		}

		int number(String name, int fallback) {
			try {
				return Integer.parseInt(text(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(exchange.getRequestMethod(), path);
			parseForm(exchange.getRequestURI().getRawQuery(), request.params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundaryOf(contentType), request);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), request.params);
			}
			log(request.method + " " + exchange.getRequestHeaders().getFirst("Host") + path + " " + request.params
					+ (request.files.isEmpty() ? "" : " files=" + request.files.keySet()));
			Handler handler = routes.get(path);
			Integer failure;
			synchronized (state) {
				failure = state.failNext.remove(path);
			}
			Object reply;
			if (failure != null && failure != 200) {
				send(exchange, failure, Page.html("<h1>" + failure + "</h1>"));
				return;
			} else if (handler == null && path.startsWith("/platform/files/")) {
				synchronized (state) {
					reply = staticFile(path.substring("/platform/files/".length()));
				}
			} else if (handler == null) {
				send(exchange, 404, Page.html("<h1>404</h1>"));
				return;
			} else {
				try {
					if (failure != null) {
						throw new Fail("服务器繁忙");
					}
					synchronized (state) {
						reply = handler.handle(request);
					}
				} catch (Fail fail) {
					Map<String, Object> failed = new LinkedHashMap<>();
					failed.put("result", "fail");
					failed.put("exception", fail.getMessage());
					reply = failed;
				}
			}
			if (reply == null) {
				send(exchange, 404, Page.html("<h1>404</h1>"));
			} else if (reply instanceof Page) {
				send(exchange, 200, (Page) reply);
			} else {
				String json = gson.toJson(reply);
				log("  -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
				send(exchange, 200, new Page(json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8"));
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(exchange, 500, Page.html("<h1>500</h1>"));
		} finally {
			exchange.close();
		}
	}

	private Page staticFile(String name) throws IOException {
		byte[] uploaded = state.uploads.get(name);
		if (uploaded != null) {
			return new Page(uploaded, typeOf(name));
		}
		if (!name.matches("[A-Za-z0-9._-]+")) {
			return null;
		}
		File file = new File(state.dataDir, "files/" + name);
		return file.isFile() ? new Page(Files.readAllBytes(file.toPath()), typeOf(name)) : null;
	}

	private static String typeOf(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		}
		if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, Page page) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", page.type);
		exchange.sendResponseHeaders(status, page.body.length == 0 ? -1 : page.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(page.body);
		}
	}

	/** Form-urlencoded pairs; a bare name (no '=') is an empty value. */
	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String boundaryOf(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Request into) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, blank, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
			Matcher name = NAME.matcher(headers);
			Matcher fileName = FILE_NAME.matcher(headers);
			if (name.find()) {
				if (fileName.find()) {
					into.files.put(name.group(1), new Upload(fileName.group(1), data));
				} else {
					into.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
