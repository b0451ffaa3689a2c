/*
 * Requests one page of already-sent push entries, typed to PushList; the page size is fixed at 20.
 */
package com.dradenix.http.astapi;

import com.dradenix.http.astapi.entity.PushList;

public class AlreadyPushListRequest extends AstRequest<PushList> {
    public AlreadyPushListRequest(int pageNo) {
        super("json/push/get_already_push_list");
        addParam("page_no", pageNo);
        addParam("page_size", 20);
    }
}
