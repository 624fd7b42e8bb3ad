package net.youmi.android.spotad;

/**
 * Hands a SpotAdImageView to the ImageRunnable that shows its current frame on the UI thread.
 */
class ImageHolder {

	ImageHolder(SpotAdImageView imageView) {
		this.imageView = imageView;
	}

	final SpotAdImageView imageView;
}
