/*
 * Plain mutable pair with public fields, both false until set.
 */
package com.dradenix.sharemanager.model;

/**
 * 该类用于传递是否初始化状态，和是否登录状态
 */
public class ShareFlags {
    public boolean enabled;//允许当前方式分享
    public boolean loggedIn;//标记当前方式是否登录
}
