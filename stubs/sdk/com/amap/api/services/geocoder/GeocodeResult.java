// Stand-in for the AMap search SDK (com.amap.api.services), which cannot be had here: the result of a
// forward geocode, which the stand-in GeocodeSearch never runs.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
