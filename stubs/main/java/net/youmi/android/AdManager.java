package net.youmi.android;

/**
 * Stand-in for the outside banner-ad SDK's AdManager (not the real SDK): init keeps the settings
 * that the app hands it, and no ad is fetched.
 */
public class AdManager
{
	public static String appId;
	public static String appSecret;
	public static int requestInterval;
	public static boolean testMode;
	public static double appVersion;

	public static void init(String appId, String appSecret, int requestInterval, boolean testMode, double appVersion)
	{
		AdManager.appId = appId;
		AdManager.appSecret = appSecret;
		AdManager.requestInterval = requestInterval;
		AdManager.testMode = testMode;
		AdManager.appVersion = appVersion;
	}
}
