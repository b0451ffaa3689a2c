/*
 * Response for a subject page. It holds a header picture, a two-answer vote with titles, icons and
 * their sizes, per-answer statistics, and the subject's article list with images.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedSubjectDetail extends BaseResponse
{
	public String name;
	public String picture_url;
	public int width;
	public int height;
	public int is_vote;
	public boolean has_vote;
	public int voted_type;
	public String vote_title;
	public String sub_desc;
	public String vote_ans1;
	public String vote_icon1;
	public int width_icon1;
	public int height_icon1;
	public String vote_ans2;
	public String vote_icon2;
	public int width_icon2;
	public int height_icon2;
	/**
	 * Statistics for vote_ans1 and vote_ans2 respectively.
	 */
	public int ans1_stat;
	public int ans2_stat;

	public ArrayList<Article> feed_list;

	public class Article implements Serializable
	{
		public long feed_id;
		public String feed_title;
		public String source;
		public long create_time;
		public int comment_number;
		public ArrayList<Image> image_info;
		public String tag_new;
	}

	public class Image implements Serializable
	{
		public String full_image_url;
		public int image_width;
		public int image_height;
	}
}
