package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Shows a GIF ad: a background thread decodes the GIF (Glide's gifdecoder) frame after frame,
 * stores each frame in bitmap and posts an ImageRunnable that shows it on the UI thread, waits
 * the frame's delay and starts over after the last frame. Playing stops when the view is
 * detached from its window and starts again when it is attached again.
 */
class SpotAdImageView extends ImageView {

	SpotAdImageView(Activity activity) {
		super(activity);
		holder = new ImageHolder(this);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Plays the GIF of the given ad content; a previous one stops. Null or data-less content
	 * only stops playing.
	 */
	void setAdData(SpotAdExtra extra) {
		stopPlaying();
		adData = extra;
		startPlaying();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (player == null)
			startPlaying();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlaying();
		super.onDetachedFromWindow();
	}

	private void startPlaying() {
		try {
			if (adData == null || adData.getData() == null || adData.getData().length == 0) {
				YoumiLog.debugError("SpotAdImageView: no GIF data to play");
				return;
			}
			player = new GifPlayer(this, adData.getData());
			Thread thread = new Thread(player, "YoumiSpotGif");
			thread.setDaemon(true);
			player.thread = thread;
			thread.start();
		} catch (Exception e) {
			player = null;
			YoumiLog.debugThrowable("SpotAdImageView.startPlaying", e);
		}
	}

	private void stopPlaying() {
		if (player != null) {
			player.stop();
			player = null;
		}
	}

	/**
	 * The frame to show; ImageRunnable sets it into the view.
	 */
	volatile Bitmap bitmap;

	final ImageHolder holder;

	final Handler handler = new Handler(Looper.getMainLooper());

	private SpotAdExtra adData;

	private GifPlayer player;

	/**
	 * One run of playing; stop() ends it for good.
	 */
	private static class GifPlayer implements Runnable {

		GifPlayer(SpotAdImageView view, byte[] data) {
			this.view = view;
			this.data = data;
		}

		void stop() {
			stopped = true;
			Thread t = thread;
			if (t != null)
				t.interrupt();
		}

		@Override
		public void run() {
			StandardGifDecoder decoder = null;
			try {
				decoder = new StandardGifDecoder(new FrameProvider());
				int status = decoder.read(data);
				int frameCount = decoder.getFrameCount();
				if (status != GifDecoder.STATUS_OK || frameCount <= 0) {
					YoumiLog.debugError("SpotAdImageView: cannot decode the GIF, status " + status
							+ ", frames " + frameCount);
					return;
				}
				while (!stopped) {
					decoder.advance();
					Bitmap frame = decoder.getNextFrame();
					if (frame == null) {
						YoumiLog.debugError("SpotAdImageView: frame "
								+ decoder.getCurrentFrameIndex() + " cannot be decoded");
						break;
					}
					if (stopped)
						break;
					view.bitmap = frame;
					view.handler.post(new ImageRunnable(view.holder));
					// A single picture is shown once.
					if (frameCount == 1)
						break;
					int delay = decoder.getNextDelay();
					Thread.sleep(delay > 0 ? delay : DEFAULT_DELAY);
				}
			} catch (InterruptedException e) {
				YoumiLog.debug("SpotAdImageView: playing stopped");
			} catch (Throwable e) {
				YoumiLog.debugThrowable("SpotAdImageView.GifPlayer.run", e);
			} finally {
				if (decoder != null) {
					try {
						decoder.clear();
					} catch (Exception e) {
					}
				}
			}
		}

		/** Milliseconds a frame without a delay of its own is shown, as browsers do. */
		static final int DEFAULT_DELAY = 100;

		final SpotAdImageView view;
		final byte[] data;
		volatile boolean stopped;
		volatile Thread thread;
	}

	/**
	 * Gives the decoder new bitmaps and arrays. Each frame gets a bitmap of its own, since a
	 * shown frame may still be drawn while the next is decoded.
	 */
	private static class FrameProvider implements GifDecoder.BitmapProvider {

		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height,
					config != null ? config : Bitmap.Config.ARGB_8888);
		}

		/**
		 * The decoder hands back only its own scratch bitmap (never a frame it returned), when it
		 * is cleared.
		 */
		@Override
		public void release(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
			// Plain arrays are not pooled; the garbage collector takes them.
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
			// Plain arrays are not pooled; the garbage collector takes them.
		}
	}
}
