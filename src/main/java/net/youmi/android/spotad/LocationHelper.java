package net.youmi.android.spotad;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * The device's last known location for the start-up log.
 */
class LocationHelper {

	/**
	 * With ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION granted: the newest last known location
	 * over all of LocationManager's providers. Null without the permission, with no fix, or on any
	 * error. Never asks for a new fix.
	 */
	static Location getLocation(Activity activity) {
		try {
			if (activity == null) {
				return null;
			}
			if (!DeviceInfo.checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
					&& !DeviceInfo.checkPermission(activity,
							"android.permission.ACCESS_COARSE_LOCATION")) {
				return null;
			}
			LocationManager lm = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return null;
			}
			List<String> providers = lm.getProviders(false);
			if (providers == null) {
				return null;
			}
			Location newest = null;
			for (String provider : providers) {
				try {
					Location l = lm.getLastKnownLocation(provider);
					if (l != null && (newest == null || l.getTime() > newest.getTime())) {
						newest = l;
					}
				} catch (Exception e) {
					// A provider that refuses (e.g. fine-only with coarse granted) is skipped.
					YoumiLog.debugThrowable("LocationHelper.getLocation:" + provider, e);
				}
			}
			return newest;
		} catch (Exception e) {
			YoumiLog.debugThrowable("LocationHelper.getLocation", e);
		}
		return null;
	}
}
