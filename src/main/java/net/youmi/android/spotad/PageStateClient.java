/*
 * Keeps the WebAdView toolbar's back and forward buttons in step with the WebView history each
 * time a page finishes loading. A toolbar that is null is skipped.
 */
package net.youmi.android.spotad;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageStateClient extends WebViewClient {

	PageStateClient(WebAdView adPage) {
		this.adPage = adPage;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adPage.toolbar != null) {
			boolean backEnabled = view.canGoBack();
			boolean forwardEnabled = view.canGoForward();
			adPage.toolbar.setBackEnabled(backEnabled);
			adPage.toolbar.setForwardEnabled(forwardEnabled);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	final WebAdView adPage;
}
