package net.youmi.android.spotad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * HTTP access of the SDK: plain HttpURLConnection GETs. The JVM's or the system's proxy settings
 * apply as they are.
 */
class ServerConnector {

	private static final int CONNECT_TIMEOUT_MILLIS = 20 * 1000;

	private static final int READ_TIMEOUT_MILLIS = 30 * 1000;

	/**
	 * GETs url and parses the UTF-8 body as a JSON object. Null on a non-200 answer, an empty or
	 * malformed body, or any other failure. ctx is the caller's context (not needed for the
	 * request itself).
	 */
	static JSONObject requestJson(Context ctx, String url) {
		try {
			byte[] body = get(url);
			if (body == null || body.length == 0) {
				return null;
			}
			return new JSONObject(new String(body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			YoumiLog.debugThrowable("ServerConnector.requestJson:" + url, e);
		}
		return null;
	}

	/**
	 * GETs url and returns the whole body in memory, so that available() gives its size (as
	 * ContextFileUtil.writeContextFile needs). Null on a non-200 answer, an empty body or any
	 * failure.
	 */
	static InputStream fetchStream(Context ctx, String url) {
		try {
			byte[] body = get(url);
			if (body == null || body.length == 0) {
				return null;
			}
			return new ByteArrayInputStream(body);
		} catch (Exception e) {
			YoumiLog.debugThrowable("ServerConnector.fetchStream:" + url, e);
		}
		return null;
	}

	/**
	 * Whether the active network is connected; false without one or when it cannot be read.
	 */
	@SuppressWarnings("deprecation")
	static boolean isConnected(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (Exception e) {
			YoumiLog.debugThrowable("ServerConnector.isConnected", e);
		}
		return false;
	}

	/**
	 * The body of a 200 answer to a GET of url, null for any other status.
	 */
	private static byte[] get(String url) throws IOException {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			conn.setReadTimeout(READ_TIMEOUT_MILLIS);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				YoumiLog.debugError("ServerConnector: HTTP " + code + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
