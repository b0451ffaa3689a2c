// Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here: the fix that
// AMapLocationClient reports, a Location with AMap's address fields and error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No location is available (the stand-in's setting is unset or unreadable). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode;
    private String errorInfo = "success";
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        // Always empty in this stub, as are the ad code, POI, country, street number, AOI and
        // detail getters below, unlike the AMap SDK, where these carry the address details of the
        // fix.
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getRoad() {
        return street;
    }

    public String getStreetNum() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getLocationDetail() {
        return "";
    }

    /** 1 = GPS, the type a device fix has. */
    public int getLocationType() {
        return errorCode == LOCATION_SUCCESS ? 1 : 0;
    }

    public int getSatellites() {
        return 0;
    }

    public boolean isOffset() {
        return true;
    }
}
