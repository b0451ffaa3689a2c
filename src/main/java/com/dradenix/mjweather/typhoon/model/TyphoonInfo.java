/*
 * Plain data read by InfoView.bindData, which pads a short publishTime to 13 digits.
 */
package com.dradenix.mjweather.typhoon.model;

public class TyphoonInfo {
    public String name;
    public String publisher;
    public long publishTime;
    public long distance;
    public String alertContent;
    public int cityId;
}
