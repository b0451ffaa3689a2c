/*
 * OK is true only when rc is present and rc.c is 0.
 */
package com.dradenix.requestcore.entity;

public class BaseResponse {
    public MJRC rc;

    public boolean OK() {
        if (rc == null) {
            rc = new MJRC();
            return false;
        }
        return rc.c == 0;
    }
}
