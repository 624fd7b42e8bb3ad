package net.youmi.android.spotad;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final ViewAdClickListener host;

    PositiveClickListener(ViewAdClickListener host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            if (host.adView.listener != null) {
                host.adView.controller.onConfirm();
                host.adView.listener.onAdClick(host.adView,
                        host.adView.ad);
            }
        } catch (Exception e) {
        }
    }

}
