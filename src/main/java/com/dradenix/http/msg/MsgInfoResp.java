/*
 * Response body for a paged list of MsgInfo items, with page_cursor and has_apply_num kept as
 * strings.
 */
package com.dradenix.http.msg;

import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class MsgInfoResp extends BaseResponse {

    public List<MsgInfo> list;
    public String page_cursor;
    public String has_apply_num;
}
