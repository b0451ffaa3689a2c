/*
 * Reports for a phone number whether it is already bound and whether it is registered, each as a 1
 * or 0 int flag.
 */
package com.dradenix.domain.entity;

public class SMSCodeByUserIdResultEntity extends BaseResultEntity {
    //手机号是否被绑定（若值为1，表示手机号已被绑定，0表示未绑定）
    public int is_binded;
    //手机号是否被注册（若值为1，表示手机号已被注册，0表示未注册）
    public int is_registered;

    @Override
    public String toString() {
        return "SMSCodeByUserIdResultEntity{" +
                "is_binded=" + is_binded +
                ", is_registered=" + is_registered +
                '}';
    }
}
