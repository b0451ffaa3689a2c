/*
 * Deletes one picture by id, sent as picture_id to the del_picture path.
 */
package com.dradenix.http.ugc;

/**
 * 瞬间删除图片
 */
public class DeletePictureRequest extends BaseUgcRequest {
    public DeletePictureRequest(String pictureID) {
        super("sns/json/liveview/del_picture");
        addParam("picture_id", pictureID);
    }
}
