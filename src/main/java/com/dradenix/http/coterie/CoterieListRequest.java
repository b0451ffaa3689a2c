/*
 * Requests the coterie list for a forum ID and type, typed to CoterieList.
 */
package com.dradenix.http.coterie;

import com.dradenix.http.mqn.entity.CoterieList;

public class CoterieListRequest extends CoterieRequest<CoterieList> {
    public CoterieListRequest(long id, int type) {
        super("moquan/coterie/json/get_coterie_list");
        addParam("forum_id", id);
        addParam("type", type);
    }
}
