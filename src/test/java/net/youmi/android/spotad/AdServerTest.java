/*
 * Robolectric tests of the spot-ad SDK against SpotAdServerRule's stub server. They cover how
 * AdManager.init takes its id, secret and orientation, and that a failed ad request stores nothing
 * and is not repeated. They also cover how onStartApp and onCloseApp track the task id and the run
 * start time. Before counting requests, each test waits until every non-daemon thread the SDK
 * started has ended.
 */
package net.youmi.android.spotad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdServerTest {
	@Rule
	public final SpotAdServerRule server = new SpotAdServerRule();

	/**
	 * Lets a test choose the task id the SDK reads.
	 */
	public static class TaskActivity extends Activity {
		int task;

		@Override
		public int getTaskId() {
			return task;
		}
	}

	/**
	 * The first byte AdConfig writes carries the configured orientation; Portrait gives 2 and an
	 * unknown value gives 3.
	 */
	private static int format() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AdConfig.writeFormat(out);
		return out.toByteArray()[0];
	}

	/** ShowAd, which must tell the listener at once; then waits for the SDK's threads to end. */
	private static void show(Activity activity, AtomicInteger told) throws Exception {
		// Threads that exist now are ignored; ended() then waits until every newer thread is a
		// daemon or has finished.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		int n = told.get();
		AdManager.ShowAd(activity, told::incrementAndGet);
		assertEquals(n + 1, told.get());
		ended(before);
	}

	private static void ended(Set<Thread> before) throws Exception {
		assertTrue(SpotAdServerRule.await(() -> Thread.getAllStackTraces().keySet().stream()
				.allMatch(t -> t.isDaemon() || before.contains(t))));
	}

	@Test
	public void initTakesAFullIdAndSecretOnceAndMakesAnUnknownOrientationBoth() throws Exception {
		// initialized is static, so it is cleared to let init apply again.
		ReflectionHelpers.setStaticField(AdManager.class, "initialized", false);
		AdManager.init("p1", "s", 9, 6, AdManager.Portrait, 1, 1f, false);
		assertEquals(2, format());
		ReflectionHelpers.setStaticField(AdManager.class, "initialized", false);
		// A null or blank id or secret is ignored, so the format stays 2 and the flag stays clear
		// for the call that follows.
		for (String[] bad : new String[][] { { null, "s" }, { " ", "s" }, { "x1", null }, { "x1", " " } })
			AdManager.init(bad[0], bad[1], 9, 6, AdManager.Landscape, 1, 1f, false);
		assertEquals(2, format());
		// The id is trimmed and orientation 7 is unknown, so the format becomes 3; the "late" call
		// is then ignored and Landscape is never applied.
		AdManager.init(" q7w8 ", "s", 9, 6, 7, 1, 1f, false);
		AdManager.init("late", "s", 9, 6, AdManager.Landscape, 1, 1f, false);
		assertEquals(3, format());

		server.ads("{\"c\":1}");
		show(SpotAdServerRule.activity(), new AtomicInteger());
		String req = server.server.getRequests().stream().filter(r -> r.startsWith("/req")).findFirst().get();
		// The s param must be "3q" followed by the encoded rest of the trimmed id, "7w8".
		assertTrue(req, req.startsWith("/req?s=3q" + CryptoUtil.encode("7w8")));
	}

	@Test
	public void aFailedRequestStoresNothingAndIsNotRetried() throws Exception {
		Activity activity = SpotAdServerRule.activity();
		AtomicInteger told = new AtomicInteger();
		// In turn, an answer with c 1, an answer with an empty d list, and then a stopped server.
		String[] answers = { "{\"c\":1}", "{\"c\":0,\"rsd\":\"r\",\"t\":60,\"d\":[]}", null };
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] != null)
				server.ads(answers[i]);
			else
				server.server.stop();
			show(activity, told);
			// The stopped server counts no request, so the count stops at 2, and no answer is ever
			// requested twice.
			assertEquals(Math.min(i + 1, 2), server.count("/req"));
			assertNull(SpotAdDb.getSpotAd(activity, null));
			assertNull(SpotAdManager.getCachedSpotAd(activity));
		}
	}

	@Test
	public void theSameTaskExtendsTheRunAndAnotherStartsANewOne() throws Exception {
		TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
		TaskActivity b = Robolectric.buildActivity(TaskActivity.class).setup().get();
		a.task = 5;
		b.task = 7;
		long now = System.currentTimeMillis() / 1000;
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// runStartTime is set to a known value to see which call replaces it.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "runStartTime", 1000L);
		AdManager.onStartApp(a);
		assertEquals(5, DeviceInfo.getTaskId());
		assertTrue(DeviceInfo.getRunStartTime() >= now);
		ReflectionHelpers.setStaticField(DeviceInfo.class, "runStartTime", 1000L);
		// Closing with the same task keeps the start time, and a start with another task replaces
		// both the task id and the start time.
		AdManager.onCloseApp(a);
		assertEquals(1000, DeviceInfo.getRunStartTime());
		AdManager.onStartApp(b);
		assertEquals(7, DeviceInfo.getTaskId());
		assertTrue(DeviceInfo.getRunStartTime() >= now);
		ended(before);
		// Each of the three calls sends one /stat request.
		assertEquals(3, server.count("/stat"));
	}
}
