package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Screen size fields and the optional string params of the request payload.
 */
class UrlParams {

	/**
	 * Screen width in pixels, 2 bytes, clamped to 0..65535.
	 */
	static void writeWidth(int width, ByteArrayOutputStream out) throws IOException {
		StreamWriter.writeValue(clamp(width), 2, out);
	}

	/**
	 * Screen height in pixels, 2 bytes, clamped to 0..65535.
	 */
	static void writeHeight(int height, ByteArrayOutputStream out) throws IOException {
		StreamWriter.writeValue(clamp(height), 2, out);
	}

	// The three string params are not used by this SDK and go out empty, as ProtocolHeader's
	// extras do.
	static String getLeadingParam() {
		return "";
	}

	static String getMiddleParam() {
		return "";
	}

	static String getTrailingParam() {
		return "";
	}

	private static int clamp(int v) {
		if (v < 0) {
			return 0;
		}
		return v > 0xffff ? 0xffff : v;
	}
}
