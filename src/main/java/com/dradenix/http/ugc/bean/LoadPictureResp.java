package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * One live-view picture with its details.
 */
public class LoadPictureResp extends BaseResponse {
    public OnePicture picture;
}
