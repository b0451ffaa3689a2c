/*
 * Hooks a caller supplies to vet a typed response through checkResult and to handle failures, each
 * told whether to stay silent.
 */
package com.dradenix.base.callback;

import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.requestcore.exception.MJException;

public interface RequestCallback<M extends BaseResponse> {
    boolean checkResult(M result, boolean isSilence);
    void onRequestError(int code, MJException e, boolean isSilence);
}
