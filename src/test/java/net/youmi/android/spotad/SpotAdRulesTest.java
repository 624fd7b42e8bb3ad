/*
 * Tests the SDK's rules piece by piece: the check order in createSpotAd and which URLs each
 * display format keeps, how AdConfig accepts or ignores values, the shape and freshness of request
 * URLs, database update, delete and expiry, the round trip of the next ad through properties,
 * cache trimming by age, and cleanup after a failed copy. The rule only supplies a fresh SDK state
 * and an activity.
 */
package net.youmi.android.spotad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpotAdRulesTest {
	@Rule
	public final SpotAdServerRule server = new SpotAdServerRule();

	/**
	 * The logging and AdConfig fields are static and outlive a test, so every field a test changes
	 * is set back to the values the tests start from.
	 */
	@After
	public void reset() {
		YoumiLog.debugEnabled = false;
		AdConfig.minLength = 6;
		AdConfig.maxLength = 9;
		AdConfig.setFormat(3);
		AdConfig.setAppId("a1b2c3");
	}

	/**
	 * Builds a valid ad of type 5 with a 60000 ms keep time; the database test shows that an ad
	 * loaded 61 s ago counts as expired.
	 */
	static SpotAd ad(String id, int df, String l, String p, long loadTime) {
		return SpotAd.createSpotAd(id, "r1", "c1", "e1", 5, df, 60000, loadTime, l, p, null, null, 2, null);
	}

	/**
	 * Joins every getter into one string, so two ads can be compared in one assertEquals.
	 */
	static String fields(SpotAd s) {
		return String.join("|", s.getAdId(), s.getRsd(), s.getCsd(), s.getEncodeStr(), s.getLandingUrl(),
				s.getPageUrl(), s.getTrackUrl(), s.getDataString(), s.getVersion()) + s.getAdType()
				+ s.getDisplayFormat() + s.getPlaySeconds() + "," + s.getKeepTime() + "," + s.getLoadTime();
	}

	@Test
	public void createSpotAdLogsTheFirstFailingCheckAndKeepsOnlyThePicturesItsFormatNeeds() {
		YoumiLog.debugEnabled = true;
		String[] checks = { "rsd", "adid", "csd", "encodeStr", "SpotAdType", "df" };
		for (int i = 0; i < checks.length; i++) {
			ShadowLog.clear();
			// Round i makes one more argument valid than round i-1, so the last log names check i.
			// Round 0 fails on the null rsd. Round 1 fails on the blank id " ", and round 2 on the
			// empty csd. Rounds 3, 4 and 5 fail on the null encodeStr, type 4 and df 0, in that
			// order.
			assertNull(SpotAd.createSpotAd(i > 1 ? "a" : " ", i > 0 ? "r" : null, i > 2 ? "c" : "",
					i > 3 ? "e" : null, i > 4 ? 5 : 4, 0, 0, 0, "l", "p", null, null, 0, null));
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YoumiSdk");
			assertEquals("[Debug]\tSpotAd.createSpotAd:" + checks[i] + "验证失败", logs.get(logs.size() - 1).msg);
		}
		// Format 1 keeps only the landing URL, trimmed from " l " to "l"; format 2 keeps only the
		// page URL; format 3 keeps both. A URL that the format needs but is missing or blank makes
		// createSpotAd return null.
		assertEquals("l,null", urls(ad("a", 1, " l ", "p", 0)));
		assertEquals("null,p", urls(ad("a", 2, "l", "p", 0)));
		assertEquals("l,p", urls(ad("a", 3, "l", "p", 0)));
		assertNull(ad("a", 1, "", "p", 0));
		assertNull(ad("a", 2, "l", null, 0));
		assertNull(ad("a", 3, null, "p", 0));
		assertNull(ad("a", 3, "l", " ", 0));
	}

	static String urls(SpotAd s) {
		return s.getLandingUrl() + "," + s.getPageUrl();
	}

	@Test
	public void lengthRangeAndFormatTakeOnlyValidValues() throws Exception {
		// Each row starts from the previous row's result; a rejected value leaves the old one.
		// From 6-9, {0,8} gives 6-8. {8,3} keeps max 9, {4,2} keeps 9 again, and {-1,5} keeps min
		// 4 from the row before.
		int[][] ranges = { { 0, 8, 6, 8 }, { 7, 7, 7, 7 }, { 8, 3, 8, 9 }, { 4, 2, 4, 9 }, { -1, 5, 4, 5 } };
		for (int[] r : ranges) {
			AdConfig.setLengthRange(r[0], r[1]);
			assertEquals(r[2] + "-" + r[3], AdConfig.minLength + "-" + AdConfig.maxLength);
		}
		// 1 to 3 are taken; 0, 4 and -3 leave the previous format. writeFormat emits it as a
		// single byte.
		int[][] formats = { { 1, 1 }, { 0, 1 }, { 2, 2 }, { 4, 2 }, { 3, 3 }, { -3, 3 } };
		for (int[] f : formats) {
			AdConfig.setFormat(f[0]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AdConfig.writeFormat(out);
			assertArrayEquals(new byte[] { (byte) f[1] }, out.toByteArray());
		}
	}

	@Test
	public void urlsCarryTheEncodedAppIdAndAFreshUrlSafePayload() {
		Activity a = SpotAdServerRule.activity();
		// The padded id is trimmed; the URLs are expected to carry its first character as is and
		// the rest passed through CryptoUtil.encode.
		AdConfig.setAppId(" q7app ");
		String id = "q" + CryptoUtil.encode("7app"), t = "([0-9a-f]{8})([A-Za-z0-9_-]+)", s = "RSDCSD([A-Za-z0-9_-]+),E9";
		String[] paths = { "req", "shw", "clk", "stat" };
		String[][] payloads = new String[2][4];
		// Builds every URL twice; the last group of each match is its payload.
		for (String[] round : payloads) {
			long start = System.currentTimeMillis();
			String[] urls = { SpotAdRequester.buildRequestUrl(a), SpotAdRequester.buildShowUrl(a, "RSD", "CSD", "E9", start, 2),
					SpotAdRequester.buildClickUrl(a, "RSD", "CSD", "E9", start, 2),
					SpotAdRequester.buildStatUrl(a, new ByteRange()) };
			for (int i = 0; i < 4; i++) {
				String prefix = Pattern.quote("http://spot.gw.ads.example/" + paths[i] + "?s=3" + id);
				// Show and click URLs carry the plain rsd and csd, then the payload and ",E9";
				// request and stat URLs carry eight hex digits and then the payload.
				Matcher m = Pattern.compile(prefix + (i == 1 || i == 2 ? s : t)).matcher(urls[i]);
				assertTrue(urls[i], m.matches());
				round[i] = m.group(m.groupCount());
			}
		}
		// Each URL kind gets a new payload on each build, even when the inputs are the same.
		for (int i = 0; i < 4; i++)
			assertNotEquals(paths[i], payloads[0][i], payloads[1][i]);
	}

	@Test
	public void dbUpdatesAndDeletesAdsAndNeverHandsOutAnExpiredOne() {
		Activity a = SpotAdServerRule.activity();
		long now = System.currentTimeMillis();
		SpotAd ad = ad("db1", 3, "l", "p", now);
		assertTrue(SpotAdDb.insertSpotAd(a, ad));
		ad.setEncodeStr("e2");
		ad.setCsd("c2");
		assertTrue(SpotAdDb.updateSpotAd(a, ad));
		assertEquals(fields(ad), fields(SpotAdDb.getSpotAd(a, "db1")));
		assertTrue(SpotAdDb.insertSpotAd(a, ad("old", 1, "l", null, now - 61000)));
		// With no id, getSpotAd returns an unexpired ad: db1, not old, whose 61 s age is past the
		// 60000 ms keep time.
		assertEquals("db1", SpotAdDb.getSpotAd(a, null).getAdId());
		assertNull(SpotAdDb.getSpotAd(a, "old"));
		assertTrue(SpotAdDb.deleteSpotAd(a, "db1", 7));
		assertNull(SpotAdDb.getSpotAd(a, null));
		// Update returns false once the row has been deleted.
		assertFalse(SpotAdDb.updateSpotAd(a, ad));
	}

	@Test
	public void nextAdRoundTripsWithAllFieldsOrOnlyOnePictureAndNoTracking() {
		Activity a = SpotAdServerRule.activity();
		// full sets every field; bare has no landing URL, data, version or tracking URL. Both must
		// come back unchanged.
		SpotAd full = SpotAd.createSpotAd("n1", "r", "c", "e", 6, 3, 5000, 7000, "l", "p", "d", "v", 4, "tu");
		SpotAd bare = ad("n2", 2, null, "p", 8000);
		for (SpotAd ad : new SpotAd[] { full, bare }) {
			assertTrue(SpotAdPropertiesManager.saveNextShowAd(a, ad));
			assertEquals(fields(ad), fields(SpotAdPropertiesManager.getNextShowAd(a)));
		}
		// A missing key gives back the default value.
		assertEquals("x", PropertiesUtil.getString(new Properties(), "adid", "x"));
	}

	@Test
	public void cacheTrimDeletesTheOldestFilesFirst() throws Exception {
		ExternalFileCache cache = new ExternalFileCache("rulesTrim", 15, -1);
		File dir = new File(Environment.getExternalStorageDirectory(), "rulesTrim");
		long now = System.currentTimeMillis();
		int[] ages = { 2, 3, 1 };
		for (int i = 0; i < 3; i++) {
			File f = new File(dir, "abc".substring(i, i + 1));
			Files.write(f.toPath(), new byte[10]);
			// Ages a, b and c as 2, 3 and 1 minutes old.
			assertTrue(f.setLastModified(now - ages[i] * 60000L));
		}
		// With this cache built with 15, storing a fourth file deletes b and then a, oldest first,
		// leaving only c and d.
		assertTrue(cache.storeFileByName("d", new ByteArrayInputStream(new byte[10])));
		String[] left = dir.list();
		Arrays.sort(left);
		assertEquals("[c, d]", Arrays.toString(left));
	}

	@Test
	public void aCopyThatFailsPartwayLeavesNoPartialFile() throws Exception {
		Activity a = SpotAdServerRule.activity();
		ExternalFileCache cache = new ExternalFileCache("rulesCut", -1, -1);
		// cut() fails after ten bytes; both writers must return false and leave no file behind.
		assertFalse(cache.storeFileByName("f", cut()));
		assertNull(cache.openCachedFile("f"));
		assertFalse(ContextFileUtil.writeContextFile(a, "f", cut()));
		assertFalse(a.getFileStreamPath("f").exists());
	}

	/** Ten bytes, then the read fails. */
	static InputStream cut() {
		return new InputStream() {
			int left = 10;

			@Override
			public int read() throws IOException {
				// left counts down from 10, so the eleventh read throws.
				if (left-- <= 0)
					throw new IOException("cut");
				return 1;
			}

			@Override
			public int available() {
				// Always reports data available, so a reader that checks available() keeps reading
				// until the throw.
				return 1;
			}
		};
	}
}
