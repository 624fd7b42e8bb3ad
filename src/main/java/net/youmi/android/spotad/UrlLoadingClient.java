/*
 * Loads each link the WebView is asked to open in that same view by calling loadUrl, then returns
 * the default result.
 */
package net.youmi.android.spotad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingClient extends WebViewClient {

	UrlLoadingClient(WebAdView adPage) {
		this.adPage = adPage;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}
	final WebAdView adPage;
}
