/*
 * Carries one draft as a plain Serializable bean: each field is private with a getter and setter
 * that store and return the value unchanged, with no checks, defaults or conversions apart from
 * sqlId starting at -1. The class declares no serialVersionUID, so Java derives one from its
 * shape, and adding, removing or retyping a field makes copies serialized under the old shape fail
 * to read back.
 */
package com.dradenix.mjliewview.data;

import java.io.Serializable;

/**
 * A live-view post kept in the draft box (db.DraftDao, table Draft): the picture copied to the draft
 * directory, its text, place and weather, and how it was saved (SaveType "0" failed or kept, "1" saved
 * by the user, "3" waiting for a network). Sizes and times are kept as text, as the table stores them.
 */
public class DraftMsg implements Serializable {

    /**
     * Starts at -1 and changes only through setSqlId, so -1 means no id has been set on this
     * object.
     */
    private int sqlId = -1;
    private String cityId;
    private String imgPath;
    /**
     * Width and height are text, not numbers, so a caller using them as sizes must parse them and
     * handle null or non-numeric values itself.
     */
    private String imgWidth;
    private String imgHeight;
    private String weatherDesc;
    private String content;
    private String weatherData;
    /**
     * Both times are opaque strings here; the bean neither parses nor orders them, so their format
     * is whatever the writer put in.
     */
    private String shootTime;
    private String sendTime;
    private String location;
    /**
     * Coordinates are strings like the sizes, and no range or format is enforced when they are
     * set.
     */
    private String latitude;
    private String longitude;
    private String errorInfo;
    /**
     * Holds the save code as text, so checks on it are string comparisons such as
     * "1".equals(getSaveType()), and it is null when never set.
     */
    private String saveType;
    /**
     * Kept alongside imgPath; setting one never changes the other.
     */
    private String imageUrl;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * The accessors for this field are spelled getLBSFrom and setLBSFrom, so code that finds bean
     * properties by name sees them under that capitalisation.
     */
    private String lbsFrom;
    private String label;

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeatherData() {
        return weatherData;
    }

    public void setWeatherData(String weatherData) {
        this.weatherData = weatherData;
    }

    public String getShootTime() {
        return shootTime;
    }

    public void setShootTime(String shootTime) {
        this.shootTime = shootTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getLBSFrom() {
        return lbsFrom;
    }

    public void setLBSFrom(String lbsFrom) {
        this.lbsFrom = lbsFrom;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
