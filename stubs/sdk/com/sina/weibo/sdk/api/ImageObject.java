// Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api), which cannot be had here.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String title;
    public String actionUrl;
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
