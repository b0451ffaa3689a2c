/*
 * A FutureTask that carries a priority for ordering and an optional position. When the task ends
 * in any way, done() reads its outcome and reports the position to ThreadManager.onTaskDone.
 * Comparison returns the difference of the priority values, and a null argument ranks this task
 * later.
 */
package com.dradenix.tool.thread.prioritized;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadManager;
import com.dradenix.tool.thread.ThreadPriority;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 带优先级的FutureTask
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Prioritized {

    /** 线程优先级**/
    private ThreadPriority priority = ThreadPriority.LOW;
    /** 自定义位置 **/
    private int position = -1;

    @Override
    public int compareTo(Prioritized another) {
        return comparePriority(another);
    }

    public PriorityFutureTask(Runnable runnable, V result, ThreadPriority priority) {
        super(runnable, result);
        this.priority = priority;
    }

    public PriorityFutureTask(Callable<V> callable, ThreadPriority priority) {
        super(callable);
        this.priority = priority;
    }

    public void setPriority(ThreadPriority priority) {
        this.priority = priority;
    }

    public ThreadPriority getPriority() {
        return this.priority;
    }

    public int comparePriority(Prioritized another) {
        // A null argument returns 1, which ranks this task after it.
        if(another == null) return 1;
        return getPriority().getPriorityValue() - another.getPriority().getPriorityValue();
    }
    
    /**
     * 设置位置，负数忽略
     */
    public void setPosition(int position) {
        // Negative values are ignored, so position stays at -1 unless a value of 0 or more is set.
        // onTaskDone receives that -1 unchanged.
        if(position >= 0) {
            this.position = position;
        }
    }

    @Override
    public boolean equals(Object another) {
        // super.equals is FutureTask's equals, which it inherits from Object and so compares
        // identity.
        return another != null && another instanceof Prioritized
                && ((Prioritized)another).getPriority() == this.getPriority() && super.equals(another);
    }

    @Override
    protected void done() {
        try {
            //此处需要通过调用get来确认是否有异常,否则不会抛异常
            get();
        } catch (InterruptedException e) {
            Logger.error("MJFutureTask",e);
        } catch (ExecutionException e) {
            // A failure in the task is rethrown with its original cause on the thread that
            // finished the task. The finally block still calls onTaskDone before the exception
            // leaves done().
            throw new RuntimeException("An error occurred while executing MJFutureTask", e.getCause());
        } catch (CancellationException e) {
            // A cancellation is only logged and never thrown.
            Logger.error("MJFutureTask",e);
        } finally {
            // Runs for every outcome: success, interruption, failure and cancellation.
            ThreadManager.getInstance().onTaskDone(position);
        }
    }
}
