/*
 * Tests the gates in AdManager.ShowAd and the full playing of an ad. The first test drives one
 * activity through four calls. A missing phone-state permission is logged and nothing runs. A
 * future next-request time skips /req but still sends /stat. A deleted picture makes the SDK fetch
 * again. A landscape screen with a portrait ad starts nothing. The second test plays the GIF ad
 * ad6 and checks that the show-log answer rewrites its stored fields and the next-request time.
 * The third checks that a failing view ends AdActivity and calls the listener once.
 */
package net.youmi.android.spotad;

import static net.youmi.android.spotad.SpotAdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShowAdTest {
	@Rule
	public final SpotAdServerRule server = new SpotAdServerRule();
	/**
	 * Running count of listener calls across one test's ShowAd calls; the expected totals 1, 2 and
	 * 3 show that each later call reached the listener.
	 */
	final AtomicInteger told = new AtomicInteger();

	@Test
	public void showAdChecksPermissionsRequestTimeFormatAndPicture() throws Exception {
		Activity activity = SpotAdServerRule.activity();
		String phone = "android.permission.READ_PHONE_STATE";
		// Takes back READ_PHONE_STATE, which the rule granted in before(), so ShowAd should stop
		// early and log the permission name.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(phone);
		AdManager.ShowAd(activity, told::incrementAndGet);
		assertTrue(ShadowLog.getLogsForTag("YoumiSdk").stream().anyMatch(l -> l.msg.contains(phone)));
		// Adds the two values so one assertion checks both; the test expects the listener not to
		// have run and no task id to have been set.
		assertEquals(0, told.get() + DeviceInfo.getTaskId());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);

		// A next-request time one minute ahead makes ShowAd skip the fetch: the listener still
		// fires, a /stat goes out and /req stays at zero.
		DeviceInfo.setNextRequestTime(System.currentTimeMillis() + 60000);
		AdManager.ShowAd(activity, told::incrementAndGet);
		assertEquals(1, told.get());
		assertTrue(await(() -> server.count("/stat") == 1));
		assertEquals(0, server.count("/req"));

		DeviceInfo.setNextRequestTime(0);
		// Drops the first entry of the server's ad list, so the next fetch returns one ad fewer.
		JSONObject ads = server.json();
		ads.getJSONArray("d").remove(0);
		server.ads(ads.toString());
		SpotAdServerRule.prepare(activity);
		// Deleting picture A after prepare leaves the stored ad without its picture; the next
		// ShowAd still calls the listener.
		File a = new File(activity.getFilesDir(), AdBitmapHelper.FILE_A);
		assertTrue(a.delete());
		AdManager.ShowAd(activity, told::incrementAndGet);
		assertEquals(2, told.get());

		// Waits until picture A is readable again, which only happens once the SDK has fetched it
		// anew.
		assertTrue(await(() -> AdBitmapHelper.loadAdDataA(activity) != null));
		// with a landscape picture too, only the format check keeps portrait ad6 from showing
		Files.copy(a.toPath(), new File(activity.getFilesDir(), AdBitmapHelper.FILE_B).toPath());
		SpotAdDb.deleteSpotAd(activity, "ad6", 0);
		// Switches the screen to landscape, so that with both pictures present only the
		// display-format check keeps the portrait ad from being shown.
		RuntimeEnvironment.setQualifiers("+land");
		AdManager.ShowAd(activity, told::incrementAndGet);
		assertEquals(3, told.get());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Awaited rather than read directly because the fetch runs on another thread.
		assertTrue(await(() -> server.count("/req") == 2));
	}

	@Test
	public void aGifAdPlaysToItsEndAndTheShowLogsAnswerDeletesOrKeepsTheAd() throws Exception {
		Activity activity = SpotAdServerRule.activity();
		SpotAdServerRule.prepare(activity);
		// A null listener is allowed; ad5 plays to its end, after which the test expects ad5 to be
		// deleted and ad6 to become the cached ad.
		SpotAdServerRule.show(activity, null);
		assertTrue(await(() -> {
			SpotAd next = SpotAdManager.getCachedSpotAd(activity);
			return SpotAdDb.getSpotAd(activity, "ad5") == null && next != null && "ad6".equals(next.getAdId());
		}));

		// Sets the server's show-log answer for the next /shw. The test then expects ad6 to be
		// kept, its encodeStr and csd to be replaced by e2 and c2, and the next-request time to
		// move about 100 s ahead. Under the default answer {r:30,n:0}, ad5 was deleted instead.
		server.ads(server.json().put("shw", new JSONObject("{r:100,n:1,id:ad6,e:e2,csd:c2}")).toString());
		// Clears the next-request time that the first show set, so this ShowAd is not skipped.
		DeviceInfo.setNextRequestTime(0);
		AdActivity ad = SpotAdServerRule.show(activity, told::incrementAndGet);
		SpotAdView view = SpotAdServerRule.view(ad);
		Set<Integer> colours = new HashSet<>();
		// Keeps the top-left pixel of each frame shown until two different colours are seen, which
		// proves the GIF steps through its frames.
		assertTrue(await(() -> {
			BitmapDrawable frame = (BitmapDrawable) view.imageView.getDrawable();
			if (frame != null)
				colours.add(frame.getBitmap().getPixel(0, 0));
			return colours.size() == 2;
		}));
		assertEquals(new HashSet<>(Arrays.asList(0xffd02020, 0xff20a040)), colours);
		ArrayList<View> text = new ArrayList<>();
		view.findViewsWithText(text, "广告更精彩...", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(text.get(0).isShown());
		// onKeyDown returns true for back, so the key is consumed while the ad plays.
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertTrue(await(() -> told.get() == 1 && "e2".equals(SpotAdDb.getSpotAd(activity, "ad6").getEncodeStr())));
		assertEquals("c2", SpotAdDb.getSpotAd(activity, "ad6").getCsd());
		// Expects now + 100000 ms with 5 s of slack, i.e. r:100 read as seconds.
		assertEquals(System.currentTimeMillis() + 100000, DeviceInfo.getNextRequestTime(), 5000);
		// One /shw for ad5 in the first show and one for ad6.
		assertEquals(2, server.count("/shw"));
		assertTrue(ad.isFinishing());
		// All ten progress slots share one bitmap object rather than holding copies.
		assertEquals(10, view.progressView.progressImages.length);
		for (ImageView slot : view.progressView.progressImages)
			assertSame(view.progressView.progressBitmap, ((BitmapDrawable) slot.getDrawable()).getBitmap());
	}

	@Test
	public void aFailingViewEndsTheActivityAndTellsTheListenerOnce() throws Exception {
		Activity activity = SpotAdServerRule.activity();
		SpotAdServerRule.prepare(activity);
		// Sets the current ad directly and builds AdActivity with no intent; the test expects it
		// to finish at once and call the listener once.
		SpotAdManager.setCurrentAd(SpotAdManager.getCachedSpotAd(activity));
		AdManager.adListener = told::incrementAndGet;
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		assertTrue(ad.isFinishing());
		assertEquals(1, told.get());
		// The countdown thread starts anyway; waiting for it to die and then idling checks that
		// its end does not call the listener a second time.
		Thread countdown = ((SpotAdView) SpotAdServerRule.view(ad)).countdown.thread;
		assertTrue(await(() -> !countdown.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, told.get());
	}
}
