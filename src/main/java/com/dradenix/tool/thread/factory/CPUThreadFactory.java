/*
 * Creates threads named CPUThread #1, CPUThread #2 and so on.
 */
package com.dradenix.tool.thread.factory;

public class CPUThreadFactory extends NamedThreadFactory {

    public CPUThreadFactory() {
        namePrefix = "CPUThread";
    }
}
