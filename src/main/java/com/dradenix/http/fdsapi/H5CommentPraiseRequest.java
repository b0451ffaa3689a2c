/*
 * Records a reaction of the given type on a web page identified by its URL, through
 * comment/praise.
 */
package com.dradenix.http.fdsapi;

public class H5CommentPraiseRequest extends FdsBaseRequest {

    public H5CommentPraiseRequest(String h5Url, int type) {
        super("comment/praise");

        addParam("h5_url", h5Url);
        addParam("type", type);
    }
}
