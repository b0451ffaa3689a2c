package com.dradenix.http.ugc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市搜索结果的一行(本地城市库或服务端 city/search)：id 为天气城市ID，newId 为城市库的 city_id；
 * name/pname/counname 为城市、省份、国家名，local* 为当地语言的名称，city_lable 为城市标签
 */
public class CitySearchResultData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public int newId;
    public String name;
    public String pname;
    public String counname;
    public String localName;
    public String localPname;
    public String localCounname;
    public List<CityLable> city_lable;

    public static class CityLable implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        /** 标签颜色，如 "#0097E0" */
        public String color;
    }
}
