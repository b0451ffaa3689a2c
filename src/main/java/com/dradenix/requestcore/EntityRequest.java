/*
 * Narrows HttpRequest to BaseResponse result types; the one-argument constructor passes a null
 * Context, so getContext() returns null.
 */
package com.dradenix.requestcore;

import android.content.Context;

import com.dradenix.requestcore.entity.BaseResponse;

public abstract class EntityRequest<M extends BaseResponse> extends HttpRequest<M> {
    protected EntityRequest(final String url) {
        this(url, null);
    }

    public EntityRequest(final String url, final Context context) {
        super(url, context);
    }
}
