/*
 * Response holder extending BaseResponse that carries only an int count.
 */
package com.dradenix.http.mqn.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class TopicPraise extends BaseResponse{

    public int count;

}
