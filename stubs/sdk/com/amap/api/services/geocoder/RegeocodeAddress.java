// Stand-in for the AMap search SDK (com.amap.api.services), which cannot be had here. See GeocodeSearch.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * GeocodeSearch.fetch fills this field by field; a missing or JSON-null key leaves its field null,
 * and roads starts empty.
 */
public class RegeocodeAddress {
    String formatAddress;
    String province;
    String city;
    String cityCode;
    String adCode;
    String district;
    String township;
    String neighborhood;
    String building;
    List<RegeocodeRoad> roads = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}
