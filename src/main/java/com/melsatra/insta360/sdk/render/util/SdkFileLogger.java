/*
 * Logs each message through Logger and, while logEnabled is set, also appends a timestamped line
 * to a per-day file under logDirectory. writeToFile builds the day's path, makes sure its parent
 * folder exists, clears the whole folder once it holds 1 MB or more, then appends the line and
 * closes the file. The size, delete and path helpers recurse through subfolders and report failure
 * through return values and printed stack traces instead of throwing.
 */
package com.melsatra.insta360.sdk.render.util;

import android.os.Environment;

import com.melsatra.insta360.arutils.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class SdkFileLogger {

	/**
	 * Checked on every error, info and debug call; Logger gets the message regardless, and only
	 * the file copy depends on this flag.
	 */
	public static boolean logEnabled = false;

	public static String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + ".Insta360SDKLog" + File.separator;

	public static void error(String tag, String msg) {
		Logger.error(tag, msg);
		if (logEnabled) {
			writeToFile(formatLine("error", tag, msg));
		}
	}

	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
		if (logEnabled) {
			writeToFile(formatLine("info", tag, msg));
		}
	}

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
		if (logEnabled) {
			writeToFile(formatLine("debug", tag, msg));
		}
	}

	/**
	 * Fields are joined by two spaces and the line ends in CRLF, e.g. level info, tag Cam, message
	 * ok gives the timestamp, then info, Cam and ok, each after two spaces.
	 */
	private static String formatLine(String level, String tag, String msg) {
		StringBuilder logMsg = new StringBuilder();

		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String timeStr = sdf.format(new Date(System.currentTimeMillis()));
		logMsg.append(timeStr).append("  ");
		logMsg.append(level).append("  ");
		logMsg.append(tag).append("  ");
		logMsg.append(msg).append("\r\n");
		return logMsg.toString();
	}

	/**
	 * Naming the file by the date in yyyy-MM-dd form puts all of a day's lines into one file.
	 */
	private static String todayLogPath() {
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String todayTimeStr = sdf.format(new Date(System.currentTimeMillis()));
		Logger.error("msg", todayTimeStr);
		return logDirectory + todayTimeStr;
	}

	public static void writeToFile(String content) {
		BufferedWriter bw = null;

		String path = todayLogPath();
		if (ensureParentDir(path)) {
			trimIfOverLimit();
			try {
				// The true flag appends to the day's file, and closing in finally flushes the
				// buffer.
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true)));
				bw.write(content);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.error("SDKLog", "save crash info: create crash file dir error !");
		}
	}

	/**
	 * Returns false only for a path without a slash or on a SecurityException; a failed mkdirs is
	 * logged but still returns true.
	 */
	public static final boolean ensureParentDir(String path) {
		boolean result = false;
		String parent = parentPath(path);
		if (parent != null) {
			File dir = new File(parent);
			try {
				if (!dir.exists() && !dir.mkdirs()) {
					Logger.debug("SDKLog", "create folder " + parent + " failed");
				}
				result = true;
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Cuts at the last forward slash, e.g. a/b/log gives a/b; null or a path with no slash gives
	 * null.
	 */
	public static final String parentPath(String path) {
		String parent = null;
		if (path != null) {
			try {
				int lastIndexOf = path.lastIndexOf("/");
				if (lastIndexOf > -1) {
					parent = path.substring(0, lastIndexOf);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parent;
	}

	// Clears the whole log directory once it reaches 1 MB.
	private static void trimIfOverLimit() {
		// 1024 * 1024 = 1048576 bytes, compared with the recursive total from sizeOf.
		long maxSize = 1024 * 1024;
		String cacheDir = logDirectory;
		if (null != cacheDir) {
			if (sizeOf(cacheDir) >= maxSize) {
				Logger.debug("SDKLog", "the cache size is rearch max size, we will clear it, clear: "
						+ deletePath(cacheDir));
			}
		}
	}

	/**
	 * A plain path gives its own length; a folder sums every file below it, and a listing that
	 * fails adds nothing.
	 */
	public static final long sizeOf(String path) {
		long size = 0L;
		if (path != null) {
			File file = new File(path);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += sizeOf(files[i].getAbsolutePath());
						} else {
							size += files[i].length();
						}
					}
				}
			} else {
				size = file.length();
			}
		}
		return size;
	}

	public static final boolean deletePath(String path) {
		boolean result = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				result = file.isFile() ? deleteFile(path) : deleteDirectory(path);
			}
		}
		return result;
	}

	public static final boolean deleteFile(String path) {
		boolean result = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				try {
					result = file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static final boolean deleteDirectory(String path) {
		boolean result = false;
		if (path != null) {
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				boolean allDeleted = true;
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							// The &= keeps going after a failed child, so every entry is still
							// tried; children go first because only an empty folder can be
							// deleted.
							allDeleted &= deleteDirectory(files[i].getAbsolutePath());
						} else {
							allDeleted &= deleteFile(files[i].getAbsolutePath());
						}
					}
				}
				try {
					// The non-short-circuit & still runs dir.delete() after a child failed; the
					// result is true only if everything was removed.
					result = allDeleted & dir.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
