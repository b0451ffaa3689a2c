/*
 * Builds a keyword request for a given source and city on each call and enqueues it, so the result
 * reaches the passed callback.
 */
package com.garvenia.searchweather;

import com.dradenix.http.sch.SearchKeyWordRequest;
import com.dradenix.requestcore.callback.HttpCallback;

/**
 * 搜索相关的请求
 */
public class SearchRequester {
  public void request(int requestsource, int cityid, HttpCallback callback) {

    SearchKeyWordRequest request = new SearchKeyWordRequest(requestsource, cityid);
    request.enqueue(callback);
  }

}
