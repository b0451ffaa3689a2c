/*
 * Appends timestamped log entries to one text file, UserLog.txt, in the crash directory. Error,
 * info and exception calls pass a one-letter level ('e', 'i' or 'd') through the private level
 * helpers into writeLogFile. Debug calls do the same only when Logger.isDebug() is true.
 * writeLogFile builds the line, adds stack traces when a throwable is given, and creates the
 * directory and file on demand. It truncates the file rather than appending once the file exceeds
 * 500 KiB, and opens and closes its own writers on every call.
 */
package com.dradenix.tool.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.dradenix.tool.StoragePaths;

public class FileLog {
	/**
	 * Checked by both level helpers before any write, so setting this false silences every method
	 * in the class.
	 */
	public static final Boolean logEnabled = true;
	private static char defaultLevel='e';
	public static final String logDir = StoragePaths.getCrashDir();

	public static void logError(final String name, Object obj) {
		// A null message becomes an empty string so that toString() cannot throw.
		if (obj == null) {
			obj = "";
		}
		logAtLevel(name, obj.toString(), 'e');
	}

	public static void logDebug(final String name, Object obj) {
		if (obj == null) {
			obj = "";
		}
		if (Logger.isDebug()) {
			logAtLevel(name, obj.toString(), 'd');
		}
	}

	public static void logInfo(final String name, Object obj) {
		if (obj == null) {
			obj = "";
		}
		logAtLevel(name, obj.toString(), 'i');
	}

	public static void logException(final String name, final String content,
									final Throwable throwable) {
		// The throwable's toString() is joined onto the message, and writeLogFile then appends the
		// full stack traces after it.
		logAtLevelWithThrowable(name, content + throwable, 'e', throwable);
	}

	private static void logAtLevel(String name, String content, char level) {
		if (logEnabled)
			writeLogFile(String.valueOf(level), name, content, null);
	}

	private static void logAtLevelWithThrowable(String name, String content, char level, Throwable throwable) {
		if (logEnabled)
			writeLogFile(String.valueOf(level), name, content, throwable);
	}

	private static void writeLogFile(String level, String name, String info, Throwable throwable) {

		String time = null;
		FileWriter filerWriter = null;
		BufferedWriter bufWriter = null;

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(date);
		StringBuilder sb = new StringBuilder();

		// The fields are separated by two spaces, for example "<time>  e  Net  timeout"; the level
		// is the single letter passed in.
		sb.append(time).append("  ").append(level).append("  ").append(name).append("  ").append(info);
		if (throwable != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			Throwable cause = null;
			cause = throwable.getCause();
			// After the top-level trace, each cause down the chain prints its own trace in turn
			// until getCause() returns null.
			while (null != cause) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			sb.append(sw.toString());
		}

		String myLog = sb.toString();
		boolean append = true;
		File logDirFile = new File(logDir);
		if (!logDirFile.exists()) {
			// If the directory cannot be created, the entry is dropped and only a debug message is
			// emitted.
			if (!logDirFile.mkdirs()) {
				Logger.d("UserLog", "File mkdirs failed");
				return;
			}
		}
		File logFile = new File(logDir, "UserLog.txt");

		if (!logFile.exists()) {
			try {
				// If createNewFile returns false, the entry is dropped; if it throws, the
				// exception is logged and the write below is still attempted.
				if (!logFile.createNewFile()) {
					return;
				}
			} catch (Exception e) {
				Logger.d("UserLog", e.toString());
			}
		} else {
			// overwrite the log once it grows past the size limit
			if (logFile.length() > 500 * 1024) {
				// 500 * 1024 is 512,000 bytes; past that, FileWriter opens with append false,
				// which empties the file so this entry becomes its first line.
				append = false;
			}
		}
		try {
			filerWriter = new FileWriter(logFile, append);
			bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(myLog);
			bufWriter.newLine();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The buffered writer is closed first so its buffered text is flushed to the file
			// before the underlying writer closes.
			if (bufWriter != null)
				try {
					bufWriter.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			if (filerWriter != null)
				try {
					filerWriter.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		}

	}
}
