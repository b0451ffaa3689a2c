package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of the friends' timeline, and the users it suggests; fcount is how many friends the
 * user follows.
 */
public class DynamicListResp extends BaseResponse {
    public int fcount;
    public List<DynamicBean> dynamicBeanList;
    public List<UserBean> userBeanList;
}
