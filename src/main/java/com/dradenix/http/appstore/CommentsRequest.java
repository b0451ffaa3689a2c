/*
 * Fetches a page of comments for an app, using a paging token and a page size passed as a string.
 */
package com.dradenix.http.appstore;

public class CommentsRequest extends AppStoreRequest {
    public CommentsRequest(String appid, String pagesize, String token,
                           int location) {
        super("appstore/getcomments");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addParam("PageSize", pagesize);
        this.addParam("Token", token);
        this.addCommonParams();
    }
}
