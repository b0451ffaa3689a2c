/*
 * Holds a reverse-geocode request, a point and a search radius, with no setters, and gives it
 * value equality so equal requests compare equal and hash alike.
 */
package com.dradenix.location.geo;

public class ReGeoCodeQuery
{
	private MJLatLonPoint point;
	private float         radius;

	public ReGeoCodeQuery(MJLatLonPoint latLonPoint,float radius)
	{
		this.point = latLonPoint;
		this.radius = radius;
	}

	public MJLatLonPoint getPoint()
	{
		return point;
	}

	public float getRadius()
	{
		return radius;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((point == null) ? 0 : point.hashCode());
		// floatToIntBits keeps the hash consistent with equals; with a null point and radius 0,
		// result is 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
		result = prime * result + Float.floatToIntBits(radius);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		if(obj == null)
		{
			return false;
		}
		if(getClass() != obj.getClass())
		{
			return false;
		}
		ReGeoCodeQuery other = (ReGeoCodeQuery)obj;
		if(point == null)
		{
			if(other.point != null)
			{
				return false;
			}
		} else if(!point.equals(other.point))
		{
			return false;
		}
		// Comparing bit patterns treats two NaN radii as equal and 0.0 and -0.0 as different,
		// unlike ==.
		if(Float.floatToIntBits(radius) != Float.floatToIntBits(other.radius))
		{
			return false;
		}
		return true;
	}

}
