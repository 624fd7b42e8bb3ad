/*
 * Supplies fixed header parts for outgoing messages: the version string "3", seven extra strings
 * that are all empty, and writers that put a message type, key, flag and code into a byte stream
 * through StreamWriter, 1, 1, 1 and 2 bytes wide.
 */
package net.youmi.android.spotad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ProtocolHeader {


	static String getProtocolVersion() {
		return "3";
	}

	static String getFirstExtra() {
		return "";
	}

	static String getSecondExtra() {
		return "";
	}

	static String getThirdExtra() {
		return "";
	}

	static String getFourthExtra() {
		return "";
	}
	
	static void writeMessageType(ByteArrayOutputStream baos) throws IOException {
		StreamWriter.writeValue(messageType, 1, baos);
	}

	static String getFifthExtra() {
		return "";
	}

	static void writeKey(ByteArrayOutputStream baos) throws IOException {
		StreamWriter.writeValue(0, 1, baos);
	}

	static String getSixthExtra() {
		return "";
	}

	static void writeFlag(ByteArrayOutputStream baos) throws IOException {
		StreamWriter.writeValue(1, 1, baos);
	}

	static String getSeventhExtra() {
		return "";
	}

	static void writeCode(ByteArrayOutputStream baos) throws IOException {
		StreamWriter.writeValue(101, 2, baos);
	}

	/**
	 * Nothing in this class changes it, so writeMessageType writes 0.
	 */
	private static int messageType = 0;
}
