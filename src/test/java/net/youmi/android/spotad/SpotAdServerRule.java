package net.youmi.android.spotad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import spotserver.SpotAdServer;

/**
 * Starts the ad-server stand-in on a copy of src/test/resources/adserver, points the JVM's HTTP
 * proxy at it, grants the SDK's permissions and resets the SDK's process-wide state.
 */
class SpotAdServerRule extends ExternalResource {
	final TemporaryFolder folder = new TemporaryFolder();
	SpotAdServer server;
	File adsFile;

	@Override
	protected void before() throws Throwable {
		folder.create();
		for (String name : new String[] { "ads.json", "p5.png", "l5.png", "p6.gif", "landing.html", "landing2.html" })
			try (InputStream in = getClass().getResourceAsStream("/adserver/" + name)) {
				Files.copy(in, new File(folder.getRoot(), name).toPath());
			}
		adsFile = new File(folder.getRoot(), "ads.json");
		server = SpotAdServer.start(adsFile, folder.getRoot(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
				"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_NETWORK_STATE");
		ReflectionHelpers.setStaticField(AdManager.class, "initialized", false);
		AdManager.init("a1b2c3", "secret", 9, 6, AdManager.BOTH, 1, 1f, false);
		AdManager.adListener = null;
		SpotAdManager.setCurrentAd(null);
		DeviceInfo.setNextRequestTime(0);
		DeviceInfo.setTaskId(0);
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		folder.delete();
	}

	/** Rewrites the stand-in's ads file. */
	void ads(String json) throws Exception {
		Files.write(adsFile.toPath(), json.getBytes("UTF-8"));
	}

	/** The stand-in's ads file, to change and write back with ads(). */
	JSONObject json() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(adsFile.toPath()), "UTF-8"));
	}

	/** The requests the stand-in got whose path starts with the given one. */
	long count(String path) {
		return server.getRequests().stream().filter(r -> r.startsWith(path)).count();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** ShowAd with nothing stored, until the SDK has prepared an ad from the stand-in. */
	static void prepare(Activity activity) throws InterruptedException {
		AdManager.ShowAd(activity, null);
		Assert.assertTrue(await(() -> SpotAdManager.getCachedSpotAd(activity) != null));
	}

	/** ShowAd with the prepared ad: the AdActivity it starts. */
	static AdActivity show(Activity activity, AdActivityListener listener) {
		AdManager.ShowAd(activity, listener);
		return Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	static <T> T view(Activity activity) {
		return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
