/*
 * Copies an AMap SDK fix into an MJLocation field by field. The provider goes through the
 * constructor, time and coordinates go through the Location setters, and the rest goes into
 * MJLocation's own fields. Accuracy, altitude, speed and bearing are not copied, and the cell,
 * CDMA and server-city fields stay unset.
 */
package com.dradenix.location.entity;

import com.amap.api.location.AMapLocation;

/**
 * AMapLocation -> MJLocation；null 返回 null
 */
public class AmapLocationParser implements LocationParser<AMapLocation> {
    @Override
    public MJLocation parse(AMapLocation result) {
        if (result == null) {
            return null;
        }
        MJLocation location = new MJLocation(result.getProvider());
        location.setTime(result.getTime());
        location.setLatitude(result.getLatitude());
        location.setLongitude(result.getLongitude());
        location.setProvince(result.getProvince());
        location.setCity(result.getCity());
        location.setDistrict(result.getDistrict());
        location.setCityCode(result.getCityCode());
        location.setAdCode(result.getAdCode());
        location.setAddress(result.getAddress());
        location.setPoiName(result.getPoiName());
        location.setCountry(result.getCountry());
        location.setRoad(result.getRoad());
        location.setStreet(result.getStreet());
        location.setStreetNumber(result.getStreetNum());
        location.setOffset(result.isOffset());
        // Copied unchanged, so a failed AMap fix still gives a non-null MJLocation with its code
        // and message.
        location.setErrorCode(result.getErrorCode());
        location.setErrorInfo(result.getErrorInfo());
        location.setLocationDetail(result.getLocationDetail());
        location.setLocationType(result.getLocationType());
        location.setSatellites(result.getSatellites());
        location.setAoiName(result.getAoiName());
        return location;
    }
}
