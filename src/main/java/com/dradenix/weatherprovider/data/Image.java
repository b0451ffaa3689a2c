/*
 * Plain serializable holder for an image reference with its width, height and two callback
 * strings, embedded by dressing items and splash entries.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;

public class Image implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mImage = "";
    public int mWidth;
    public int mHeight;
    public String mCallback = "";
    public String mCallbackClose = "";

    /**
     * Returns Object's default string unless Logger.isDebug() is true, so nested Image values
     * print only in debug mode.
     */
    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "Image{" +
                "mImage='" + mImage + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mCallback='" + mCallback + '\'' +
                ", mCallbackClose='" + mCallbackClose + '\'' +
                '}';
    }
}
