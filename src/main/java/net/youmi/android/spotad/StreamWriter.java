package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes the fixed-width fields of the request payloads.
 */
class StreamWriter {

	/**
	 * Writes the low byteCount bytes of value, most significant byte first (big-endian). Widths
	 * beyond 8 bytes are padded at the front with the sign bytes; a width of 0 or less writes
	 * nothing.
	 */
	static void writeValue(long value, int byteCount, ByteArrayOutputStream out)
			throws IOException {
		for (int i = byteCount - 1; i >= 0; i--) {
			if (i >= 8) {
				out.write(value < 0 ? 0xff : 0);
			} else {
				out.write((int) (value >>> (8 * i)) & 0xff);
			}
		}
	}

	/**
	 * Writes the UTF-8 bytes of s, with no length and no terminator. Null writes nothing.
	 */
	static void writeString(String s, ByteArrayOutputStream out)
			throws IOException {
		if (s == null) {
			return;
		}
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}
}
