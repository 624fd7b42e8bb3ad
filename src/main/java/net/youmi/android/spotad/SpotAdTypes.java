/*
 * Accepts only ad types 5, 6, 7 and 8; SpotAd refuses any other.
 */
package net.youmi.android.spotad;

class SpotAdTypes {
	
	static boolean isValidAdType(int adType) {
		if (5==adType
				||6==adType
				||7==adType
				||8==adType) {
			return true;
		}
		return false;
	}

}
