package net.youmi.android.spotad;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

class WebAdView extends RelativeLayout implements WebPageControl {

	public WebAdView(AdActivity context, String openLandingPageUrl) {
		super(context);
		adActivity = null;
		webView = null;
		toolbar = null;
		url = "";
		webViewId = 1000;
		toolbarId = 1001;
		adActivity = context;
		url = openLandingPageUrl;
		init(context);
	}

	@Override
	public void close() {
		if (adActivity != null)
			adActivity.close();
	}

	/**
	 * Ids are set before the layout rules use them. Rule 2 (ABOVE) keeps the WebView above the
	 * toolbar, and rule 12 pins the toolbar to the bottom.
	 */
	void init(Activity activity) {
		setBackgroundColor(0xffffffff);
		webView = new WebView(activity);
		webView.setId(webViewId);
		toolbar = new WebToolbar(activity);
		toolbar.setId(toolbarId);
		android.widget.RelativeLayout.LayoutParams webViewLp = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		webViewLp.addRule(2, toolbar.getId());
		addView(webView, webViewLp);
		android.widget.RelativeLayout.LayoutParams toolbarLp = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		toolbarLp.addRule(12);
		addView(toolbar, toolbarLp);
		configureWebView(webView, toolbar);
		bindToolbar(webView, toolbar);
	}

	void configureWebView(WebView webView, WebToolbar toolbar) {
		webView.setWebViewClient(new UrlLoadingClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// 1 is LOAD_CACHE_ELSE_NETWORK: cached pages are used even when stale.
		webSettings.setCacheMode(1);
		webView.setWebViewClient(new PageStateClient(this));
		webView.setWebChromeClient(new ChromeClient(this));
	}

	@Override
	public void reload() {
		if (webView != null)
			webView.reload();
	}

	void bindToolbar(WebView webView, WebToolbar toolbar) {
		toolbar.bind(this);
	}

	@Override
	public void goBack() {
		// After moving, the toolbar buttons are refreshed to match the new history.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			if (toolbar != null) {
				boolean backEnabled = webView.canGoBack();
				boolean forwardEnabled = webView.canGoForward();
				toolbar.setBackEnabled(backEnabled);
				toolbar.setForwardEnabled(forwardEnabled);
			}
		}
	}

	@Override
	public void goForward() {
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
			if (toolbar != null) {
				boolean backEnabled = webView.canGoBack();
				boolean forwardEnabled = webView.canGoForward();
				toolbar.setBackEnabled(backEnabled);
				toolbar.setForwardEnabled(forwardEnabled);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// The URL loads on every attach to a window, so reattaching reloads the landing page. Load
		// errors are ignored.
		super.onAttachedToWindow();
		try {
			if (webView != null && url != null)
				webView.loadUrl(url);
		} catch (Exception exception) {
		}
	}

	AdActivity adActivity;
	WebView webView;
	WebToolbar toolbar;
	String url;
	int webViewId;
	int toolbarId;
}
