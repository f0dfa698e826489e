/*
 * Records uncaught exceptions as log files on external storage, then passes each one on to the
 * handler that was installed before. Creating an instance installs it process-wide, and
 * listCrashFiles lets other code read back what was written.
 */
package com.melsatra.insta360.sdk.util;

import android.os.Environment;

import com.melsatra.insta360.arutils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashHandler implements
        Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	public static final String CRASH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".crash" + File.separator + ".Insta360";

	public CrashHandler()
	{
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Saves the previous handler before replacing it, so uncaughtException can forward to it.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static File[] listCrashFiles()
	{
		File dir = new File(CRASH_DIR);
		if(dir != null && dir.exists())
		{
			return dir.listFiles();
		}
		// Returns null when the directory was never created.
		return null;
	}

	public Thread.UncaughtExceptionHandler getDefaultHandler()
	{
		return defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		String errorLog = stringWriter.toString() + "Thread:" + thread.getName();
		String crashFilePath = writeCrashLog(errorLog);
		Logger.log("xym", "exception file:" + crashFilePath);
		// If the saved handler is another CrashHandler, its logging is skipped and its own saved
		// handler is called, so one crash is written once when two are stacked.
		if (defaultHandler instanceof CrashHandler)
		{
			CrashHandler crashHandler = (CrashHandler) defaultHandler;
			crashHandler.getDefaultHandler().uncaughtException(thread, throwable);
		}
		else
		{
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

	private String writeCrashLog(String crashInfo)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(crashInfo);
		long l = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();
		// Names follow crash-yyyy-MM-dd-HH-mm-ss-<millis>.log; the millisecond suffix separates
		// two crashes in the same second.
		String filePath = "crash" + "-" + dateFormat.format(date) + "-" + l + ".log";
		// Nothing is written unless external storage is mounted; null is returned then and on any
		// IO failure.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				File dir = new File(CRASH_DIR);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				File file = new File(dir, filePath);
				FileOutputStream fos = new FileOutputStream(file);
				try
				{
					fos.write(buffer.toString().getBytes());
				}
				finally
				{
					fos.close();
				}
				// Returns the file name only, not the full path.
				return filePath;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
