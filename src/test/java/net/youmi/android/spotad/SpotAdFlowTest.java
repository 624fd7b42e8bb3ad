/*
 * Runs the whole flow against the rule's local server. The first ShowAd, with nothing stored,
 * calls the listener at once and fetches in the background. After that, ad5 is cached, ad6 is
 * stored, ad9 is not stored, and both pictures are saved. The second ShowAd starts an AdActivity
 * that plays to its end, calls the listener again and sends one /shw.
 */
package net.youmi.android.spotad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpotAdFlowTest {
	@Rule
	public final SpotAdServerRule server = new SpotAdServerRule();

	@Test
	public void showAdFetchesPreparesAndShowsAnAdToItsEnd() throws Exception {
		Activity activity = SpotAdServerRule.activity();
		AtomicInteger told = new AtomicInteger();

		AdManager.ShowAd(activity, told::incrementAndGet);
		// The listener fires immediately even though there was nothing to show.
		assertEquals(1, told.get());
		assertTrue(SpotAdServerRule.await(() -> SpotAdManager.getCachedSpotAd(activity) != null));
		assertEquals("ad5", SpotAdManager.getCachedSpotAd(activity).getAdId());
		assertNotNull(SpotAdDb.getSpotAd(activity, "ad6"));
		assertNull(SpotAdDb.getSpotAd(activity, "ad9"));
		assertNotNull(AdBitmapHelper.loadBitmapA(activity));
		assertNotNull(AdBitmapHelper.loadBitmapB(activity));

		AdActivity adActivity = SpotAdServerRule.show(activity, told::incrementAndGet);
		SpotAdView view = SpotAdServerRule.view(adActivity);
		assertNotNull(view.getBackground());
		assertTrue(SpotAdServerRule.await(() -> told.get() == 2 && server.count("/shw") == 1));
		assertTrue(adActivity.isFinishing());
		// Prints the server's request log to the test output for reading.
		System.out.println(server.server.getRequests());
	}
}
