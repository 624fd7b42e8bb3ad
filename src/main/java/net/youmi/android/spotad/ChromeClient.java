package net.youmi.android.spotad;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the landing page's loading progress in the AdActivity's window progress bar, whose
 * scale runs from 0 to 10000.
 */
class ChromeClient extends WebChromeClient {

	ChromeClient(WebAdView adPage) {
		this.adPage = adPage;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		try {
			if (adPage.adActivity != null)
				adPage.adActivity.setProgress(newProgress * 100);
		} catch (Exception e) {
			YoumiLog.debugThrowable("ChromeClient.onProgressChanged", e);
		}
	}

	final WebAdView adPage;
}
