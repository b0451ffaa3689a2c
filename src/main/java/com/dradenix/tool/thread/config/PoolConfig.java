/*
 * Sizes the thread pools from the CPU count, never below 3. With 8 processors the normal pool gets
 * 9 core and 17 max threads, the CPU pool 8, and the IO pool 8 core and 16 max; with 2 processors
 * the base becomes 3.
 */
package com.dradenix.tool.thread.config;

import java.util.concurrent.TimeUnit;

public class PoolConfig {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int baseThreadCount = cpuCount >= 3 ? cpuCount : 3;
    public static final int normalCoreSize = baseThreadCount + 1;
    public static final int normalMaxSize = baseThreadCount * 2 + 1;
    public static final int cpuMaxSize = baseThreadCount;
    public static final int ioCoreSize = baseThreadCount;
    public static final int ioMaxSize = baseThreadCount * 2;
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

}
