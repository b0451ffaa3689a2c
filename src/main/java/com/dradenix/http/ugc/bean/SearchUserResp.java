package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A page of the users a search text finds.
 */
public class SearchUserResp extends BaseResponse {
    public List<SearchUserResultItem> user_list;
}
