/*
 * Finds a running daemon process by listing processes through the system shell and filtering the
 * output, then kills it by the PID parsed from the first matching line. The work runs on a newly
 * started background thread, so stopDaemon returns at once and reports failures only to the log.
 * readStream drains a reader to the end so the whole shell output can be parsed as one string.
 */
package com.dradenix.mjweather.daemon;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class DaemonUtil {

	private static final String TAG = DaemonUtil.class.getSimpleName();

	private static boolean enabled = true;
	private static ServerSocket serverSocket = null;
	private static Socket socket = null;
	private static String daemonName = "daemon_arm_600";

	/**
	 * 通过shell杀Daemon
	 */
	public static void stopDaemon() {
		// A new thread is created and started on every call; any exception inside it is caught and
		// logged, never thrown to the caller.
		Thread stopDaemon = new Thread() {
			public void run() {
				Log.i("DaemonStop", "run:");
				try {
					String commend = "ps|grep 'moji'|grep 'daemon'";
					// Running the command through sh -c lets the shell interpret the pipes in the
					// command string, which ProcessBuilder alone would treat as plain arguments.
					String[] order = new String[] { "/system/bin/sh", "-c", commend };
					ProcessBuilder processBuilder = new ProcessBuilder(order);
					processBuilder.directory(new File("/"));
					Process process = processBuilder.start();
					InputStreamReader successReader = new InputStreamReader(process.getInputStream());
					InputStreamReader errorReader = new InputStreamReader(process.getErrorStream());
					String log = readStream(successReader);
					String errorLog = readStream(errorReader);
					Log.i("DaemonStop", "result:" + log);
					Log.e("DaemonStop", "error:" + errorLog);
					// Splits the output on runs of whitespace; in a ps line the second column is
					// the PID, e.g. "u0_a12 4321 120 ..." gives "4321". Only the first matching
					// line is used, and with three or fewer tokens (including empty output, which
					// yields one empty token) pidStr stays null and nothing is killed.
					String[] split = log.trim().split("\\s+");
					String pidStr = null;
					if (split.length > 2) {
						pidStr = split[1];
					}
					Log.i("DaemonStop", "pidStr:" + pidStr);
					if (!TextUtils.isEmpty(pidStr)) {
						// A non-numeric token throws NumberFormatException here, which skips the
						// close and destroy below and lands in the catch.
						int pid = Integer.parseInt(pidStr);
						android.os.Process.killProcess(pid);
						Log.i("DaemonStop", "process:" + pid + " killed!");
					}
					successReader.close();
					errorReader.close();
					process.destroy();
				} catch (Exception e) {
					Log.e("DaemonStop", "stop Daemon error", e);
				}
			}
		};
		stopDaemon.start();
	}

	/**
	 * Reads one char value at a time until read returns -1 at end of stream; an empty stream gives
	 * an empty string.
	 */
	private static String readStream(InputStreamReader streamReader) throws IOException {
		int ch;
		StringBuilder sb = new StringBuilder();
		while ((ch = streamReader.read()) != -1) {
			sb.append(Character.toChars(ch));
		}
		return sb.toString();
	}
}
