/*
 * Fetches the credit task list with no parameters and decodes it into CreditTaskListResp.
 */
package com.dradenix.http.credit;

import com.dradenix.http.cs.entity.CreditTaskListResp;

public class CreditTaskListRequest extends CreditBaseRequest<CreditTaskListResp> {

    public CreditTaskListRequest() {
        super("point/json/get_task_list");
    }
}
