/*
 * Creates threads named IOThread #1, IOThread #2 and so on.
 */
package com.dradenix.tool.thread.factory;

public class IOThreadFactory extends NamedThreadFactory {

    public IOThreadFactory() {
        namePrefix = "IOThread";
    }
}
