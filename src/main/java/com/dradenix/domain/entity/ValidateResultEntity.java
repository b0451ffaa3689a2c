/*
 * Carries a single flag saying whether a validation code is available.
 */
package com.dradenix.domain.entity;

public class ValidateResultEntity extends BaseResultEntity {
    //验证码是否可用
    public boolean is_available;

}
