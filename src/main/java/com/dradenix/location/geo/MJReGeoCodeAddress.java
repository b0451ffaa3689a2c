/*
 * Holds one reverse-geocoded address: administrative names from province down to building, a
 * formatted address, city and area codes, and a list of nearby roads. Values arrive through the
 * setters. The object can cross Android processes as a Parcel: writeToParcel writes the nine
 * strings and then the road list, and the private Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Each road in the list is itself parcelable, so it can travel
 * inside this object.
 */
package com.dradenix.location.geo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MJReGeoCodeAddress implements Parcelable
{
	// 格式化地址
	private String formatAddress;
	// 省或直辖市
	private String province;
	// 地级市
	private String city;
	private String cityCode;
	private String adCode;
	// 区名称
	private String district;
	// 乡镇名称
	private String township;
	// 社区名称
	private String neighborhood;
	// 建筑名称
	private String building;
	// 街道信息
	private List<MJReGeoCodeRoad> roads;

	public MJReGeoCodeAddress()
	{
		// Starts with an empty, mutable road list, so getRoads returns a list rather than null
		// until setRoads replaces it.
		roads = new ArrayList<MJReGeoCodeRoad>();
	}

	public String getFormatAddress()
	{
		return formatAddress;
	}

	/**
	 * 结构化地址信息
	 */
	public void setFormatAddress(String formatAddress)
	{
		this.formatAddress = formatAddress;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCityCode()
	{
		return cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}

	public String getAdCode()
	{
		return adCode;
	}

	public void setAdCode(String adCode)
	{
		this.adCode = adCode;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}

	public String getTownship()
	{
		return township;
	}

	public void setTownship(String township)
	{
		this.township = township;
	}

	public String getNeighborhood()
	{
		return neighborhood;
	}

	public void setNeighborhood(String neighborhood)
	{
		this.neighborhood = neighborhood;
	}

	public String getBuilding()
	{
		return building;
	}

	public void setBuilding(String building)
	{
		this.building = building;
	}

	public List<MJReGeoCodeRoad> getRoads()
	{
		// Returns the field itself, not a copy, so changes the caller makes to it are seen by this
		// object and by a later writeToParcel.
		return roads;
	}

	/**
	 * 设置相邻道路
	 */
	public void setRoads(List<MJReGeoCodeRoad> roads)
	{
		this.roads = roads;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The write order here (district before cityCode and adCode, roads last) differs from the
		// field order and must match the read order in the Parcel constructor exactly; reordering
		// one side alone shifts every later field.
		out.writeString(formatAddress);
		out.writeString(province);
		out.writeString(city);
		out.writeString(district);
		out.writeString(township);
		out.writeString(neighborhood);
		out.writeString(building);
		out.writeString(cityCode);
		out.writeString(adCode);
		out.writeList(roads);
	}

	public static final Creator<MJReGeoCodeAddress> CREATOR = new Creator<MJReGeoCodeAddress>()
	{
		public MJReGeoCodeAddress[] newAddressArray(int size)
		{
			return new MJReGeoCodeAddress[size];
		}

		public MJReGeoCodeAddress parseAddress(Parcel parcel)
		{
			return new MJReGeoCodeAddress(parcel);
		}

		@Override
		public MJReGeoCodeAddress createFromParcel(Parcel parcel)
		{
			return parseAddress(parcel);
		}

		@Override
		public MJReGeoCodeAddress[] newArray(int size)
		{
			return newAddressArray(size);
		}
	};

	private MJReGeoCodeAddress(Parcel parcel)
	{
		formatAddress = parcel.readString();
		province = parcel.readString();
		city = parcel.readString();
		district = parcel.readString();
		township = parcel.readString();
		neighborhood = parcel.readString();
		building = parcel.readString();
		cityCode = parcel.readString();
		adCode = parcel.readString();
		// Reads the list that writeList produced, using this class loader so the parcelled road
		// objects can be recreated.
		roads = parcel.readArrayList(MJReGeoCodeRoad.class.getClassLoader());
	}
}
