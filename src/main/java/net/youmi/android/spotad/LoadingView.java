package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

class LoadingView extends RelativeLayout {

	/**
	 * colorIndex picks both the text color and the progress frame, so it must stay under the six
	 * entries of colors.
	 */
	public LoadingView(Activity context) {
		super(context);
		colorIndex = RandomUtil.nextRandom(5);
		progressImages = new ImageView[10];
		frameIndex = -1;
		init(context);
	}

	/**
	 * Loaded once, then reused for all ten placeholder images.
	 */
	Bitmap getBaseBitmap() {
		if (baseBitmap != null)
			return baseBitmap;
		baseBitmap = ImageLoader.loadBaseBitmap(imageLoader, adData.getDensityKey());
		return baseBitmap;
	}

	void init(Activity activity) {
		adData = DisplayAdmin.getDisplayInfo(activity);
		imageLoader = new ImageLoader();
		TableLayout tableLayout = new TableLayout(activity);
		tableLayout.setGravity(17);
		TableRow tableRow = new TableRow(activity);
		try {
			// If the background fails to load, the view simply has none.
			Bitmap bg = ImageLoader.loadBackground(adData);
			BitmapDrawable bgDrawable = new BitmapDrawable(bg);
			setBackgroundDrawable(bgDrawable);
		} catch (Exception e) {
		}
		tableRow.setGravity(17);
		android.widget.TableRow.LayoutParams params = new android.widget.TableRow.LayoutParams(
				-2, -2);
		// Ten slots, matching the ten countdown steps. Each starts as the base image.
		for (int i = 0; i < 10; i++) {
			progressImages[i] = new ImageView(activity);
			progressImages[i].setImageBitmap(getBaseBitmap());
			tableRow.addView(progressImages[i], params);
		}

		android.widget.TableLayout.LayoutParams  TableRowparams = new android.widget.TableLayout.LayoutParams(-2, -2);
		TableRowparams.setMargins(0, 5, 0, 0);
		tableLayout.addView(tableRow, TableRowparams);
		android.widget.RelativeLayout.LayoutParams layParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		// 13 is CENTER_IN_PARENT. Gravity 17 is CENTER and 1 is CENTER_HORIZONTAL.
		layParams.addRule(13);
		TextView textView = new TextView(activity);
		textView.setTextColor(Color.parseColor(colors[colorIndex]));
		textView.setText("广告更精彩...");
		textView.setGravity(1);
		tableLayout.addView(textView);
		addView(tableLayout, layParams);
	}

	void setListener(SpotAdCallback listener) {
		this.listener = listener;
	}

	/**
	 * Cached after the first load. Indexes without a case fall back to frame 0.
	 */
	Bitmap getProgressBitmap() {
		if (progressBitmap != null)
			return progressBitmap;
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
	 * getHandler is null until the view is attached, so calling this earlier throws.
	 */
	void start() {
		Runnable runnable = new TaskRunnable(this);
		getHandler().post(runnable);
	}

	/**
	 * frameIndex starts at -1. Calls one to ten fill slots 0 to 9, and every call after that
	 * notifies the listener.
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
