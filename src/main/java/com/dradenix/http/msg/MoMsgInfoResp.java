/*
 * Response body holding a list of MoMsgInfo entries under the messageList field.
 */
package com.dradenix.http.msg;

import com.dradenix.http.msg.data.MoMsgInfo;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class MoMsgInfoResp extends BaseResponse {
    public List<MoMsgInfo> messageList;
}
