package com.dradenix.http.msg.data;

import java.util.List;

/**
 * One system message of MoMsgInfoResp; targetType and targetInfo tell what a click opens.
 */
public class MoMsgInfo {
    public int id;
    public String title;
    public String content;
    public int targetType;
    public String targetInfo;
    public long createTime;
    public int styleType;
    public List<MoImgInfo> imgs;
}
