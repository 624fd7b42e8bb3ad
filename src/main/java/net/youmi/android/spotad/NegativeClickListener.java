/*
 * Handles the dialog's negative button by resuming the ad view's countdown before cancelling the
 * dialog, so playback continues where it stopped.
 */
package net.youmi.android.spotad;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener
{
    final ViewAdClickListener host;

    NegativeClickListener (ViewAdClickListener host)
    {
        this.host = host;
    }

    public void onClick (DialogInterface dialog, int which)
    {
        host.adView.countdown.resume ();
        dialog.cancel ();
    }

}
