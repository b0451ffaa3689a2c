/*
 * Requests the sfc notice for a city, sending the id under the key city.
 */
package com.dradenix.http.sfc;

public class NoticeRequest extends SfcRequest {

    public NoticeRequest(int cityId) {
        super("json/notice");
        addParam("city", cityId);
    }
}
