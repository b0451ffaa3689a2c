/*
 * Turns a ReGeoCodeQuery into some other query type Q, such as the AMap query built by
 * ReGeoCodeQueryConverter.
 */
package com.dradenix.location.geo;

public interface QueryConverter<Q> {
	Q convert(ReGeoCodeQuery reGeoCodeQuery);
}
