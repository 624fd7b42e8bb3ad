package net.youmi.android.spotad;

/**
 * The content of a type-6 (GIF) ad: its type and the GIF file's bytes.
 */
class SpotAdExtra {

	SpotAdExtra(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	int getType() {
		return type;
	}

	byte[] getData() {
		return data;
	}

	private final int type;

	private final byte[] data;
}
