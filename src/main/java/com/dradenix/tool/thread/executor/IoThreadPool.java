/*
 * IO pool that builds threads with IOThreadFactory and uses DiscardOldestPolicy; the constructor
 * is protected, and ExecutorProvider builds the single instance.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.factory.IOThreadFactory;
import com.dradenix.tool.thread.factory.NamedThreadFactory;
import com.dradenix.tool.thread.pool.ThreadCounters;

import java.util.concurrent.RejectedExecutionHandler;

public class IoThreadPool extends BaseThreadPool {

    protected IoThreadPool(ThreadCounters config) {
        super(config);
    }

    @Override
    NamedThreadFactory createQueue() {
        return new IOThreadFactory();
    }

    @Override
    RejectedExecutionHandler createRejectionHandler() {
        return new DiscardOldestPolicy();
    }
}
