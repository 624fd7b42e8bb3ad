package net.youmi.android.spotad;

/**
 * Display format flag of an ad: 1 landscape, 2 portrait, 3 both.
 */
class DisplayFlagValidator {

	static boolean isValid(int df) {
		return df == 1 || df == 2 || df == 3;
	}
}
