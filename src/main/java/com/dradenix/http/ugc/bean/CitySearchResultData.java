package com.dradenix.http.ugc.bean;

import java.util.List;

/**
 * One city of a city search (local city database or server): id, name, province and country, in
 * Chinese and in the local language, and its labels (hot, recommended ...).
 */
public class CitySearchResultData {
    public int id;
    public int newId;
    public String name;
    public String pname;
    public String counname;
    public String localName;
    public String localPname;
    public String localCounname;
    public List<CityLable> city_lable;

    /**
     * A label shown next to the city, with its colour as text ("#RRGGBB").
     */
    public static class CityLable {
        public String name;
        public String color;
    }
}
