// Stand-in for the WeChat SDK's WXImageObject (com.tencent.mm.sdk.modelmsg), which cannot be had
// here: an image given by its file path or as a bitmap.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public Bitmap bitmap;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
