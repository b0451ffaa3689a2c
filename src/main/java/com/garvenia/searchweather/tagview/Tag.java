/*
 * Plain data holder with a getter and setter per field and no logic; TagListView builds a TagView
 * from it, and its listener gets it back on a click. A tag carries a keyword entry or a city
 * result, each through its own setter; nothing here makes the two exclusive, and whichever is
 * never set stays null.
 */
package com.garvenia.searchweather.tagview;

import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.sch.SearchResultEntity;

/**
 * One tag of a tag cloud (TagListView): its title, the keyword or city it stands for, and the group
 * (tag type, parent name) it is shown under.
 */
public class Tag {
    /**
     * id, checked and tagType are 0 or false until set, as no constructor gives them values.
     */
    private int id;
    private boolean checked;
    private String title;
    private String parentName;
    private int tagType;
    /**
     * Search keyword entry of the tag; null unless setKeyword was called.
     */
    private SearchResultEntity.ListBean keyword;
    private CitySearchResultData cityData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public SearchResultEntity.ListBean getKeyword() {
        return keyword;
    }

    public void setKeyword(SearchResultEntity.ListBean keyword) {
        this.keyword = keyword;
    }

    public CitySearchResultData getCityData() {
        return cityData;
    }

    public void setCityData(CitySearchResultData cityData) {
        this.cityData = cityData;
    }
}
