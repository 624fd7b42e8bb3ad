/*
 * Activity that shows a spot ad. onCreate reads an int extra set by putCurrentAd or putUrl. Type 1
 * shows the string extra in a WebAdView, and type 2 shows SpotAdManager's current ad in a
 * SpotAdView. Any other type finishes at once. The listener held in AdManager.adListener is
 * notified when the activity ends through close or onPlayFinished, and the Back key is swallowed.
 */
package net.youmi.android.spotad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class AdActivity extends Activity {
	
	SpotAd spotAd;
	
	/**
	 * Set when the spot ad view is shown; it stays -1 until then and for web ads.
	 */
	long showStartTime = -1L;
	
	Handler handler;
	public AdActivity() {
		// The Handler is bound to the looper of the thread that constructs the activity.
		handler = new Handler();
	}
	
	/*
	 * Marks the intent to show the current spot ad.
	 */
	static void putCurrentAd(final Intent intent) {
		intent.putExtra("A79004B391FE457D956486F565DFC3B9", 2);
	}
	
	/*
	 * Marks the intent to show the ad given in the intent.
	 */
	static void putUrl(final Intent intent, String id) {
		intent.putExtra("A79004B391FE457D956486F565DFC3B9", 1);
		intent.putExtra("A7D1721B9508405D8271AB82AC6D9B3C", id);
	}

	
	/**
	 * Posts the listener notification through the handler and then finishes, while close() notifies
	 * directly.
	 */
	final void onPlayFinished() {
		try{
			if (AdManager.adListener != null) {
				// Posting defers the listener callback until after finish has been requested.
				handler.post(new FinishRunnable(this));
			}
			finish();
		}catch (Exception e) {
			YoumiLog.debugThrowable("", e);
		}
	}
	
	void close() {
		try{
			if (AdManager.adListener != null) {
				AdManager.adListener.onAdActivityFinished();
			}
			finish();
		}catch (Exception e) {
			YoumiLog.debugThrowable("", e);
		}
	}
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		try {
			try {
				Intent intent = getIntent();
				// A missing extra defaults to 2, so a plain intent shows the current spot ad.
				int extraType = intent.getIntExtra("A79004B391FE457D956486F565DFC3B9", 2);
				if (extraType == 1) {
					String adString = intent.getStringExtra("A7D1721B9508405D8271AB82AC6D9B3C");
					// A missing or empty ad string finishes the activity without showing anything.
					if (adString != null && adString.length() > 0) {
						this.requestWindowFeature(Window.FEATURE_PROGRESS);
						this.setProgressBarIndeterminate(false);
						WebAdView adView = new WebAdView(this, adString);
						setContentView(adView);
						return;
					} else {
						finish();
						return;
					}
				} else if (extraType != 2) {
					finish();
					return;
				}
			}
			catch(Exception e){
				
			}
			
			// Reached for type 2, or when reading the extras threw, since that exception is
			// ignored.
			final SpotAd spotAd = SpotAdManager.getCurrentAd();
			if(spotAd == null){//Sanity check
				YoumiLog.debugError("currentShowSpotAd is null");
				// close still notifies the listener, so the caller learns that nothing was shown.
				close();
			} else {
				this.spotAd = spotAd;
				YoumiLog.debug("currentShowSpotAd is not null");
				
				
				//Create ad activity listener
				AdActivityListener2 listener = new AdActivityListener2(this);
				
				// Window features must be requested before setContentView. Types 5, 6 and 7 get a
				// full-screen window without a title, type 8 gets a progress bar, and other types
				// keep the default window.
				switch(spotAd.getAdType()){
				case 5:
					YoumiLog.debug("图片广告");
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case 6:
					YoumiLog.debug("GIF广告");
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case 7:
					YoumiLog.debug("视频广告");
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case 8:
					YoumiLog.debug("HTML广告");
					this.requestWindowFeature(Window.FEATURE_PROGRESS);
					this.setProgressBarIndeterminate(false);
					break;
				}
				//Create the specified view
				SpotAdView adDisplayer = new SpotAdView(this,listener,spotAd);
				showStartTime = System.currentTimeMillis();
				
				setContentView(adDisplayer);
			}
		}
		catch (Exception e) {
			YoumiLog.debugThrowable("AdActivity.onCreate", e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e){	
		// Consuming Back means the user cannot leave the ad with that key.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			return true;
		}	
		return super.onKeyDown(keyCode, e);
	}
	
}
