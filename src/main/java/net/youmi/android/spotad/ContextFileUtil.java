/*
 * Copies data into and out of the app's private files area through Context.openFileInput and
 * openFileOutput. readContextFile returns an open stream that the caller must close.
 * writeContextFile drains the given stream into a named file and closes it. Failures are logged
 * and reported as null or false rather than thrown.
 */
package net.youmi.android.spotad;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

class ContextFileUtil {

	/**
	 * Reads from the app's private files. Null means missing, unreadable, or available() reporting
	 * zero bytes, so an empty file counts as absent; its stream is closed.
	 */
	static InputStream readContextFile(Context context, String fileName) {
		InputStream inputStream = null;
		try {
			// openFileInput throws FileNotFoundException for a missing file, and the catch below
			// turns that into null.
			inputStream = context.openFileInput(fileName);
			if (inputStream != null && inputStream.available() > 0) {
				YoumiLog.debug((new StringBuilder(
						"ContextFileUtil.getFromContextFile ,inputStream is available:"))
						.append(fileName).toString());
			} else {
				YoumiLog.debug((new StringBuilder(
						"ContextFileUtil.getFromContextFile ,inputStream is not available:"))
						.append(fileName).toString());
				if (inputStream != null)
					inputStream.close();
				inputStream = null;
			}
		} catch (Exception exception) {
			YoumiLog.debugThrowable("getFromContextFile", exception);
			inputStream = null;
		}
		return inputStream;
	}

	/**
	 * Input reporting zero available bytes is refused and nothing is written. MODE_PRIVATE
	 * replaces any existing file. A copy that fails partway closes both
	 * streams and deletes the partial file.
	 */
	static boolean writeContextFile(Context context, String fileName,
			InputStream inputStream) {
		OutputStream fileOutputStream = null;
		try {
			if (inputStream == null) {
				YoumiLog.debugError((new StringBuilder(
						"saveToContextFile:inputStream is null:"))
						.append(fileName).toString());
				return false;
			}
			if (inputStream.available() <= 0) {
				YoumiLog.debugError((new StringBuilder(
						"saveToContextFile:inputStream is not available:"))
						.append(fileName).toString());
				return false;
			}
			fileOutputStream = context.openFileOutput(
					fileName, Context.MODE_PRIVATE);
			if (fileOutputStream != null) {
				YoumiLog.debug((new StringBuilder(
						"saveToContextFile:openFileOutput is not null:"))
						.append(fileName).toString());
				byte buffer[] = new byte[1024];
				// Copies in 1024-byte chunks until read returns 0 or -1. For example, a 2500-byte
				// input is written as 1024, 1024 and 452 bytes before the -1 ends the loop.
				do {
					int i;
					if ((i = inputStream.read(buffer, 0, buffer.length)) <= 0)
						break;
					fileOutputStream.write(buffer, 0, i);
				} while (true);
				// Close failures are logged but still return true, because the copy loop has
				// already finished.
				try {
					inputStream.close();
					YoumiLog.debug("saveToContextFile:close inputStream");
				} catch (Exception exception1) {
					YoumiLog.debugThrowable(
							"saveToContextFile:close inputStream",
							exception1);
				}
				try {
					fileOutputStream.close();
					YoumiLog.debug("saveToContextFile:close outputStream");
				} catch (Exception exception) {
					YoumiLog.debugThrowable(
							"saveToContextFile:close outputStream", exception);
				}
				return true;
			}
			// Reached only when openFileOutput returns null; the method then falls through to
			// return false.
			YoumiLog.debug((new StringBuilder(
					"saveToContextFile:openFileOutput is null ，文件保存失败！:"))
					.append(fileName).toString());
		} catch (Exception exception2) {
			YoumiLog.debugThrowable("saveToContextFile", exception2);
			// Cleanup runs only once the output file has been opened, so a failure before
			// openFileOutput deletes nothing.
			if (fileOutputStream != null) {
				try {
					inputStream.close();
				} catch (Exception exception) {
				}
				try {
					fileOutputStream.close();
				} catch (Exception exception) {
				}
				context.deleteFile(fileName);
			}
		}
		return false;
	}
}
