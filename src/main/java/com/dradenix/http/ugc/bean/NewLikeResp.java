package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * Reply of LikePictureRequest.
 */
public class NewLikeResp extends BaseResponse {
}
