/*
 * Serializable holder for a mentioned user: an SNS id, a nickname and an optional Bitmap.
 */
package com.dradenix.http.msg.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AtInfo implements Serializable {
    public String nick;
    public String snsId;
    public Bitmap bitmap;
    /**
     * Leaves bitmap null; use the three-argument constructor when an image is at hand.
     */
    public AtInfo(String snsId, String nick) {
        this.snsId = snsId;
        this.nick = nick;
    }
    public AtInfo(String snsId, String nick, Bitmap bitmap) {
        this.snsId = snsId;
        this.nick = nick;
        this.bitmap = bitmap;
    }
}
