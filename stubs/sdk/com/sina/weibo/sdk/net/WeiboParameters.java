// Stand-in for the Weibo SDK's WeiboParameters (com.sina.weibo.sdk.net), which cannot be had here:
// the query parameters of a Weibo API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    final Map<String, String> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
