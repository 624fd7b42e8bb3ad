/*
 * Draws a loading strip of ten images over a background, with a caption beneath. A randomly chosen
 * colorIndex picks both the caption color and the progress frame. start posts a TaskRunnable to
 * the view's handler. Each forward call switches the next image from the base bitmap to the
 * progress bitmap, and from the eleventh call on it notifies the SpotAdCallback instead. Bitmaps
 * come from ImageLoader using the density key from DisplayAdmin and are kept in fields after their
 * first load.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

class LoadingView extends RelativeLayout {

	/**
	 * progressImages is allocated before init fills it, and frameIndex starts at -1 so that the
	 * first forward call lands on image 0.
	 */
	public LoadingView(Activity context) {
		super(context);
		colorIndex = RandomUtil.nextRandom(5);
		progressImages = new ImageView[10];
		frameIndex = -1;
		init(context);
	}

	/**
	 * Loaded once and shared by all ten placeholder images.
	 */
	Bitmap getBaseBitmap() {
		if (baseBitmap != null)
			return baseBitmap;
		baseBitmap = ImageLoader.loadBaseBitmap(imageLoader, adData.getDensityKey());
		return baseBitmap;
	}

	void init(Activity activity) {
		// adData must be set before any bitmap is loaded, because getBaseBitmap and
		// getProgressBitmap both read its density key.
		adData = DisplayAdmin.getDisplayInfo(activity);
		imageLoader = new ImageLoader();
		TableLayout tableLayout = new TableLayout(activity);
		tableLayout.setGravity(Gravity.CENTER);
		TableRow tableRow = new TableRow(activity);
		// A failed background load is ignored, and the view keeps its default background.
		try {
			Bitmap bg = ImageLoader.loadBackground(adData);
			BitmapDrawable bgDrawable = new BitmapDrawable(bg);
			setBackgroundDrawable(bgDrawable);
		} catch (Exception e) {
		}
		tableRow.setGravity(Gravity.CENTER);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		// All ten slots start with the same base bitmap, and forward replaces them one at a time.
		for (int i = 0; i < 10; i++) {
			progressImages[i] = new ImageView(activity);
			progressImages[i].setImageBitmap(getBaseBitmap());
			tableRow.addView(progressImages[i], params);
		}

		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 5, 0, 0);
		tableLayout.addView(tableRow, rowParams);
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView textView = new TextView(activity);
		// The caption color comes from colors[colorIndex], the same index that selects the
		// progress frame loader.
		textView.setTextColor(Color.parseColor(colors[colorIndex]));
		textView.setText("广告更精彩...");
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		tableLayout.addView(textView);
		addView(tableLayout, layParams);
	}

	void setListener(SpotAdCallback listener) {
		this.listener = listener;
	}

	Bitmap getProgressBitmap() {
		if (progressBitmap != null)
			return progressBitmap;
		// Each colorIndex from 0 to 5 has its own frame loader, and any other value falls back to
		// loadFrame0.
		switch (colorIndex) {
		case 0:
			progressBitmap = ImageLoader.loadFrame0(imageLoader, adData.getDensityKey());
			break;

		case 1:
			progressBitmap = ImageLoader.loadFrame1(imageLoader, adData.getDensityKey());
			break;

		case 2:
			progressBitmap = ImageLoader.loadFrame2(imageLoader, adData.getDensityKey());
			break;

		case 3:
			progressBitmap = ImageLoader.loadFrame3(imageLoader, adData.getDensityKey());
			break;

		case 4:
			progressBitmap = ImageLoader.loadFrame4(imageLoader, adData.getDensityKey());
			break;

		case 5:
			progressBitmap = ImageLoader.loadFrame5(imageLoader,adData.getDensityKey());
			break;

		default:
			progressBitmap = ImageLoader.loadFrame0(imageLoader, adData.getDensityKey());
			break;
		}
		return progressBitmap;
	}

	/**
	 * getHandler() returns null until the view is attached to a window, so start must be called
	 * after attachment.
	 */
	void start() {
		Runnable runnable = new TaskRunnable(this);
		getHandler().post(runnable);
	}

	/**
	 * For example, after ten calls frameIndex is 9 and every slot shows the progress bitmap. The
	 * eleventh call raises it to 10 and passes this view to the listener without touching any
	 * image. Exceptions are logged.
	 */
	void forward() {
		try {
			frameIndex++;
			if (frameIndex >= 10) {
				if (listener != null)
					listener.onSpotAd(this);
				return;
			}
			progressImages[frameIndex].setImageBitmap(getProgressBitmap());
		} catch (Exception e) {
			YoumiLog.debugThrowable("YoumiSpotprogressView.forward", e);
		}
	}

	private int colorIndex;
	Bitmap baseBitmap, progressBitmap;
	DisplayInfo adData;
	SpotAdCallback listener;
	ImageLoader imageLoader;
	static String colors[] = { "#00CCFF", "#FFDA00",
			"#FF0000", "#9624E1", "#00CC00", "#FF66CC" };
	ImageView progressImages[];
	int frameIndex;
}
