package com.dradenix.http.msg.data;

/**
 * One unread-message line of UnReadMsgResp.
 */
public class UnReadMsg {
    public String message;
}
