/*
 * Carries the fields of an upgrade-check reply on top of BaseResponse; each string field starts as
 * an empty string rather than null, and the numeric and boolean fields start at zero or false.
 */
package com.dradenix.http.upgrade;

import com.dradenix.requestcore.entity.BaseResponse;

public class UpdateInfoResp extends BaseResponse {

    public int forceUpdate;
    public boolean isNeedUpdate;
    public int limit;
    public String url = "";
    public String title = "";
    public String description = "";
    public String install_desc = "";
    public long code;
    public String id = "";
    public String server_id = "";
    public String file_sign = "";
    public String is_gray = "";
    public String is_show = "";
}
