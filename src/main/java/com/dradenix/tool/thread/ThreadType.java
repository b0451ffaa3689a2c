package com.dradenix.tool.thread;

/**
 * The pool a task runs in (see ExecutorProvider.getPool).
 */
public enum ThreadType {
    NORMAL_THREAD,
    CPU_THREAD,
    IO_THREAD,
    REAL_TIME_THREAD,
    SERIAL_THREAD
}
