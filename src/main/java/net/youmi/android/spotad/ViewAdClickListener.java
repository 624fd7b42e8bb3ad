/*
 * Handles a tap on the spot ad: it pauses the ad's countdown and shows a confirmation dialog. The
 * dialog's confirm and cancel buttons go to PositiveClickListener and NegativeClickListener, each
 * constructed with this listener.
 */
package net.youmi.android.spotad;

import android.app.AlertDialog;
import android.view.View;

class ViewAdClickListener implements View.OnClickListener {

	ViewAdClickListener(SpotAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View v) {
		adView.countdown.pause();
		android.content.DialogInterface.OnClickListener posListener = new PositiveClickListener(this);
		android.content.DialogInterface.OnClickListener negtListener = new NegativeClickListener(this);
		AlertDialog dialog = (new android.app.AlertDialog.Builder(adView.activity))
				.setTitle("查看广告")
				.setPositiveButton("确定", posListener)
				.setMessage("查看广告详查?")
				.setNegativeButton("取消", negtListener).create();
		dialog.show();
	}

	final SpotAdView adView;
}
