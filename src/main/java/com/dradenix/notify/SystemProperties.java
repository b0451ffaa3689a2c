/*
 * Reads a named system property by reflectively calling Build's getString method, returning null
 * when the lookup or call fails.
 */
package com.dradenix.notify;

import android.os.Build;

import com.dradenix.tool.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {
    public SystemProperties() {
    }

    public static String getSystemProperty(String name) {
        String value = null;

        try {
            // getDeclaredMethod also finds non-public methods and setAccessible lets them be
            // called; a missing method, access or invocation failure is logged and leaves the
            // result null.
            Method props = Build.class.getDeclaredMethod("getString", new Class[]{String.class});
            props.setAccessible(true);
            value = (String) props.invoke(new Build(), new Object[]{name});
        } catch (NoSuchMethodException ex) {
            Logger.error("PropertiesUtil", ex);
        } catch (InvocationTargetException ex) {
            Logger.error("PropertiesUtil", ex);
        } catch (IllegalAccessException ex) {
            Logger.error("PropertiesUtil", ex);
        }

        return value;
    }
}
