/*
 * Response for a feed page. It holds the next page_cursor, an is_current flag and six
 * ZakerBaseFeed lists. None of the lists is initialized, so any of them may be null.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class ZakerList extends BaseResponse {

	 public String page_cursor;
	 public int is_current;
	 public ArrayList<ZakerBaseFeed> feed_list;
	 public ArrayList<ZakerBaseFeed> recommend_banner_list;
	 public ArrayList<ZakerBaseFeed> top_list;
     public ArrayList<ZakerBaseFeed> mq_topic_list;
     public ArrayList<ZakerBaseFeed> mq_square_list;
     public ArrayList<ZakerBaseFeed> mq_square_recommend_list;
}
