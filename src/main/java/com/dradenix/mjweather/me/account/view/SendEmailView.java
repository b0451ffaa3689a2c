/*
 * Account view that is notified when an email has been sent successfully.
 */
package com.dradenix.mjweather.me.account.view;

/**
 * 发送邮件
 */
public interface SendEmailView extends BaseAccountView {


    void sendEmailSuccess();
}
