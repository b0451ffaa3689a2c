/*
 * Plain get/set pairs with no checks: a getter returns exactly what was last set, null included.
 * The coordinates are doubles and read 0.0 until set, so an unset location cannot be told apart
 * from a real 0,0 point.
 */
package com.dradenix.http.ugc.bean;

/**
 * A feedback message to send with NewFeedbackRequest.
 */
public class FeedBackSendMsg {
    private String msgContent;
    private double longitude;
    private double latitude;
    private String errorLogPath;
    /**
     * The city id is kept as text, unlike the double coordinates beside it.
     */
    private String cityID;
    private String imageUrl;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getErrorLogPath() {
        return errorLogPath;
    }

    public void setErrorLogPath(String errorLogPath) {
        this.errorLogPath = errorLogPath;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
