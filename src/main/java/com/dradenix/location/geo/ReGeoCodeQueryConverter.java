/*
 * Converts the SDK's ReGeoCodeQuery into the AMap search library's RegeocodeQuery, copying
 * latitude, longitude and radius.
 */
package com.dradenix.location.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class ReGeoCodeQueryConverter implements QueryConverter<RegeocodeQuery>
{
	@Override
	public RegeocodeQuery convert(ReGeoCodeQuery reGeoCodeQuery)
	{
		return convertQuery(reGeoCodeQuery);
	}

	public RegeocodeQuery convertQuery(ReGeoCodeQuery query)
	{
		RegeocodeQuery regeocodeQuery = null;
		// A null query gives a null result rather than an exception.
		if(query != null)
		{
			MJLatLonPoint mjPoint = query.getPoint();
			float radius = query.getRadius();
			LatLonPoint latLonPoint = new LatLonPoint(mjPoint.getLat(),mjPoint.getLng());
			// The third argument is the coordinate-type string that the AMap query takes for its
			// point.
			regeocodeQuery = new RegeocodeQuery(latLonPoint,radius,"autonavi");
		}
		return regeocodeQuery;
	}
}
