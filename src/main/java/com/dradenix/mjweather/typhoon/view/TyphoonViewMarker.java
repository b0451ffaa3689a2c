/*
 * An empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.dradenix.mjweather.typhoon.view;

public interface TyphoonViewMarker {
}
