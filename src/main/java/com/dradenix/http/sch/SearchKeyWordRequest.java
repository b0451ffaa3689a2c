/*
 * Requests the keyword list for a position and city, parsed into SearchResultEntity.
 */
package com.dradenix.http.sch;

public class SearchKeyWordRequest extends SchRequest<SearchResultEntity> {

    public SearchKeyWordRequest(int position, int cityId) {
        super("json/search/key_word_list");
        addParam("position", position);
        addParam("city_id", cityId);
    }

}
