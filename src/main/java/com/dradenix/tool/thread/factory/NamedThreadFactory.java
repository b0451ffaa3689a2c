/*
 * Creates threads named from a prefix plus a counter that belongs to each instance and starts at
 * 1. Subclasses change only the prefix, which they set in their constructors.
 */
package com.dradenix.tool.thread.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    protected final AtomicInteger threadNumber = new AtomicInteger(1);
    protected String namePrefix = "BaseThread";

    public NamedThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement keeps numbers unique under concurrent calls, and the thread is returned
        // unstarted.
        Thread t = new Thread(r, namePrefix + " #" + threadNumber.getAndIncrement());
        return t;
    }
}
