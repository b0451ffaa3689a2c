/*
 * A runnable base that orders tasks by the difference of their priority values, so in natural
 * ordering a lower value comes first. The priority defaults to LOW and can be changed later with
 * setPriority.
 */
package com.dradenix.tool.thread.prioritized;

import com.dradenix.tool.thread.ThreadPriority;

/**
 * 优先级任务
 */
public abstract class PrioritizedRunnable implements Prioritized, Runnable {

    /** 线程优先级**/
    private ThreadPriority priority = ThreadPriority.LOW;

    @Override
    public int compareTo(Prioritized another) {
        return comparePriority(another);
    }

    public PrioritizedRunnable(ThreadPriority priority) {
        this.priority = priority;
    }

    public void setPriority(ThreadPriority priority) {
        this.priority = priority;
    }

    public ThreadPriority getPriority() {
        return this.priority;
    }

    public int comparePriority(Prioritized another) {
        // A null argument always ranks this task after it.
        if(another == null) return 1;
        return getPriority().getPriorityValue() - another.getPriority().getPriorityValue();
    }

    @Override
    public boolean equals(Object another) {
        // super.equals here is Object identity, so two distinct tasks with the same priority are
        // never equal.
        return another != null && another instanceof Prioritized
                && ((Prioritized)another).getPriority() == this.getPriority() && super.equals(another);
    }

}
