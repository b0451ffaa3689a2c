/*
 * Submits a user comment on an app: text, star count, version and the SNS ID from AppInfo2, plus
 * location and the common parameters.
 */
package com.dradenix.http.appstore;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public class CommentSubmitRequest extends AppStoreRequest {
    public CommentSubmitRequest(String appid, String content, int stars,
                                String version, int location) {
        super("appstore/comment");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addParam("Content", content);
        this.addParam("Stars", stars);
        this.addParam("Version", version);
        this.addParam("SnsId", AppInfo2.getSnsId());
        // Common parameters come last, after the comment-specific fields.
        this.addCommonParams();
    }

    /**
     * Returns the same form builder that AppStoreRequest already supplies, so this body stays
     * form-encoded.
     */
    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }

}
