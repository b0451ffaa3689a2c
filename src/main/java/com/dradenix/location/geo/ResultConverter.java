/*
 * Turns a provider-specific result of type R into the SDK's ReGeoCodeResult.
 */
package com.dradenix.location.geo;

/**
 * ... -> ReGeoCodeResult
 */
public interface ResultConverter<R> {
	ReGeoCodeResult convert(R result);
}
