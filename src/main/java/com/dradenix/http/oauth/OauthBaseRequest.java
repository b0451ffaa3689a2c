/*
 * Package-private base for requests addressed by a complete URL rather than a root plus path.
 */
package com.dradenix.http.oauth;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

class OauthBaseRequest extends BaseRequest
{
    protected OauthBaseRequest(String url){
        super(url);
    }

    /**
     * Every subclass inherits this choice of FormRequestBuilder for assembling its request.
     */
    @Override
    protected RequestBuilder createMethod(){
        return new FormRequestBuilder();
    }

}
