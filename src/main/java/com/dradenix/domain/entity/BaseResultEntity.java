/*
 * Base for the response entities here: rc carries an error code c and a message p, which defaults
 * to an empty string rather than null.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;

public class BaseResultEntity implements Serializable {

    public ResultCode rc;

    public static class  ResultCode implements Serializable{
        /**
         * 错误码
         */
        public int c;
        /**
         * 提示信息
         */
        public String p = "";
    }

}
