/*
 * Base for the app's thread pools. Tasks wait in a priority queue, and each one is wrapped so that
 * it carries a ThreadPriority. The worker's OS priority is set from that value before the task
 * runs, and the thread's Looper binding is cleared after it. Subclasses supply the thread factory
 * and the rejection handler, which the constructor installs over the placeholders passed to the
 * superclass.
 */
package com.dradenix.tool.thread.executor;

import android.os.Looper;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.factory.NamedThreadFactory;
import com.dradenix.tool.thread.pool.ThreadCounters;
import com.dradenix.tool.thread.prioritized.PriorityFutureTask;
import com.dradenix.tool.thread.prioritized.Prioritized;

import java.lang.reflect.Field;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseThreadPool extends ThreadPoolExecutor {
    public BaseThreadPool(ThreadCounters config) {
        // activeCount is passed as the keep-alive time in seconds. PriorityBlockingQueue is
        // unbounded and queueSize is only its initial capacity, so offers never fail and the pool
        // never grows past corePoolSize; the rejection handler runs only after shutdown.
        super(config.corePoolSize, config.maxPoolSize, config.activeCount, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(config.queueSize), new NamedThreadFactory(), new DiscardOldestPolicy());
        // Both factory methods are called from this constructor, before subclass fields are
        // initialised, so overrides must not depend on those fields.
        setThreadFactory(createQueue());
        setRejectedExecutionHandler(createRejectionHandler());
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) throw new NullPointerException();
        // A PriorityFutureTask is queued as it is and returned as its own Future, keeping its
        // priority; anything else is wrapped at NORMAL. The inherited execute does no such
        // wrapping.
        if (task instanceof PriorityFutureTask) {
            execute(task);
            return (PriorityFutureTask<?>) task;
        } else {
            PriorityFutureTask<Object> ftask = new PriorityFutureTask<Object>(task, null, ThreadPriority.NORMAL);
            execute(ftask);
            return ftask;
        }
    }

    abstract NamedThreadFactory createQueue();

    abstract RejectedExecutionHandler createRejectionHandler();

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);

        // Pool threads are reused, so a task without a priority runs at whatever level the
        // previous task on that thread set, such as 11 after a BACKGROUND task.
        if (r != null) {
            ThreadPriority priority = null;
            if (r instanceof Prioritized) {
                priority = ((Prioritized) r).getPriority();
            }
            if (priority != null) {
                // Lower values give the thread a higher scheduling priority
                switch (priority) {
                    case REAL_TIME:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 0);
                        break;
                    case HIGH:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 1);
                        break;
                    case NORMAL:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 5);
                        break;
                    case LOW:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 10);
                        break;
                    case BACKGROUND:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 11);

                        break;
                    default:
                        android.os.Process.setThreadPriority(android.os.Process.myTid(), 5);
                        break;
                }
            }
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        try {
            // Clearing Looper's thread-local removes any Looper a task prepared on this worker.
            // The next task on the same thread can then call Looper.prepare without the
            // one-Looper-per-thread error. Reflection failures are only logged.
            Field sThreadLocal = Looper.class.getDeclaredField("sThreadLocal");
            if (sThreadLocal != null) {
                sThreadLocal.setAccessible(true);
                Object looperThreadLocal = sThreadLocal.get(null);
                if (looperThreadLocal != null && looperThreadLocal instanceof ThreadLocal) {
                    ((ThreadLocal<?>) looperThreadLocal).remove();
                }

            }
        } catch (Exception e) {
            Logger.e("looperQuit", e);

        }


    }
}
