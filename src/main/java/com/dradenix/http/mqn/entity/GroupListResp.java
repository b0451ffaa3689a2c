/*
 * Response holder extending BaseResponse: a page_cursor and a list of Group entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class GroupListResp extends BaseResponse{

    public ArrayList<Group> list = new ArrayList<Group>();
    public String page_cursor;

}
