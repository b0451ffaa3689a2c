/*
 * Maps an AMap RegeocodeResult onto the SDK's ReGeoCodeResult. The query is rebuilt as a
 * ReGeoCodeQuery from its point and radius, and the address is copied field by field into an
 * MJReGeoCodeAddress, with each AMap road turned into an MJReGeoCodeRoad. A null input gives null,
 * and a missing query or address leaves that half of the result null.
 */
package com.dradenix.location.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;

import java.util.ArrayList;
import java.util.List;

/**
 * RegeocodeResult -> ReGeoCodeResult
 */
public class ReGeoResultConverter implements ResultConverter<RegeocodeResult>
{
	@Override
	public ReGeoCodeResult convert(RegeocodeResult regeocodeResult)
	{
		ReGeoCodeResult reGeoCodeResult = null;
		if(regeocodeResult != null)
		{
			// Both stay null unless the matching part of the AMap result is present.
			MJReGeoCodeAddress address = null;
			ReGeoCodeQuery reGeoCodeQuery = null;
			RegeocodeQuery regeocodeQuery = regeocodeResult.getRegeocodeQuery();
			if(regeocodeQuery != null)
			{
				LatLonPoint latLonPoint = regeocodeQuery.getPoint();
				MJLatLonPoint mjLatLonPoint = new MJLatLonPoint(latLonPoint.getLatitude(),latLonPoint.getLongitude());
				reGeoCodeQuery = new ReGeoCodeQuery(mjLatLonPoint,regeocodeQuery.getRadius());
			}
			RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
			if(regeocodeAddress != null)
			{
				address = new MJReGeoCodeAddress();
				address.setAdCode(regeocodeAddress.getAdCode());
				address.setBuilding(regeocodeAddress.getBuilding());
				address.setCity(regeocodeAddress.getCity());
				address.setCityCode(regeocodeAddress.getCityCode());
				address.setDistrict(regeocodeAddress.getDistrict());
				address.setFormatAddress(regeocodeAddress.getFormatAddress());
				address.setNeighborhood(regeocodeAddress.getNeighborhood());
				address.setProvince(regeocodeAddress.getProvince());
				address.setTownship(regeocodeAddress.getTownship());
				List<RegeocodeRoad> roadList = regeocodeAddress.getRoads();
				// A present address always gets a non-null road list, which is empty when AMap
				// returns null or no roads.
				List<MJReGeoCodeRoad> mjRoadList = new ArrayList<>();
				if(roadList != null && !roadList.isEmpty())
				{
					for(RegeocodeRoad road : roadList)
					{
						// Null entries are skipped, so the output can be shorter than the input;
						// for example, three roads with one null give two.
						if(road != null)
						{
							MJReGeoCodeRoad mjReGeoCodeRoad = new MJReGeoCodeRoad();
							mjReGeoCodeRoad.setDirection(road.getDirection());
							mjReGeoCodeRoad.setDistance(road.getDistance());
							mjReGeoCodeRoad.setId(road.getId());
							mjReGeoCodeRoad.setName(road.getName());
							LatLonPoint latLonPoint = road.getLatLngPoint();
							// A road without a coordinate keeps a null latLngPoint, which
							// MJReGeoCodeRoad can still parcel.
							if(latLonPoint != null)
							{
								MJLatLonPoint mjLatLonPoint = new MJLatLonPoint(latLonPoint.getLatitude(),latLonPoint.getLongitude());
								mjReGeoCodeRoad.setLatLngPoint(mjLatLonPoint);
							}
							mjRoadList.add(mjReGeoCodeRoad);
						}
					}
				}
				address.setRoads(mjRoadList);
			}
			reGeoCodeResult = new ReGeoCodeResult(reGeoCodeQuery,address);
		}
		return reGeoCodeResult;
	}
}
