/*
 * Describes one road near a reverse-geocode query point: its id, name, distance in metres,
 * relative direction and coordinate. It is parcelable so it can travel inside MJReGeoCodeAddress's
 * road list; writeToParcel and the private Parcel constructor, reached through CREATOR, must keep
 * the same field order.
 */
package com.dradenix.location.geo;

import android.os.Parcel;
import android.os.Parcelable;

public class MJReGeoCodeRoad implements Parcelable
{
	private String id;
	private String name;
	private float distance;
	private String direction;
	private MJLatLonPoint latLngPoint;

	public MJReGeoCodeRoad()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public float getDistance()
	{
		return distance;
	}

	/**
	 * 设置与查询点的距离，单位：米。
	 */
	public void setDistance(float distance)
	{
		this.distance = distance;
	}

	public String getDirection()
	{
		return direction;
	}

	/**
	 * 设置与查询点的相对方向，例如“北”
	 */
	public void setDirection(String direction)
	{
		this.direction = direction;
	}

	public MJLatLonPoint getLatLngPoint()
	{
		return latLngPoint;
	}

	/**
	 * 设置路的坐标点
	 */
	public void setLatLngPoint(MJLatLonPoint latLngPoint)
	{
		this.latLngPoint = latLngPoint;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeString(name);
		out.writeFloat(distance);
		out.writeString(direction);
		// writeValue stores the value's type along with it, so a null point is written too, and
		// the matching readValue needs a class loader that can find that type.
		out.writeValue(latLngPoint);
	}

	public static final Parcelable.Creator<MJReGeoCodeRoad> CREATOR = new Parcelable.Creator<MJReGeoCodeRoad>()
	{
		public MJReGeoCodeRoad[] newRoadArray(int size)
		{
			return new MJReGeoCodeRoad[size];
		}

		public MJReGeoCodeRoad parseRoad(Parcel source)
		{
			return new MJReGeoCodeRoad(source);
		}

		@Override
		public MJReGeoCodeRoad createFromParcel(Parcel parcel)
		{
			return parseRoad(parcel);
		}

		@Override
		public MJReGeoCodeRoad[] newArray(int size)
		{
			return newRoadArray(size);
		}
	};

	private MJReGeoCodeRoad(Parcel source)
	{
		id = source.readString();
		name = source.readString();
		distance = source.readFloat();
		direction = source.readString();
		// The cast expects the value written earlier to be an MJLatLonPoint or null.
		latLngPoint = (MJLatLonPoint) source.readValue(MJLatLonPoint.class
				.getClassLoader());
	}
}
