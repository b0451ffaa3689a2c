/*
 * Callbacks for one picture upload: start, progress as current out of entire, then success with
 * the server response, failure with a message, or cancellation.
 */
package com.dradenix.mjliewview.upload;

import com.dradenix.http.ugc.bean.UpLoadPicResp;

public abstract class UploadListener {
    /**
     * 开始上传
     */
    public abstract void onStart();

    /**
     * 上传进度
     */
    public abstract void onProgress(int current, int entire);

    /**
     * 上传成功时
     */
    public abstract void onSuccess(UpLoadPicResp bean);

    /**
     * 上传失败时
     */
    public abstract void onFailure(String message);

    /**
     * 取消上传
     */
    public abstract void onCancel();

}
