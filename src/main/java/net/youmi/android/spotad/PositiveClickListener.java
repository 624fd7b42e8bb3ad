/*
 * Handles the dialog's positive button: if the ad view has a callback, its countdown is stopped
 * and onAdClick gets the view and its ad info. Exceptions are swallowed; with no callback nothing
 * happens.
 */
package net.youmi.android.spotad;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ViewAdClickListener host;

    PositiveClickListener(ViewAdClickListener host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            if (host.adView.callback != null) {
                host.adView.countdown.stop();
                host.adView.callback.onAdClick(host.adView,
                        host.adView.adInfo);
            }
        } catch (Exception e) {
        }
    }

}
