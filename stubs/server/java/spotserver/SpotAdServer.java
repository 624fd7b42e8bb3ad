package spotserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the spot-ad service at http://spot.gw.ads.example/ (that service is not rebuilt here):
 * a small HTTP server (the JDK's own) on 127.0.0.1 that answers what SpotAdRequester reads.
 * The SDK's URLs stay as they are; a JVM reaches this server through its standard proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, or System.setProperty), so HttpURLConnection
 * sends it the whole URL (http://spot.gw.ads.example/req?s=...) and it answers by path:
 * <ul>
 * <li>/req: {"c":c,"rsd":..,"t":..,"d":[ads]} taken from the ads file ({"c":c} alone when c is not 0);</li>
 * <li>/shw, /clk: {"c":0,"d":X}, X being the ads file's "shw" / "clk" object (default {"r":30,"n":0});</li>
 * <li>/stat: {"c":0};</li>
 * <li>any other path: the file of that name from the folder (the ads' pictures and pages), 404 when missing.</li>
 * </ul>
 * The ads file (JSON) is read again at each request, so a test may rewrite it between requests.
 * Every request's path and query is kept, in arrival order (see {@link #getRequests()}).
 */
public class SpotAdServer {

	static final int DEFAULT_PORT = 8089;

	private static final String JSON_TYPE = "application/json; charset=utf-8";

	private final File adsFile;
	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor;
	private final List<String> requests = new ArrayList<String>();

	private SpotAdServer(File adsFile, File folder, HttpServer server, ExecutorService executor) {
		this.adsFile = adsFile;
		this.folder = folder;
		this.server = server;
		this.executor = executor;
	}

	/**
	 * Starts a server on 127.0.0.1.
	 *
	 * @param adsFile the JSON file of the ads (read at each request)
	 * @param folder  the folder whose files are served for the other paths
	 * @param port    the port, 0 for any free one (see {@link #getPort()})
	 */
	public static SpotAdServer start(File adsFile, File folder, int port) throws IOException {
		HttpServer http = HttpServer.create(
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "SpotAdServer");
				t.setDaemon(true);
				return t;
			}
		});
		final SpotAdServer s = new SpotAdServer(adsFile, folder, http, executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				s.handle(exchange);
			}
		});
		http.setExecutor(executor);
		http.start();
		return s;
	}

	/** The port it listens on (the chosen one when started with port 0). */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** A copy of the requests received so far: path plus "?" and raw query, in arrival order. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** Stops listening at once and ends its threads. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String rawPath = uri.getRawPath();
			if (rawPath == null || rawPath.length() == 0) {
				rawPath = "/";
			}
			String rawQuery = uri.getRawQuery();
			synchronized (requests) {
				requests.add(rawQuery == null ? rawPath : rawPath + "?" + rawQuery);
			}
			String path = uri.getPath();
			if (path == null || path.length() == 0) {
				path = "/";
			}
			try {
				if ("/req".equals(path)) {
					sendJson(exchange, adsAnswer(readAdsFile()));
				} else if ("/shw".equals(path)) {
					sendJson(exchange, logAnswer(readAdsFile(), "shw"));
				} else if ("/clk".equals(path)) {
					sendJson(exchange, logAnswer(readAdsFile(), "clk"));
				} else if ("/stat".equals(path)) {
					sendJson(exchange, new JSONObject().put("c", 0));
				} else {
					sendFile(exchange, path);
				}
			} catch (IOException | JSONException e) {
				// an unreadable or malformed ads file: say so rather than make up an answer
				System.err.println("SpotAdServer: " + path + ": " + e);
				send(exchange, 500, "text/plain; charset=utf-8",
						("ads file: " + e).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private JSONObject readAdsFile() throws IOException, JSONException {
		byte[] bytes = Files.readAllBytes(adsFile.toPath());
		return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
	}

	/** The /req answer: the file's code, and when it is 0 its rsd, t and ads. */
	private static JSONObject adsAnswer(JSONObject ads) throws JSONException {
		int c = ads.optInt("c", 0);
		JSONObject answer = new JSONObject();
		answer.put("c", c);
		if (c != 0) {
			return answer;
		}
		if (ads.has("rsd")) {
			answer.put("rsd", ads.get("rsd"));
		}
		if (ads.has("t")) {
			answer.put("t", ads.get("t"));
		}
		JSONArray d = ads.optJSONArray("d");
		answer.put("d", d != null ? d : new JSONArray());
		return answer;
	}

	/** The /shw or /clk answer: {"c":0,"d":the file's object of that name, or {"r":30,"n":0}}. */
	private static JSONObject logAnswer(JSONObject ads, String name) throws JSONException {
		JSONObject d = ads.optJSONObject(name);
		if (d == null) {
			d = new JSONObject().put("r", 30).put("n", 0);
		}
		return new JSONObject().put("c", 0).put("d", d);
	}

	private void sendFile(HttpExchange exchange, String path) throws IOException {
		String name = path.startsWith("/") ? path.substring(1) : path;
		File file = null;
		if (name.length() > 0) {
			File base = folder.getCanonicalFile();
			File candidate = new File(base, name).getCanonicalFile();
			// only files inside the folder
			if (candidate.getPath().startsWith(base.getPath() + File.separator)
					&& candidate.isFile()) {
				file = candidate;
			}
		}
		if (file == null) {
			send(exchange, 404, "text/plain; charset=utf-8",
					("not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		if (lower.endsWith(".html") || lower.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		}
		if (lower.endsWith(".json")) {
			return JSON_TYPE;
		}
		return "application/octet-stream";
	}

	private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
		send(exchange, 200, JSON_TYPE, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Cache-Control", "no-store");
		if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs it until killed: args adsFile folder [port, default 8089]. */
	public static void main(String[] args) throws Exception {
		if (args.length < 2 || args.length > 3) {
			System.err.println("usage: SpotAdServer adsFile folder [port, default " + DEFAULT_PORT + "]");
			System.exit(2);
		}
		File adsFile = new File(args[0]);
		File folder = new File(args[1]);
		if (!adsFile.isFile()) {
			System.err.println("no ads file: " + adsFile);
			System.exit(2);
		}
		if (!folder.isDirectory()) {
			System.err.println("no folder: " + folder);
			System.exit(2);
		}
		int port = args.length == 3 ? Integer.parseInt(args[2]) : DEFAULT_PORT;
		final SpotAdServer s = start(adsFile, folder, port);
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				s.stop();
			}
		}));
		System.out.println("SpotAdServer: stand-in for http://spot.gw.ads.example/ on 127.0.0.1:" + s.getPort());
		System.out.println("port " + s.getPort());
		System.out.println("point a JVM at it with: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
		System.out.flush();
		Thread.currentThread().join();
	}
}
