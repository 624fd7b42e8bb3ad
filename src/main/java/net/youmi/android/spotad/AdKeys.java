package net.youmi.android.spotad;

/**
 * The SDK's own key. SpotAdRequester prefixes it to the session id and the request token, and
 * CryptoUtil.deriveKey turns the whole into the payload key.
 */
class AdKeys {

	private static final String KEY = "5e1c9a07d3b84f26a0c7e29d4b18f6a3";

	static String getKey() {
		return KEY;
	}
}
