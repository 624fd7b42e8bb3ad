/*
 * Hosts a landing page: a WebView fills the space above a WebToolbar pinned to the bottom, and the
 * toolbar is bound to this view. The reload, goBack, goForward and close methods act on the
 * WebView or on the owning AdActivity. The URL given to the constructor is loaded when the view is
 * attached to a window. Back and forward buttons are refreshed from the WebView history after each
 * back or forward call and after each page finishes.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

class WebAdView extends RelativeLayout implements WebPageControl {

	/**
	 * The ids are set before init reads them. A null url means nothing is loaded on attach.
	 */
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
	 * Ids are set before the layout rules use them. The WebView stays above the toolbar, which is
	 * pinned to the bottom.
	 */
	void init(Activity activity) {
		setBackgroundColor(Color.WHITE);
		webView = new WebView(activity);
		webView.setId(webViewId);
		toolbar = new WebToolbar(activity);
		toolbar.setId(toolbarId);
		RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewLp.addRule(RelativeLayout.ABOVE, toolbar.getId());
		addView(webView, webViewLp);
		RelativeLayout.LayoutParams toolbarLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolbarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(toolbar, toolbarLp);
		configureWebView(webView, toolbar);
		bindToolbar(webView, toolbar);
	}

	void configureWebView(WebView webView, WebToolbar toolbar) {
		webView.setWebViewClient(new UrlLoadingClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		// Cached pages are used even when stale.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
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
		// Loading waits for attachment, so a view that is built but never attached makes no
		// request. Each attach reloads the original URL, replacing whatever page was shown, and
		// exceptions from loadUrl are swallowed.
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
