/*
 * Response holder extending BaseResponse: a page_cursor and a list of Coterie entries.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class CoterieList extends BaseResponse{

    public ArrayList<Coterie> list = new ArrayList<Coterie>();
    public String page_cursor;

}
