/*
 * A task that exposes a ThreadPriority and can be ordered against others by it.
 */
package com.dradenix.tool.thread.prioritized;

import com.dradenix.tool.thread.ThreadPriority;

public interface Prioritized extends Comparable<Prioritized>{

    ThreadPriority getPriority();
    
}
