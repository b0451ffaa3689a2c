/*
 * Holds four pool figures: core size, maximum size, active threads and queue length.
 */
package com.dradenix.tool.thread.pool;

public class ThreadCounters {
    public int corePoolSize;
    public int maxPoolSize;
    public int activeCount;
    public int queueSize;
}
