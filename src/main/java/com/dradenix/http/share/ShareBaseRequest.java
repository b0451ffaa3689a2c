/*
 * Prefixes each relative path with the share-upload service root, which ends in a slash.
 */
package com.dradenix.http.share;

import com.dradenix.http.BaseRequest;

public abstract class ShareBaseRequest extends BaseRequest
{
    protected ShareBaseRequest(String path){
        super("http://shareup.example/" + path);
    }
}
