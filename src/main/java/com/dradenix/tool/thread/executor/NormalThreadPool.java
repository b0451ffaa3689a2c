/*
 * General-purpose pool that builds threads with NormalThreadFactory and uses DiscardOldestPolicy;
 * the constructor is protected, and ExecutorProvider builds the single instance.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.NamedThreadFactory;
import com.dradenix.tool.thread.factory.NormalThreadFactory;
import com.dradenix.tool.thread.pool.ThreadCounters;

import java.util.concurrent.RejectedExecutionHandler;

public class NormalThreadPool extends BaseThreadPool {

    protected NormalThreadPool(ThreadCounters config) {
        super(config);
    }

    @Override
    NamedThreadFactory createQueue() {
        return new NormalThreadFactory();
    }

    @Override
    RejectedExecutionHandler createRejectionHandler() {
        return new DiscardOldestPolicy();
    }

}
