/*
 * A single-method contract that each updater implements to run its update.
 */
package com.dradenix.weatherprovider.update;

public interface Updatable {
    void doUpdate();
}
