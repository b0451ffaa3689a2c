/*
 * Runs doInBackground on an executor that ThreadManager picks by ThreadType, and delivers progress
 * and the result to callbacks on the main thread. execute marks the task RUNNING and calls
 * onPreExecute on the calling thread, then submits a PriorityFutureTask that wraps a Callable. The
 * Callable runs doInBackground and posts the result as message 1 to a shared main-looper Handler.
 * If the Callable never ran, the future's done() posts instead. The handler calls finish for
 * message 1 and onProgressUpdate for message 2. A task can be executed only once.
 */
package com.dradenix.tool.thread.task;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.prioritized.PriorityFutureTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MJAsyncTask<Params, Progress, Result> {

    private static final ThreadManager executorManager = ThreadManager.getInstance();
    /**
     * Created lazily by getMainHandler under the class lock and shared by all tasks.
     */
    private static MessageHandler mainHandler;
    /**
     * Written by executeOnExecutor on the caller's thread and by finish on the main thread.
     */
    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set when the Callable starts, so the result is posted once: by the Callable, or by done() if
     * the task was cancelled before it ran.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final WorkerTask<Params, Result> worker;
    private final PriorityFutureTask<Result> future;

    public MJAsyncTask(ThreadPriority threadPriority) {
        if (threadPriority == null) {
            threadPriority = ThreadPriority.NORMAL;
        }
        worker = new WorkerTask<Params, Result>() {
            public Result call() throws Exception {
                MJAsyncTask.this.taskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                //noinspection unchecked
                Result result = doInBackground(params);
                // Flushes any Binder commands this worker thread has pending before it posts the
                // result.
                Binder.flushPendingCommands();
                // The result is posted before the future completes, so done() then finds
                // taskInvoked set and does not post a second time.
                return postResult(result);
            }
        };

        // This done() override does not call super, so PriorityFutureTask's logging and onTaskDone
        // call do not run for these tasks.
        future = new PriorityFutureTask<Result>(worker, threadPriority) {
            @Override
            protected void done() {
                try {
                    notifyResult(get());
                } catch (InterruptedException e) {
                    Logger.error("MJAsyncTask", e);
                } catch (ExecutionException e) {
                    // When doInBackground throws, postResult was never reached, so finish is not
                    // called and the failure is thrown on the worker thread.
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Cancelled before it ran, the task posts null, and finish passes that null to
                    // onCancelledWithResult.
                    notifyResult(null);
                }
            }
        };
    }

    private static Handler getMainHandler() {
        synchronized (MJAsyncTask.class) {
            if (mainHandler == null) {
                mainHandler = new MessageHandler();
            }
            return mainHandler;
        }
    }

    private void notifyResult(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    private Result postResult(Result result) {
        // 1: post result
        getMainHandler().obtainMessage(1,
                new AsyncTaskMessage<Result>(this, result)).sendToTarget();
        return result;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelledWithResult(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set even if future.cancel returns false because the task already completed. A
     * result that has not yet been handled then goes to onCancelledWithResult instead of
     * onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final MJAsyncTask<Params, Progress, Result> execute(ThreadType threadType, Params... params) {
        if (threadType == null) {
            threadType = ThreadType.NORMAL_THREAD;
        }
        ExecutorService executor = executorManager.getExecutor(threadType);
        // If there is no executor for the type, nothing runs, the status stays PENDING and the
        // same task is returned.
        return executor != null ? executeOnExecutor(executor, params) : this;
    }

    private MJAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor,
            Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // onPreExecute runs on the calling thread before the task is submitted.
        status = Status.RUNNING;
        onPreExecute();

        // params must be set before execute hands the future to another thread, because call()
        // reads them there.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            // 2: post progress
            getMainHandler().obtainMessage(2,
                    new AsyncTaskMessage<Progress>(this, values)).sendToTarget();
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledWithResult(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set after the callback, and any later execute throws.
        status = Status.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);

    public static enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    private static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Carries the task and an array payload: progress passes the whole array, and a result uses
     * only element 0.
     */
    private static class AsyncTaskMessage<Data> {

        final MJAsyncTask task;
        final Data[] data;

        @SuppressWarnings("unchecked")
        AsyncTaskMessage(MJAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class MessageHandler extends Handler {
        public MessageHandler() {
            // The main looper makes handleMessage run on the main thread whichever thread created
            // the handler.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskMessage result = (AsyncTaskMessage) msg.obj;
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case 1: // result
                    //noinspection RawUseOfParameterizedType
                    result.task.finish(result.data[0]);
                    break;
                case 2: // progress
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }
}
