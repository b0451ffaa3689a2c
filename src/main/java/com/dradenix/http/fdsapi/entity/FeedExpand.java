/*
 * Serializable set of extra display fields for a feed item, referenced by FeedDetails.FeedResBean
 * and ZakerBaseFeed.
 */
package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

public class FeedExpand implements Serializable {

    public int wapType;
    public int isCaputer;
    public String delete;
    public String logo;
    public String source;
    public String oppositeDesc;
    public String sourceUrl;
    public String squareDesc;
    public String thirdUrl;



}
