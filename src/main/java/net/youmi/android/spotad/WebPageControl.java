/*
 * Declares the reload, back, forward and close actions that WebAdView implements.
 */
package net.youmi.android.spotad;

interface WebPageControl {

	public abstract void reload();

	public abstract void goBack();

	public abstract void goForward();

	public abstract void close();
}
