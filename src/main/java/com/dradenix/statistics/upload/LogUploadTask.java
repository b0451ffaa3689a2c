/*
 * Uploads the log of one type. First it flushes the writer's in-memory pending events to disk.
 * Then, under EventLogWriter.LOCK, it copies a non-empty lla.log to lla.zip with writer.copyFile
 * and posts that backup. The log is deleted only after a successful upload, so a failed upload
 * leaves it for the next run, while the backup is deleted either way. Upload results and caught
 * exceptions are recorded as LOG_UPDATED events, 1 for success and 0 otherwise.
 */
package com.dradenix.statistics.upload;

import android.text.TextUtils;

import com.dradenix.http.upload.StatUploadRequest;
import com.dradenix.statistics.EVENT_LOG_TYPE;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventLogWriter;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.PermissionLogWriter;
import com.dradenix.statistics.UserEventLogWriter;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class LogUploadTask implements Runnable {

    private EventLogWriter writer;

    /**
     * Any type other than PERMISSION_SERVER uses the user event writer.
     */
    public LogUploadTask(EVENT_LOG_TYPE type) {
        switch (type) {
            case SERVER:
                writer = UserEventLogWriter.getInstance();
                break;
            case PERMISSION_SERVER:
                writer = PermissionLogWriter.getInstance();
                break;
            default:
                writer = UserEventLogWriter.getInstance();
                break;
        }
    }

    @Override
    public void run() {
        uploadPendingLogs();
    }

    public void uploadPendingLogs() {
        List<String> flushList = new ArrayList<String>();
        // Holding the Vector's own monitor makes the copy and the clear one step, so an add from
        // another thread lands either before the copy or after the clear.
        synchronized (writer.getPendingEvents()) {
            flushList.addAll(writer.getPendingEvents());
            writer.getPendingEvents().clear();
        }
        if (!flushList.isEmpty()) {
            writer.writeEvents(flushList);
        }
        synchronized (EventLogWriter.LOCK) {
            try {
                File logFile = new File(writer.getLogDirPath(), "lla.log");
                // File.length returns 0 for a missing file as well as an empty one, so both skip
                // the upload.
                if (0L != logFile.length()) {
                    File backupFile = new File(writer.getBackupPath(), "lla.zip");
                    writer.copyFile(logFile, backupFile);
                    if (uploadZip(backupFile)) {
                        logFile.delete();
                    }
                    // Reached only when upload and copy did not throw; on an exception the catch
                    // runs instead and the backup is not deleted there.
                    backupFile.delete();
                }
            } catch (Exception e) {
                Logger.error("UploadRunnable", e);
                // Only ClassCastException from logEvent is caught; any other exception from it
                // propagates out of run.
                try {
                    EventManager.getInstance().logEvent(EVENT_TAG.LOG_UPDATED, "0");
                } catch (ClassCastException exception) {
                    exception.printStackTrace();
                }
            }

        }

    }

    private boolean uploadZip(File backupFile) throws Exception {
        Response response = null;
        boolean result = false;
        StatUploadRequest statUploadRequest = new StatUploadRequest(backupFile);
        response = statUploadRequest.execute();
        // Success needs a 2xx status and a non-empty body; string() reads and consumes the body.
        if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.body().string())) {
            result = true;
            EventManager.getInstance().logEvent(EVENT_TAG.LOG_UPDATED, "1");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.LOG_UPDATED, "0");
        }
        if (response != null) {
            // The source is closed only when the code above did not throw; an exception goes to
            // the caller's catch without this close.
            response.body().source().close();
        }
        return result;
    }

}
