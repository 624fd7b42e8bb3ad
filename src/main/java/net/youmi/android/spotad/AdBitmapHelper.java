package net.youmi.android.spotad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the next ad's pictures, which PrepareNextTask stored in the app's private files.
 */
class AdBitmapHelper {

	/**
	 * File A: the portrait picture, from the ad's URL "p" (SpotAd.getPageUrl()).
	 */
	static final String FILE_A = "youmi_spotad_a";

	/**
	 * File B: the landscape picture, from the ad's URL "l" (SpotAd.getLandingUrl()).
	 */
	static final String FILE_B = "youmi_spotad_b";

	/** The ad type of a GIF ad. */
	static final int GIF_AD_TYPE = 6;

	static Bitmap loadBitmapA(Activity activity) {
		return loadBitmap(activity, FILE_A);
	}

	static Bitmap loadBitmapB(Activity activity) {
		return loadBitmap(activity, FILE_B);
	}

	static SpotAdExtra loadAdDataA(Activity activity) {
		return loadAdData(activity, FILE_A);
	}

	static SpotAdExtra loadAdDataB(Activity activity) {
		return loadAdData(activity, FILE_B);
	}

	/**
	 * Null when the file is missing, empty or not a picture.
	 */
	static Bitmap loadBitmap(Activity activity, String fileName) {
		InputStream in = null;
		try {
			in = ContextFileUtil.readContextFile(activity, fileName);
			if (in == null)
				return null;
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null)
				YoumiLog.debugError("AdBitmapHelper: cannot decode " + fileName);
			return bitmap;
		} catch (Exception e) {
			YoumiLog.debugThrowable("AdBitmapHelper.loadBitmap " + fileName, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * The file's bytes as a GIF ad's content. Null when the file is missing or empty, or when
	 * the GIF decoder finds no frame in it.
	 */
	static SpotAdExtra loadAdData(Activity activity, String fileName) {
		InputStream in = null;
		try {
			in = ContextFileUtil.readContextFile(activity, fileName);
			if (in == null)
				return null;
			byte[] data = readAll(in);
			if (data.length == 0)
				return null;
			GifHeader header = new GifHeaderParser().setData(data).parseHeader();
			if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
				YoumiLog.debugError("AdBitmapHelper: not a GIF: " + fileName + ", status "
						+ header.getStatus());
				return null;
			}
			return new SpotAdExtra(GIF_AD_TYPE, data);
		} catch (Exception e) {
			YoumiLog.debugThrowable("AdBitmapHelper.loadAdData " + fileName, e);
			return null;
		} finally {
			close(in);
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
