/*
 * Creates threads named NormalThread #1, NormalThread #2 and so on.
 */
package com.dradenix.tool.thread.factory;

public class NormalThreadFactory extends NamedThreadFactory {

    public NormalThreadFactory() {
        namePrefix = "NormalThread";
    }
}
