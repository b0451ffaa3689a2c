/*
 * Wraps a Runnable in a PriorityFutureTask and hands it to ThreadManager for the chosen thread
 * type, defaulting to a normal thread at normal priority.
 */
package com.dradenix.tool.thread;

import com.dradenix.tool.thread.prioritized.PriorityFutureTask;

public class ThreadScheduler {

    public static int execute(Runnable runnable) {
        return execute(runnable, ThreadType.NORMAL_THREAD, ThreadPriority.NORMAL);
    }

    public static int execute(Runnable runnable, ThreadType threadType, ThreadPriority priority) {
        // A null task is not scheduled and yields -1; otherwise the result is whatever
        // ThreadManager.schedule returns.
        if (runnable == null) {
            return -1;
        }
        if (null == threadType) {
            threadType = ThreadType.NORMAL_THREAD;
        }
        if (null == priority) {
            priority = ThreadPriority.NORMAL;
        }
        PriorityFutureTask<Void> priorityFutureTask = new PriorityFutureTask<Void>(runnable, null, priority);
        return ThreadManager.getInstance().schedule(priorityFutureTask, threadType);
    }
}
