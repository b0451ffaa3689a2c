/*
 * Holds a named place on top of a GeoPoint's coordinates, with city, district, street, address,
 * province, code and alias fields, and orders places by longitude alone. Only name, code and
 * province have setters in this class; the other text fields and cityId are exposed only through
 * getters.
 */
package com.garvenia.searchweather.location;

public class CityLocation extends GeoPoint implements Comparable {
    private String name;
    private int cityId;
    private String city;
    private String district;
    private String street;
    private String address;
    private String province;
    private String code;
    private String alias;

    /**
     * The super call stores zeros, then both coordinates are overwritten, so the end state matches
     * GeoPoint(lng, lat).
     */
    public CityLocation(float lng, float lat) {
        super(0.0F, 0.0F);
        this.longitude = lng;
        this.latitude = lat;
    }

    public CityLocation() {
        this(0.0F, 0.0F);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return this.city;
    }

    public int getCityId() {
        return this.cityId;
    }

    public String getDistrict() {
        return this.district;
    }

    public String getStreet() {
        return this.street;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAlias() {
        return this.alias;
    }

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a CityLocation throws ClassCastException from this cast.
        return this.compareByLongitude((CityLocation) another);
    }

    public int compareByLongitude(CityLocation another) {
        // A null argument counts as smaller, so the result is 1. For example, longitude 120.5
        // against 116.4 gives 1, and equal longitudes give 0. Latitude is never compared.
        return another == null || this.longitude > another.longitude ? 1 : this.longitude < another.longitude ? -1 : 0;
    }
}
