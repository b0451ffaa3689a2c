/*
 * Response entity holding a member list, a page cursor and one set of user, index and rank fields.
 */
package com.dradenix.http.community;

import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

public class SquareTopicMember extends BaseResponse {

	/**
	 * Initialized empty rather than null.
	 */
	public ArrayList<TopicInfo.Member> list = new ArrayList<>();
	public String page_cursor;
	public int my_index;
	public long sns_id;
	public String nick;
	public String face;
	public int rank_type;
	public String rank_icon;
	public String rank_name;
}
