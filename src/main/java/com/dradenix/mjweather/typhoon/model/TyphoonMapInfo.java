/*
 * Input to MapPresenter.showMap: two map points, an icon type and the detail page url.
 */
package com.dradenix.mjweather.typhoon.model;

public class TyphoonMapInfo {
    public long typhoonId;
    public double startLongitude;
    public double startLatitude;
    public double endLongitude;
    public double endLatitude;
    public String url;
    public String typhoonType;
}
