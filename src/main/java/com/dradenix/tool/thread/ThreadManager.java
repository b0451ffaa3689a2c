package com.dradenix.tool.thread;

import com.dradenix.tool.thread.executor.BaseThreadPool;
import com.dradenix.tool.thread.executor.ExecutorProvider;
import com.dradenix.tool.thread.executor.SerialExecutor;
import com.dradenix.tool.thread.prioritized.PriorityFutureTask;
import com.dradenix.tool.thread.prioritized.PrioritizedRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands tasks to the pool of their ThreadType. Each scheduled task gets a position, which it
 * reports back through onTaskDone when it ends.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final AtomicInteger nextPosition = new AtomicInteger();
    private final SerialExecutor serialExecutor = new SerialExecutor();

    public static ThreadManager getInstance() {
        return instance;
    }

    /** The pool of the type; null while the pools are disabled. */
    public ExecutorService getExecutor(ThreadType type) {
        return ExecutorProvider.getPool(type);
    }

    /** Runs the task in the pool of the type and returns its position, or -1 if no pool runs it. */
    public int schedule(PriorityFutureTask<?> task, ThreadType type) {
        if (type == ThreadType.SERIAL_THREAD) {
            serialExecutor.execute(task, task.getPriority());
            return -1;
        }
        BaseThreadPool pool = ExecutorProvider.getPool(type);
        if (pool == null) {
            return -1;
        }
        int position = nextPosition.getAndIncrement() & Integer.MAX_VALUE;
        task.setPosition(position);
        pool.execute(task);
        return position;
    }

    public void execute(Runnable runnable, ThreadType type) {
        ThreadScheduler.execute(runnable, type, ThreadPriority.NORMAL);
    }

    public void execute(PrioritizedRunnable runnable) {
        ThreadScheduler.execute(runnable, ThreadType.NORMAL_THREAD, runnable.getPriority());
    }

    /** Nothing is held per task, so there is nothing to release. */
    public void onTaskDone(int position) {
    }
}
