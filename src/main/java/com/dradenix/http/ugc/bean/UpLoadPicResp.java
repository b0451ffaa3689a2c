package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

/**
 * The live-view picture the server made of an upload.
 */
public class UpLoadPicResp extends BaseResponse {
    public OnePicture picture;
}
