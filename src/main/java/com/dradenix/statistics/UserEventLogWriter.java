/*
 * Buffers user event strings in a shared static queue and writes them to the temp directory in
 * batches once more than 30 are pending.
 */
package com.dradenix.statistics;

import com.dradenix.tool.StoragePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UserEventLogWriter extends EventLogWriter {

    private UserEventLogWriter(){

    }

    private static final class InstanceHolder {
        private static final UserEventLogWriter INSTANCE = new UserEventLogWriter();
    }

    public static UserEventLogWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Vector synchronizes single adds on itself, so holding its monitor in onEvent blocks new adds
     * while the queue is copied and cleared.
     */
    public static final Vector<String> pendingEvents = new Vector<String>();

    @Override
    public String getLogDirPath() {
        return StoragePaths.getTempDir();
    }

    @Override
    public String getBackupPath() {
        return StoragePaths.getTempDir() + "userlog";
    }

    @Override
    public void onEvent(String entity) {
        pendingEvents.add(entity);
        if (shouldFlush()) {
            List<String> tempList = new ArrayList<String>();
            synchronized (pendingEvents) {
                // Checked again inside the lock so that two threads crossing the threshold
                // together do not both drain the queue. For example, at 31 pending the first
                // thread copies all 31, and the second then sees 0 and writes nothing.
                if(shouldFlush()) {
                    tempList.addAll(pendingEvents);
                    pendingEvents.clear();
                }
            }

            //如果队列不为空
            if(!tempList.isEmpty()) {
                writeEvents(tempList);
            }
        }
    }

    @Override
    public Vector<String> getPendingEvents() {
        return pendingEvents;
    }

    @Override
    boolean shouldFlush() {
        return pendingEvents.size() > 30;
    }
}
