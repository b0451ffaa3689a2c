/*
 * Serializable catch-all model for one entry in every list of ZakerList. It gathers several field
 * groups side by side: feed-card fields, post-style fields such as id, title and content, display
 * fields such as color and size, an image list, and topic entries. Each entry fills only the
 * groups it needs.
 */
package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZakerBaseFeed implements Serializable {

	public long feed_id;
	public String full_icon_url;
	public String full_feed_url;
	public long next_feed_id;
	public long previous_feed_id;
	public String feed_title;
	public String feed_desc;
	public String feed_url;
	public String h5_url;
	public int is_h5;
	public int category_id;
	public int tag;
	public int type;
	public String native_param;//原生参数
	public String full_banner_url;
	public String banner_url;
	public int banner_width;
	public int banner_height;
	public int comment_count;
	public String tag_new;
	/**
	 * The raw string kept next to the typed feedExpand below; neither is derived from the other
	 * here.
	 */
	public String feed_expand;
	public int showCount;
	public String showName;
	public String showNameColor;
	public FeedExpand feedExpand;

	public boolean is_last_position;
	public int flag;

	/**
	 * A second identity-and-text group, separate from feed_id and feed_title above.
	 */
	public long id;
	public String icon;
	public String title;
	public String content;
	public String content_source;
	public String source;
	public long create_time;
	public int praise_number;
	public int comment_number;
	/**
	 * Initialized empty, so it stays non-null unless it is replaced.
	 */
	public ArrayList<Image> image_list = new ArrayList<>();

	public boolean clicked;
	public String color;
	public long createTime;
	public int forumId;
	public int height;
	public String name;
	public String nick;
	public long publish_time;
	public int replyNum;
	public int show_type;
	public int weight;
	public int width;

	/**
	 * Image and ZakerTopic are inner classes, so each of their instances is bound to an enclosing
	 * ZakerBaseFeed.
	 */
	public class Image implements Serializable {
		public int image_width;
		public int image_height;
		public String image_url;
		public String full_image_url;
	}

	public class ZakerTopic implements Serializable {
		public String face;
		public String nick;
		public long id;
		public int replyNum;
		public String content;
	}

	/**
	 * Topic entries, each with an author face and nick, an id, a reply count and content.
	 */
	public  ArrayList<ZakerTopic> topic_list;
	public  String rec_json;

	/**
	 * Sets nothing, so every field starts at its Java default except image_list.
	 */
	public ZakerBaseFeed() {

	}
}
