/*
 * Maps each ThreadType to one of three process-wide pools, each configured and built in its own
 * holder class on the first request for that pool. Normal and real-time work share the normal
 * pool, IO and serial work share the IO pool, and CPU work gets its own.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.config.PoolConfig;
import com.dradenix.tool.thread.pool.ThreadCounters;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExecutorProvider {

    /**
     * While this is false, getPool returns null, and SerialExecutor responds by cancelling itself.
     */
    private static AtomicBoolean enabled = new AtomicBoolean(true);

    public static BaseThreadPool getPool(ThreadType type) {
        BaseThreadPool mPool = null;
        if (!enabled.get()) return mPool;

        // A null type throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (type) {
            case NORMAL_THREAD:
                mPool = NormalPoolHolder.getInstance();
                break;
            case CPU_THREAD:
                mPool = CpuPoolHolder.getInstance();
                break;
            case IO_THREAD:
                mPool = IoPoolHolder.getInstance();
                break;
            case REAL_TIME_THREAD:
                mPool = NormalPoolHolder.getInstance();
                break;
            case SERIAL_THREAD:
                mPool = IoPoolHolder.getInstance();
                break;
        }
        // Any type without a case above falls back to the CPU pool.
        if (mPool == null) {
            mPool = CpuPoolHolder.getInstance();
        }

        return mPool;
    }

    private static class CpuPoolHolder {
        private static final CpuThreadPool instance = new CpuThreadPool(createConfig());

        public static CpuThreadPool getInstance() {
            return instance;
        }

        private static ThreadCounters createConfig() {
            ThreadCounters config = new ThreadCounters();
            // The queue is unbounded, so the pool never starts more than its core threads: the core
            // is cpuMaxSize, so that many tasks run at once, and the 3-second keep-alive is unused.
            config.corePoolSize = PoolConfig.cpuMaxSize;
            config.activeCount = 3;
            config.maxPoolSize = PoolConfig.cpuMaxSize;
            config.queueSize = 16;
            return config;
        }
    }

    private static class IoPoolHolder {
        private static final IoThreadPool instance = new IoThreadPool(createConfig());

        public static IoThreadPool getInstance() {
            return instance;
        }

        private static ThreadCounters createConfig() {
            ThreadCounters config = new ThreadCounters();
            config.corePoolSize = PoolConfig.ioCoreSize;
            // As in the CPU pool, the queue is unbounded, so at most ioCoreSize threads run.
            // ioMaxSize and the 1-second keep-alive have no effect, and 32 is only the queue's
            // initial capacity.
            config.activeCount = 1;
            config.maxPoolSize = PoolConfig.ioMaxSize;
            config.queueSize = 32;
            return config;
        }
    }

    private static class NormalPoolHolder {
        private static final NormalThreadPool instance = new NormalThreadPool(createConfig());

        public static NormalThreadPool getInstance() {
            return instance;
        }

        private static ThreadCounters createConfig() {
            ThreadCounters config = new ThreadCounters();
            config.corePoolSize = PoolConfig.normalCoreSize;
            // The same holds for the normal pool: at most normalCoreSize threads, and 64 is only
            // the initial queue capacity.
            config.activeCount = 5;
            config.maxPoolSize = PoolConfig.normalMaxSize;
            config.queueSize = 64;
            return config;
        }
    }

}
