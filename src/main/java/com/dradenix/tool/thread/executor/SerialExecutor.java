/*
 * Runs tasks one after another on the shared IO pool. execute queues a task and starts it if
 * nothing is current. scheduleNext submits the head of the queue and hands a CompletionWatcher to
 * a private one-thread executor. The watcher waits for that task, cancels it if it runs too long,
 * then calls scheduleNext, so each task is submitted only after the previous one has ended or
 * timed out.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.config.PoolConfig;
import com.dradenix.tool.thread.prioritized.PriorityFutureTask;

import java.util.ArrayDeque;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

public class SerialExecutor {
    private final ArrayDeque<PriorityFutureTask<Void>> taskQueue = new ArrayDeque<PriorityFutureTask<Void>>();
    /**
     * With a core size of 0 and an unbounded queue, this still starts one thread when work
     * arrives, and that thread exits after 50 idle seconds.
     */
    private final Executor executor = new ThreadPoolExecutor(0, 1, 50, PoolConfig.keepAliveUnit,
            new LinkedBlockingQueue<Runnable>());
    private CompletionWatcher completionWatcher = new CompletionWatcher();
    private PriorityFutureTask<Void> currentTask;

    private Future<?> currentFuture;

    private volatile boolean running = true;

    public synchronized void execute(Runnable task, ThreadPriority priority) {
        PriorityFutureTask<Void> ftask = new PriorityFutureTask<Void>(task, null, priority);

        taskQueue.offer(ftask);

        if (currentTask == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if (!running) {
            return;
        }
        // An empty queue leaves currentTask null, which lets the next execute call start
        // scheduling again.
        if ((this.currentTask = taskQueue.poll()) != null) {
            BaseThreadPool dec = ExecutorProvider.getPool(ThreadType.IO_THREAD);
            if (dec == null) {
                cancel();
                return;
            } else {
                // submit returns the PriorityFutureTask itself, so currentFuture and currentTask
                // are the same object.
                currentFuture = dec.submit(currentTask);
            }
            executor.execute(completionWatcher);
        }
    }

    public synchronized void cancel() {
        try {
            // running is never set back to true, so after cancel, tasks still enter the queue but
            // none is started.
            running = false;
            taskQueue.clear();
            if (currentTask != null) {
                currentTask.cancel(true);
            }
        } catch (Throwable e) {
            Logger.e("SerialExecutor", e);
        }
    }

    private class CompletionWatcher implements Runnable {


        @Override
        public void run() {
            try {
                if (currentFuture != null) {
                    // keepAliveUnit is seconds, so each task gets 50 seconds. cancel(true) in the
                    // finally block only interrupts it, so a task that ignores interrupts can
                    // overlap the next one.
                    currentFuture.get(50, PoolConfig.keepAliveUnit);
                }
            } catch (CancellationException | InterruptedException e) {
                Logger.e("SerialExecutor", e);
            } catch (ExecutionException exception) {

                Throwable cause = exception.getCause();
                // The finally block still runs first and schedules the next task before this
                // exception ends the watcher run.
                throw new RuntimeException("An error occurred while executing SerialExecutor",
                        cause);
            } catch (TimeoutException e) {
                Logger.e("SerialExecutor", e);
                Logger.d("SerialExecutor", "task timeout force stop and scheduleNext");
            }finally {

                try {
                    if (currentFuture != null) {
                        currentFuture.cancel(true);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                scheduleNext();
            }

        }


    }


}
