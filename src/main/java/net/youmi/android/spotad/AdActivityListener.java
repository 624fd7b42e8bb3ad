/*
 * Callback run when a spot ad finishes or cannot be shown.
 */
package net.youmi.android.spotad;

public interface AdActivityListener {

	void onAdActivityFinished();
}
