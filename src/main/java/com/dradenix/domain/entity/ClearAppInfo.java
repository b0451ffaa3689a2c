/*
 * Wraps one promoted app record: package and main class names, an icon with its size, title,
 * content, link, and a start and end time. toString handles a missing app by printing app=null
 * instead of dereferencing it.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;

public class ClearAppInfo extends BaseResultEntity {
    public AppInfo app;

    @Override
    public String toString() {
        return app != null?"ClearAppInfo{" +
                "app=" + app.toString() +
                '}':"ClearAppInfo{" +
                "app=null" +
                '}';
    }

    /**
     * Non-static inner class, so each AppInfo holds a reference to its enclosing ClearAppInfo and
     * cannot be created without one.
     */
    public class AppInfo implements Serializable{

        public String content;
        public String icon;
        public int iconHeight;
        public int iconWidth;
        public String mainClass;
        public String pkgName;
        public long endTime;
        public long startTime;
        public String title;
        public String url;

        @Override
        public String toString() {
            return "AppInfo{" +
                    "content='" + content + '\'' +
                    ", icon='" + icon + '\'' +
                    ", iconHeight=" + iconHeight +
                    ", iconWidth=" + iconWidth +
                    ", mainClass='" + mainClass + '\'' +
                    ", pkgName='" + pkgName + '\'' +
                    ", endTime=" + endTime +
                    ", startTime=" + startTime +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
