/*
 * Topic draft that reuses every ForumDraft field under the prefix type_key_topic.
 */
package com.dradenix.forum.draft;

/**
 * 帖子草稿
 *
 */
public class TopicDraft extends ForumDraft {

	@Override
    String getTypePrefix() {
		return "type_key_topic";
	}
}
