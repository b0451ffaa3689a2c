/*
 * Holds one process-wide Context and a debug flag, both set through init and read back by static
 * getters.
 */
package com.dradenix.tool;

import android.content.Context;

public class AppContext {
    private static boolean debug = false;
    private static Context context;

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        // Thrown when getContext runs before init has stored a non-null Context.
        throw new RuntimeException("must call method initContext");
    }

    public static void init(Context context2, boolean appDebug) {
        context = context2;
        debug = appDebug;
    }

    public static boolean getDebug() {
        return debug;
    }

}
