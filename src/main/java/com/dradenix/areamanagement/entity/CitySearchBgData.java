/*
 * Extends BaseResponse with six public String fields, each of them null until assigned.
 */
package com.dradenix.areamanagement.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class CitySearchBgData extends BaseResponse {

    public String path;

    public String sns_id;

    public String nick;

    public String content;

    public String color;

    public String picture_id;

}
