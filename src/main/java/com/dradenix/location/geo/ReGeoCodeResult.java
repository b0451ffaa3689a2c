/*
 * Pairs a reverse-geocode query with the address found for it; ReGeoResultConverter may leave
 * either part null.
 */
package com.dradenix.location.geo;

public class ReGeoCodeResult
{
	private ReGeoCodeQuery query;
	private MJReGeoCodeAddress address;

	public ReGeoCodeResult(ReGeoCodeQuery query, MJReGeoCodeAddress address)
	{
		this.query = query;
		this.address = address;
	}

	public ReGeoCodeQuery getQuery()
	{
		return query;
	}

	public MJReGeoCodeAddress getAddress()
	{
		return address;
	}
}
