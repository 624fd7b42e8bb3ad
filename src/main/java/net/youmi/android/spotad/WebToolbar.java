package net.youmi.android.spotad;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The landing page's toolbar: back, forward, reload and close, in a row. Back and forward start
 * disabled; the page enables them as its history allows.
 */
class WebToolbar extends LinearLayout implements View.OnClickListener {

	WebToolbar(Activity activity) {
		super(activity);
		setOrientation(LinearLayout.HORIZONTAL);
		backButton = addButton(activity, "后退");
		forwardButton = addButton(activity, "前进");
		reloadButton = addButton(activity, "刷新");
		closeButton = addButton(activity, "关闭");
		setBackEnabled(false);
		setForwardEnabled(false);
	}

	/**
	 * Each button takes an equal share of the row.
	 */
	private Button addButton(Activity activity, String word) {
		Button button = new Button(activity);
		button.setText(word);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		addView(button, params);
		return button;
	}

	/**
	 * The buttons act on this control from now on.
	 */
	void bind(WebPageControl control) {
		this.control = control;
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			if (control == null)
				return;
			if (v == backButton)
				control.goBack();
			else if (v == forwardButton)
				control.goForward();
			else if (v == reloadButton)
				control.reload();
			else if (v == closeButton)
				control.close();
		} catch (Exception e) {
			YoumiLog.debugThrowable("WebToolbar.onClick", e);
		}
	}

	void setBackEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
	}

	void setForwardEnabled(boolean enabled) {
		forwardButton.setEnabled(enabled);
	}

	final Button backButton;
	final Button forwardButton;
	final Button reloadButton;
	final Button closeButton;
	WebPageControl control;
}
