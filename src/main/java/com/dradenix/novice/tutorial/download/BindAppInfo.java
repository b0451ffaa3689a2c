/*
 * Carries what a partner-app download needs, and a fluent builder whose setters each return the
 * builder fills it in. build copies the builder's fields into a new instance. One builder can
 * therefore produce several separate objects that share the same context reference.
 */
package com.dradenix.novice.tutorial.download;

import android.content.Context;

import java.lang.ref.WeakReference;

public class BindAppInfo {

    public String downloadUrl;
    public String packageName;
    public String appId;
    public String appName;
    public int versionCode;
    public int channelId;
    public String iconUrl;
    public long timestamp;
    /**
     * Held weakly, so the info does not keep the context from being garbage-collected.
     */
    public WeakReference<Context> context;

    public static class BindAppInfoBuilder {
        private String downloadUrl;
        private String packageName;
        private String appId;
        private String appName;
        private int versionCode;
        private int channelId;
        private String iconUrl;
        private long timestamp;
        private WeakReference<Context> context;

        /**
         * The context is fixed at construction; every other field stays null or 0 until its setter
         * is called.
         */
        public BindAppInfoBuilder(WeakReference<Context> context) {
            this.context = context;
        }

        public BindAppInfoBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public BindAppInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public BindAppInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public BindAppInfoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public BindAppInfoBuilder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BindAppInfoBuilder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public BindAppInfoBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public BindAppInfoBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Copies all nine fields, including the weak reference itself rather than its target.
         */
        private void copyTo(BindAppInfo o) {
            o.appId = appId;
            o.channelId = channelId;
            o.timestamp = timestamp;
            o.iconUrl = iconUrl;
            o.downloadUrl = downloadUrl;
            o.appName = appName;
            o.packageName = packageName;
            o.versionCode = versionCode;
            o.context = context;
        }

        /**
         * Each call returns a new object, so later setter calls do not change infos built earlier.
         */
        public BindAppInfo build() {
            BindAppInfo result = new BindAppInfo();
            copyTo(result);
            return result;
        }

    }

}
