/*
 * Caches network downloads as files in one directory on external storage, each named by
 * CryptoUtil.md5 of the URL plus an optional suffix. openStreamWithSuffix first looks for the
 * cached file. If it is missing, it fetches the URL through ServerConnector, stores the body
 * through storeFileByName, storeFileByPath and storeFile, and reopens the stored copy. Each store
 * first trims the directory to maxSize by deleting the oldest files. Returned streams are open and
 * belong to the caller, and errors become null or false after logging.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * 基于sd卡的数据缓存类，统一处理sd卡缓存相关的读取和写入操作
 */
class ExternalFileCache {

	private String rootDirName;
	/**
	 * Absolute directory path ending in '/', so names are appended directly. For example, a root
	 * of /sdcard with "youmicache/ditu" gives "/sdcard/youmicache/ditu/".
	 */
	private String cachePath;
	/**
	 * Byte cap on the sum of file lengths in cachePath; zero or a negative value disables
	 * trimming.
	 */
	private long maxSize;
	private long maxAgeMillis;

	/**
	 * cachePath is fixed from the external storage root as it is at construction time. A failure
	 * to create the directory is logged, not thrown.
	 */
	ExternalFileCache(String appCacheRootDirName, long cacheMaxSize,
			long cacheMaxAge) {
		rootDirName = "";
		cachePath = "";
		maxSize = -1;
		maxAgeMillis = -1;
		rootDirName = appCacheRootDirName;
		cachePath = (new StringBuilder(String.valueOf(Environment
				.getExternalStorageDirectory().toString()))).append("/")
				.append(rootDirName).append("/").toString();
		YoumiLog.debug((new StringBuilder("appCacheRootDirName:")).append(
				rootDirName).toString());
		YoumiLog.debug((new StringBuilder("cacheStoreRootPath:")).append(
				cachePath).toString());
		maxSize = cacheMaxSize;
		maxAgeMillis = cacheMaxAge;
		try {
			File cacheDir = new File(cachePath);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} catch (Exception exception) {
			YoumiLog.debugThrowable(
					"YoumiExternalStorageFileCacheManager 构造函数:", exception);
		}
	}

	/**
	 * Deletes files, the oldest first, until the total size fits maxSize. Zero or a negative maxSize turns trimming
	 * off. listFiles returns null when the directory can't be read, and then nothing is deleted.
	 */
	private void trimCache() {
		if (maxSize == -1L || maxSize <= 0L)
			return;
		File cacheDir = new File(cachePath);
		if (!cacheDir.exists() && !cacheDir.mkdirs())
			return;
		File files[] = cacheDir.listFiles();
		if (files != null) {
			long cacheSize = 0L;
			// 按修改时间从新到旧排序，超出上限时从列表尾部（最旧的文件）开始删除
			List<File> sortedFileList = new LinkedList<File>();
			// Insertion sort: each file goes before the first entry that is not newer, so the list
			// runs newest to oldest. For example, modification times 5, 9, 7 build [5], then
			// [9,5], then [9,7,5]. With equal times the later-listed file goes first, so the
			// earlier-listed one is deleted first.
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				cacheSize += file.length();
				boolean waitToAddFile = true;
				for (int j = 0; j < sortedFileList.size(); j++) {
					File tmpFile = sortedFileList.get(j);
					if (file.lastModified() >= tmpFile.lastModified()) {
						sortedFileList.add(j, file);
						waitToAddFile = false;
						break;
					}
				}

				if (waitToAddFile)
					sortedFileList.add(file);
			}

			// For example, with maxSize 100 and files of 60 (newest), 30 and 50 (oldest), the
			// total of 140 exceeds the cap. The 50 is removed, leaving 90, and the loop stops.
			while (cacheSize > maxSize && sortedFileList.size() > 0) {
				File file = sortedFileList.get(sortedFileList.size() - 1);
				cacheSize -= file.length();
				sortedFileList.remove(sortedFileList.size() - 1);
				file.delete();
			}
		}
	}

	/**
	 * Same as openStreamWithSuffix with an empty suffix, so the cache file is named by the URL
	 * hash alone.
	 */
	InputStream openStream(Context context, String httpUrl) {
		return openStreamWithSuffix(context, httpUrl, "");
	}

	InputStream openStreamWithSuffix(Context context, String httpUrl,
			String suffix) {
		try {
			// A null suffix becomes empty and other suffixes are trimmed, so " .png" and ".png"
			// map to the same file.
			if (suffix == null)
				suffix = "";
			else if (!suffix.equals(""))
				suffix = suffix.trim();
			String fileName = (new StringBuilder(String.valueOf(CryptoUtil
					.md5(httpUrl)))).append(suffix).toString();
			YoumiLog.debug((new StringBuilder("md5 file name:")).append(
					fileName).toString());
			// A hit is returned as soon as the file exists, without any network request.
			InputStream inputStream = openCachedFile(fileName);
			if (inputStream != null) {
				YoumiLog.debug("file exist");
				return inputStream;
			}
			YoumiLog.debug("file no exist");
			inputStream = ServerConnector.fetchStream(context, httpUrl);

			if (inputStream == null) {
				YoumiLog.debug("get file from internet failed,网络请求失败！");
				return inputStream;
			}

			// The cache is written only while external storage is mounted; otherwise the fetched
			// stream is returned uncached.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				// storeFileByName reads the network stream to its end and closes it, so the cached
				// file has to be reopened. If the store fails before copying, the network stream is
				// returned as it is; a copy that fails partway closes it.
				if (storeFileByName(fileName, inputStream))
					inputStream = openCachedFile(fileName);
				else
					YoumiLog.debug("store file to cache failed");
			} else {
				YoumiLog.debug((new StringBuilder("ExternalStorageState:"))
						.append(Environment.getExternalStorageState()).toString());
			}

			return inputStream;

		} catch (Exception exception) {
			YoumiLog.errorThrowable("Acme sd卡读取类,getInputStreamByHttpUrl:",exception);
		}
		return null;
	}

	/**
	 * Returns null for a missing file or an open failure.
	 */
	InputStream openFile(File file) {
		try {
			if (file.exists()) {
				InputStream fileInputStream = new FileInputStream(file);
				return fileInputStream;
			}
		} catch (Exception exception) {
			YoumiLog.errorThrowable("sd卡缓存读取类 getInputStreamByFile", exception);
		}
		return null;
	}

	/**
	 * fileName here is a full path, not a name under cachePath; openCachedFile is the variant that
	 * adds cachePath.
	 */
	InputStream openFileByName(String fileName) {
		return openFile(new File(fileName));
	}

	/**
	 * The cache is trimmed before each write, so the new file can push the total past maxSize
	 * until the next store. An existing file counts as stored, and the input is closed unread. A
	 * copy that fails partway closes both streams and deletes the partial file.
	 */
	boolean storeFile(File file, InputStream inputStream) {
		FileOutputStream fileOutputStream = null;
		try {
			trimCache();
			if (file.exists()) {
				if (inputStream != null)
					inputStream.close();
				return true;
			}
			if (inputStream == null)
				return false;
			fileOutputStream = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			YoumiLog.debug((new StringBuilder("store file:")).append(
					file.getName()).toString());
			do {
				int i;
				if ((i = inputStream.read(buffer, 0, buffer.length)) <= 0)
					break;
				fileOutputStream.write(buffer, 0, i);
			} while (true);
			try {
				inputStream.close();
			} catch (Exception exception1) {
			}
			try {
				fileOutputStream.close();
			} catch (Exception exception) {
			}
			return true;
		} catch (Exception exception1) {
			YoumiLog.errorThrowable("sd卡缓存读取类 storeFile", exception1);
			// The partial file is deleted so that a later openCachedFile does not return a
			// truncated copy as a hit.
			if (fileOutputStream != null) {
				try {
					inputStream.close();
				} catch (Exception exception) {
				}
				try {
					fileOutputStream.close();
				} catch (Exception exception) {
				}
				file.delete();
			}
		}
		return false;
	}

	/**
	 * cachePath already ends in '/', so the name is appended directly before delegating.
	 */
	boolean storeFileByName(String fileName, InputStream inputStream) {
		try {
			boolean flag = storeFileByPath((new StringBuilder(String
					.valueOf(cachePath))).append(fileName).toString(),
					inputStream);
			return flag;
		} catch (Exception exception) {
			YoumiLog.errorThrowable("sd卡缓存读取类 storeFileByFileName", exception);
		}
		return false;
	}

	/**
	 * Returns null when no file of that name exists under cachePath.
	 */
	InputStream openCachedFile(String fileName) {
		try {
			InputStream inputStream = openFileByName((new StringBuilder(
					String.valueOf(cachePath))).append(fileName).toString());
			return inputStream;
		} catch (Exception exception) {
			YoumiLog.errorThrowable("sd卡缓存读取类 getInputStreamByFileName",
					exception);
		}
		return null;
	}

	boolean storeFileByPath(String filePath, InputStream inputStream) {
		try {
			boolean flag = storeFile(new File(filePath), inputStream);
			return flag;
		} catch (Exception exception) {
			YoumiLog.errorThrowable("sd卡缓存读取类 storeFileByFileFullPath",
					exception);
		}
		return false;
	}
}
