/*
 * A mutable status holder passed through update steps; it starts at 1, the value updaters also set
 * on failure.
 */
package com.dradenix.weatherprovider.update;

public class UpdateResult {
    public int status = 1;
}
