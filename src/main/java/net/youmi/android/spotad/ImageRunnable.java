/*
 * Sets the image view's own stored bitmap onto that view through setImageBitmap, so a bitmap
 * loaded elsewhere can be shown by posting this to the view's UI thread.
 */
package net.youmi.android.spotad;

class ImageRunnable implements Runnable {
    final ImageHolder holder;

    ImageRunnable(ImageHolder holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.imageView.setImageBitmap(this.holder.imageView.bitmap);
    }

}
