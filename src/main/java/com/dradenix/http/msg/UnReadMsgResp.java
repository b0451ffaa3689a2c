/*
 * Response body of unread counts held as ints. It has one overall total and separate counts for
 * the feed stream, topic mentions, praise, comments, replies, deletions and releases, plus a list
 * of UnReadMsg entries.
 */
package com.dradenix.http.msg;

import com.dradenix.http.msg.data.UnReadMsg;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class UnReadMsgResp extends BaseResponse {
    public int unread_message_total;
    public int unread_feedstream_count;
    public int unread_topic_speech_at_count;
    public int unread_topic_praise_message_count;
    public int unread_topic_conmment_message_count;
    public int unread_topic_del_count;
    public int unread_topic_del_post_count;
    public int unread_topic_release_post_count;
    public int unread_topic_conmment_reply_message_count;
    public int unread_topicmessage_count;
    public int unread_topicmessage_praise_count;
    public List<UnReadMsg> list;
}
