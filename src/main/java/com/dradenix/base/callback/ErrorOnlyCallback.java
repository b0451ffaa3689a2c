/*
 * Adapts an HttpCallback so that only failures reach a RequestCallback: success results are
 * ignored, and each failure is forwarded with its code, exception and the silent flag fixed at
 * construction.
 */
package com.dradenix.base.callback;

import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.exception.MJException;

public class ErrorOnlyCallback extends HttpCallback{
    private RequestCallback callback;
    private boolean silent = false;
    public ErrorOnlyCallback(RequestCallback callback, boolean isSilence) {
        this.callback = callback;
        this.silent = isSilence;
    }
    public ErrorOnlyCallback(RequestCallback callback) {
        this(callback, false);
    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onFailure(int i, MJException e) {
        callback.onRequestError(i,e,silent);
    }
}
