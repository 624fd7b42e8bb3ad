/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.youmi.android.spotad;

class BlankHolder {
}
