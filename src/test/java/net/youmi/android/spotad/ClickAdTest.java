/*
 * Tests what happens when the user taps a showing spot ad. tap() prepares an ad through the rule's
 * local server, opens its AdActivity, clicks the ad view and returns the confirm dialog while the
 * countdown is paused. Cancel resumes the countdown, so the ad plays to its end, the listener
 * fires once and one /shw request goes out. Confirm sends /clk, removes ad5 from the database and
 * starts a second AdActivity with the landing page; only that page's close button calls the
 * listener.
 */
package net.youmi.android.spotad;

import static net.youmi.android.spotad.SpotAdServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClickAdTest {
	@Rule
	public final SpotAdServerRule server = new SpotAdServerRule();
	/**
	 * Counts listener calls, so a test can check both how many times the listener ran and when.
	 */
	final AtomicInteger told = new AtomicInteger();
	final Activity activity = SpotAdServerRule.activity();
	AdActivity ad;
	SpotAdView view;

	/**
	 * Each test must call this first because it sets ad and view; the paused check confirms the
	 * click froze the countdown before the dialog is read.
	 */
	AlertDialog tap() throws Exception {
		SpotAdServerRule.prepare(activity);
		ad = SpotAdServerRule.show(activity, told::incrementAndGet);
		view = SpotAdServerRule.view(ad);
		view.performClick();
		assertTrue(view.countdown.paused);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aTapAsksAndCancelResumesTheAdToItsEnd() throws Exception {
		AlertDialog dialog = tap();
		assertEquals("查看广告", shadowOf(dialog).getTitle());
		assertEquals("查看广告详查?", shadowOf(dialog).getMessage());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// Idles, waits 500 ms and idles again; an unchanged frame index shows the progress
		// animation stays frozen while the dialog is open.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int at = view.progressView.frameIndex;
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, view.progressView.frameIndex);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || view.countdown.paused);
		// Polls for up to ten seconds, because the countdown's end and the show log run off the
		// main thread.
		assertTrue(await(() -> told.get() == 1 && server.count("/shw") == 1));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void confirmLogsTheClickAndOpensTheLandingPage() throws Exception {
		tap().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirm stops the countdown outright rather than pausing it, so this ad never reaches
		// its end.
		assertFalse(view.countdown.running);
		assertTrue(ad.isFinishing());
		assertTrue(await(() -> server.count("/clk") == 1 && SpotAdDb.getSpotAd(activity, "ad5") == null));

		// Builds the activity the confirm started, from its intent, to reach the WebAdView holding
		// the landing page.
		AdActivity page = Robolectric.buildActivity(AdActivity.class, shadowOf(ad).getNextStartedActivity()).setup().get();
		WebAdView web = SpotAdServerRule.view(page);
		assertEquals("http://spot.gw.ads.example/landing.html", shadowOf(web.webView).getLastLoadedUrl());
		WebToolbar bar = web.toolbar;
		String words = "";
		for (int i = 0; i < 4; i++)
			words += ((Button) bar.getChildAt(i)).getText();
		assertEquals("后退前进刷新关闭", words);
		// The page has no history yet, so back and forward both start disabled.
		assertFalse(bar.backButton.isEnabled() || bar.forwardButton.isEnabled());
		// The listener is held back until the landing page closes: 0 before the close click, 1
		// after it.
		assertEquals(0, told.get());
		bar.closeButton.performClick();
		assertTrue(page.isFinishing());
		assertEquals(1, told.get());
	}
}
