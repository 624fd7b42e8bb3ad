package net.youmi.android.spotad;

import android.widget.RelativeLayout;

class LayoutParamsFactory {

	/**
	 * Fills the parent both ways.
	 */
	static RelativeLayout.LayoutParams fillParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Wraps the content both ways; the caller adds the rules that place it (bottom, centred).
	 */
	static RelativeLayout.LayoutParams bottomCenterParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}
}
