/*
 * Extends android.location.Location with what a fix carries beyond coordinates: AMap's address
 * parts, status, fix type and satellite count, cell tower identity, a CDMA position and the city
 * the server resolved. Every added field is a plain getter and setter pair with no checks, so an
 * unset string reads null and an unset number reads 0. Since errorCode starts at 0, a location
 * that nobody marks reads as a success.
 */
package com.dradenix.location.entity;

import android.location.Location;

/**
 * 定位结果：Location 加上高德定位的地址字段、基站数据和服务端解析的城市。errorCode 为0表示成功；
 * 其它取值：1/11/12 基站定位失败(12 无权限)，6 无可用数据，9 Looper已退出，10 IP定位失败，
 * 97 等待服务端解析城市，99 超时。字段与 LocationHistoryContract.PROJECTION 一一对应
 */
public class MJLocation extends Location {

    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String adCode;
    private String address;
    private String poiName;
    private String country;
    private String road;
    private String street;
    private String streetNum;
    /**
     * Starts at 0, the success value, until setErrorCode runs.
     */
    private int errorCode;
    private String errorInfo;
    private String locationDetail;
    /**
     * The provider's numeric fix type, stored as given with no mapping.
     */
    private int locationType;
    private int satellites;
    private String aoiName;
    /**
     * Cell identity is kept as strings, so a missing value reads null rather than 0;
     * AmapLocationParser does not set these four.
     */
    private String gsmMCC;
    private String gsmMNC;
    private String gsmLAC;
    private String gsmCID;
    /**
     * A CDMA base station's position, kept apart from the Location's own latitude and longitude;
     * both are 0 until set.
     */
    private double cdmaLat;
    private double cdmaLng;
    /**
     * City id and name from the server; they are 0 and null until set, which is what error code 97
     * waits for.
     */
    private int mjCityID;
    private String mjCityName;
    /**
     * Mirrors AMapLocation.isOffset; false when not set.
     */
    private boolean offset;

    /**
     * Only the provider reaches Location; time and coordinates come later through the inherited
     * setters.
     */
    public MJLocation(String provider) {
        super(provider);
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /**
     * Named setStreetNumber while the getter is getStreetNum; both use streetNum.
     */
    public void setStreetNumber(String streetNum) {
        this.streetNum = streetNum;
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

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getGsmMCC() {
        return gsmMCC;
    }

    public void setGsmMCC(String gsmMCC) {
        this.gsmMCC = gsmMCC;
    }

    public String getGsmMNC() {
        return gsmMNC;
    }

    public void setGsmMNC(String gsmMNC) {
        this.gsmMNC = gsmMNC;
    }

    public String getGsmLAC() {
        return gsmLAC;
    }

    public void setGsmLAC(String gsmLAC) {
        this.gsmLAC = gsmLAC;
    }

    public String getGsmCID() {
        return gsmCID;
    }

    public void setGsmCID(String gsmCID) {
        this.gsmCID = gsmCID;
    }

    /**
     * Returns cdmaLat, not the inherited getLatitude.
     */
    public double getCDMALAT() {
        return cdmaLat;
    }

    public void setCDMALAT(double cdmaLat) {
        this.cdmaLat = cdmaLat;
    }

    public double getCDMALNG() {
        return cdmaLng;
    }

    public void setCDMALNG(double cdmaLng) {
        this.cdmaLng = cdmaLng;
    }

    public int getMJCityID() {
        return mjCityID;
    }

    public void setMJCityID(int mjCityID) {
        this.mjCityID = mjCityID;
    }

    public String getMJCityName() {
        return mjCityName;
    }

    public void setMJCityName(String mjCityName) {
        this.mjCityName = mjCityName;
    }

    public boolean isOffset() {
        return offset;
    }

    public void setOffset(boolean offset) {
        this.offset = offset;
    }
}
