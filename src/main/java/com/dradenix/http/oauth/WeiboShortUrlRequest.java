/*
 * Asks the Weibo short-URL API to shorten a link, appending the long URL to the query string as
 * given.
 */
package com.dradenix.http.oauth;

public class WeiboShortUrlRequest extends OauthBaseRequest
{
    public WeiboShortUrlRequest(String url){
        super("https://api.weibo.com/2/short_url/shorten.json?source=YOUR_WEIBO_APP_KEY&url_long=" + url);
    }
}
