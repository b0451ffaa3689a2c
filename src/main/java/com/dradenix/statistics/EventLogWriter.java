/*
 * Base for writers that append batches of event strings to a log file. Subclasses supply the
 * directory, backup path, pending queue and flush rule. writeEvents creates the directory and the
 * file lla.log inside it when they are absent, then appends one line per string under the shared
 * LOCK and empties the list it was given.
 */
package com.dradenix.statistics;

import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

public abstract class EventLogWriter {

    //写文件加锁
    public static final Object LOCK = new Object();

    abstract boolean shouldFlush();

    public abstract String getLogDirPath();

    public abstract String getBackupPath();

    public abstract void onEvent(String entity);

    public abstract Vector<String> getPendingEvents();

    //复制文件
    public void copyFile(File src, File des) throws IOException {
        // Delegates to FileUtils.zipFile, and any IOException from it reaches the caller.
        FileUtils.zipFile(src, des);
    }

    public boolean writeEvents(List<String> list) {
        boolean bResult = true;
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            File destDir = new File(getLogDirPath());
            if (!destDir.exists() && !destDir.mkdirs()) {
                Logger.d("AbsEventLogWriter", "EventLog Path not exist and create new Folder failed");
                return false;
            }
            File logFile = new File(getLogDirPath(), "lla.log");
            // The lock is static, so every writer instance appending into the same directory
            // serializes its writes to lla.log.
            synchronized (LOCK) {
                if(!logFile.exists() && !logFile.createNewFile()) {
                    Logger.d("AbsEventLogWriter", "EventLog File not exist and create new File failed");
                    return false;
                }
                // Opening with append set to true keeps earlier lines, and each call adds to the
                // end of the file.
                fos = new FileOutputStream(logFile, true);
                osw = new OutputStreamWriter(fos, "UTF-8");
                bw = new BufferedWriter(osw);
                for (String s : list) {
                    bw.write(s);
                    bw.newLine();
                }
                // The caller's list is emptied only after every line has been written. If a write
                // throws first, the list keeps its items and the method returns false.
                list.clear();
                bw.flush();
            }
        } catch (Exception e) {
            Logger.error("AbsEventLogWriter", e);
            bResult = false;
        } finally {
            // Each stream is closed in its own try block, so a failure while closing one still
            // lets the others close.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bResult;
    }
}
