/*
 * CPU-bound pool that builds threads with CPUThreadFactory and uses DiscardOldestPolicy; the
 * constructor is protected, and ExecutorProvider builds the single instance.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.CPUThreadFactory;
import com.dradenix.tool.thread.factory.NamedThreadFactory;
import com.dradenix.tool.thread.pool.ThreadCounters;

import java.util.concurrent.RejectedExecutionHandler;

public class CpuThreadPool extends BaseThreadPool {


    protected CpuThreadPool(ThreadCounters config) {
        super(config);

    }

    @Override
    NamedThreadFactory createQueue() {
        return new CPUThreadFactory();
    }

    @Override
    RejectedExecutionHandler createRejectionHandler() {
        return new DiscardOldestPolicy();
    }


}
