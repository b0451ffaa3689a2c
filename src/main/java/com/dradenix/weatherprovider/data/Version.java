/*
 * Plain serializable holder for version data: a numeric code, a URL, title and description, a
 * force-update flag and a gray code, carried inside Weather.
 */
package com.dradenix.weatherprovider.data;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 1L;

    public long mCode;
    public String mUrl = "";
    public String mTitle = "";
    public String mDescription = "";
    public int mForceUpdate;
    public long mGrayCode;

    /**
     * Every field is printed when Logger.isDebug() is true; otherwise Object's default
     * class-and-hash string is returned.
     */
    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "Version{" +
                "mCode=" + mCode +
                ", mUrl='" + mUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mForceUpdate=" + mForceUpdate +
                ", mGrayCode=" + mGrayCode +
                '}';
    }
}
