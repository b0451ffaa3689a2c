/*
 * Singleton writer for permission events. It gathers event strings in a shared in-memory Vector,
 * writes them through the inherited writeEvents, and asks the uploader to send the permission log
 * when that write returns true. Logs live in the app cache directory, and backups go under its
 * userlog subfolder. LogUploadTask also drains the same Vector through getPendingEvents, locking
 * on it as onEvent does.
 */
package com.dradenix.statistics;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PermissionLogWriter extends EventLogWriter {

    private PermissionLogWriter() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final PermissionLogWriter INSTANCE = new PermissionLogWriter();
    }

    public static PermissionLogWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    @Override
    public String getLogDirPath() {
        return AppContext.getContext().getCacheDir().getAbsolutePath();
    }
    
    @Override
    public String getBackupPath(){
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/userlog";
    }

    public final static Vector<String> eventCache = new Vector<String>();

    @Override
    boolean shouldFlush() {
        return eventCache.size() > 0;
    }

    @Override
    public void onEvent(String event) {
        boolean upload = false;
        // The event was just added, so shouldFlush is true here unless another thread drained the
        // cache in between; the re-check inside the lock covers that race and leaves flushList
        // empty.
        eventCache.add(event);
        if (shouldFlush()) {
            List<String> flushList = new ArrayList<String>();
            synchronized (eventCache) {
                if (shouldFlush()) {
                    flushList.addAll(eventCache);
                    eventCache.clear();
                }
            }
            if (!flushList.isEmpty()) {
                // The write runs outside the lock, so other threads can keep adding events during
                // it.
                upload = writeEvents(flushList);
            }
        }
        triggerUpload(upload);
    }
    
    void triggerUpload(boolean upload) {
        if (upload) {
            try {
                // The uploader is resolved by class name at runtime
                Class clz = Class.forName("com.dradenix.statistics.upload.EventUploader");
                Method m = clz.getDeclaredMethod("uploadEventLog", EVENT_LOG_TYPE.class);
                // A static method is invoked reflectively, so the receiver argument is ignored;
                // any failure, including a missing class or method, is only logged.
                m.invoke(clz, EVENT_LOG_TYPE.PERMISSION_SERVER);
            } catch (Exception e) {
                Logger.error("EventPermissionLogWriter", e);
            }

        }
    }

    @Override
    public Vector<String> getPendingEvents() {
        return eventCache;
    }

}
