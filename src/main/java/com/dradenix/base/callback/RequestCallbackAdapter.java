/*
 * Bridges HttpCallback to a RequestCallback: a response reaches the subclass's notifySuccess only
 * when checkResult accepts it, and every failure goes to onRequestError before the overridable
 * onError hook. The silent flag, set at construction and false by default, accompanies both calls.
 */
package com.dradenix.base.callback;

import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;

public abstract class RequestCallbackAdapter<M extends BaseResponse> extends HttpCallback<M> {
    private RequestCallback callback;
    private boolean silent = false;
    public RequestCallbackAdapter(RequestCallback callback, boolean isSilence) {
        this.callback = callback;
        this.silent = isSilence;
    }
    public RequestCallbackAdapter(RequestCallback callback) {
        this(callback, false);
    }
    @Override
    public void onSuccess(M result) {
        // A false result from checkResult drops the response without notifying the subclass.
        if (callback.checkResult(result, silent)) {
            notifySuccess(result);
        }
    }

    @Override
    public void onFailure(int code, MJException e) {
        callback.onRequestError(code, e, silent);
        onError(code, e);
    }

    protected abstract void notifySuccess(M result);

    protected void onError(int code, MJException e){}
}
