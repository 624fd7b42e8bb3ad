package net.youmi.android.spotad;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encodings of the ad protocol: digests, request tokens, the payload cipher and the URL form
 * of the app id. Encoding only; the SDK never decodes what it sends.
 */
class CryptoUtil {

	private static final int URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static final SecureRandom random = new SecureRandom();

	/**
	 * MD5 of the UTF-8 bytes of s as 32 lowercase hex chars. Null counts as "". Returns "" if the
	 * digest is not available.
	 */
	static String md5(String s) {
		try {
			return toHex(md5Bytes(s == null ? "" : s));
		} catch (Exception e) {
			YoumiLog.debugThrowable("CryptoUtil.md5", e);
		}
		return "";
	}

	/**
	 * n random bytes from SecureRandom as 2n lowercase hex chars ("" for n of 0 or less).
	 */
	static String makeToken(int n) {
		if (n <= 0) {
			return "";
		}
		byte[] bytes = new byte[n];
		synchronized (random) {
			random.nextBytes(bytes);
		}
		return toHex(bytes);
	}

	/**
	 * The payload key for an input (app key + session id + token or csd): the md5 hex of it.
	 */
	static String deriveKey(String input) {
		return md5(input);
	}

	/**
	 * AES/CBC/PKCS5Padding with a random 16-byte IV. The AES key is the MD5 digest (16 bytes) of
	 * the key string's UTF-8 bytes. The output is IV followed by the cipher text, as URL-safe
	 * Base64 without padding or line breaks. Null data counts as empty, a null key as "".
	 * Throws on a cipher failure; the callers catch and log it.
	 */
	static String encrypt(byte[] data, String key) throws GeneralSecurityException {
		if (data == null) {
			data = new byte[0];
		}
		byte[] keyBytes = md5Bytes(key == null ? "" : key);
		byte[] iv = new byte[16];
		synchronized (random) {
			random.nextBytes(iv);
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(data);
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, URL_FLAGS);
	}

	/**
	 * The URL-safe form of (part of) the app id: URL-safe Base64 of its UTF-8 bytes, no padding,
	 * no line breaks. Null gives "".
	 */
	static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), URL_FLAGS);
		} catch (Exception e) {
			YoumiLog.debugThrowable("CryptoUtil.encode", e);
		}
		return "";
	}

	private static byte[] md5Bytes(String s) throws GeneralSecurityException {
		return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
			out[2 * i + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
