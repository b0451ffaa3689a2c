/*
 * Tracks the login state and identity of one share target and shows it on a settings Preference or
 * on a TextView. refreshLoginState() stores the state and rewrites whichever view is attached,
 * picking its strings by a resource name built from the share type ordinal. Nickname and user id
 * are set only once: later setters are ignored while a non-empty value is held.
 */
package com.dradenix.sharemanager.sharedata;

import android.content.Context;
import android.preference.Preference;
import android.widget.TextView;

import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;

/**
 * 分享项
 */
public class ShareLoginItem {

    // 当前分享项的类型
    private final ShareManager.ShareType type;
    // 当前位置
    private int position;
    // 登录状态
    private boolean loggedIn = false;
    // 昵称
    private String nickName = "";
    private String userId = "";
    private String openId = "";
    private String accessToken = "";
    /**
     * When both preference and textView are set, refreshLoginState updates only the preference.
     */
    private Preference preference;
    private TextView textView;

    public ShareLoginItem(ShareManager.ShareType type) {
        super();
        this.type = type;
    }

    public ShareLoginItem(ShareManager.ShareType type, final TextView textView) {
        super();
        this.type = type;
        this.textView = textView;
    }

    /**
     * 刷新成登录或未登录状态
     */

    public void refreshLoginState(final Context context, boolean loggedIn) {
        this.loggedIn = loggedIn;
        if (preference != null) {
            if (loggedIn) {

                // The resource name ends in the ordinal: for a type with ordinal 2 it looks up
                // share_unbind_blogType2 when logged in and share_login_blogType2 when not.
                preference.setTitle(ShareImageUtils.getStringResourceByName(context, "share_unbind_blogType"
                        + type.ordinal()));
                preference.setSummary(nickName);
            } else {
                preference.setTitle(ShareImageUtils.getStringResourceByName(context, "share_login_blogType"
                        + type.ordinal()));
                preference.setSummary("");
            }
        } else if (textView != null) {
            if (loggedIn) {
                // nickName starts as "", so before any setNickName the view is cleared.
                textView.setText(nickName);
            } else {
                textView.setText(ShareImageUtils.getStringResourceByName(context, "string_not_login"));
            }

        }

    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setNickName(String nickName) {
        // Only the first non-empty nickname sticks: after setNickName("a"), setNickName("b")
        // leaves "a". While the held value is null or empty, any value, null included, replaces
        // it.
        if (this.nickName == null || this.nickName.equals("")) {
            this.nickName = nickName;
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setUserId(String userId) {
        // Same first-value-wins rule as setNickName.
        if (this.userId == null || this.userId.equals("")) {
            this.userId = userId;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaced on every call, unlike the nickname and user id.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

}
