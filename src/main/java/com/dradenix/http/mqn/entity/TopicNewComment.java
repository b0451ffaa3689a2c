/*
 * Serializable pair of an int id and its comment_count.
 */
package com.dradenix.http.mqn.entity;

import java.io.Serializable;

/**
 * 话题箱新评论信息
 */
public class TopicNewComment implements Serializable{
    public int id;
    public int comment_count;

}
