/*
 * Extends the event-logging ad control so that a click also opens the ad's target. setClick first
 * lets the parent choose contextAd and log the click, then routes the stored record. Third-party
 * priority records with a partner go to the setThirdClick hook; other usable records with an open
 * type go to setMojiClick. setMojiClick picks a target from openType, skipType, sdkType and the
 * URL text, and launches it from contextAd. A missing context or record, an empty URL, or an
 * activity that cannot be resolved ends the flow without navigation.
 */
package com.dradenix.mjad.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.base.download.AppDownloader;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

public class AdClickDataControl<T extends MojiClickData> extends AbsAdDataControl<T> {
    public AdClickDataControl(Context context) {
        super(context);
    }

    @Override
    public T getAdInfo() {
        return super.getAdInfo();
    }

    /**
     * Clicks without a view, so contextAd falls back to mContext.
     */
    public void setClick() {
        setClick(null);
    }
    @Override
    public void setClick(View view) {
        super.setClick(view);
        T adData = getAdInfo();

        // contextAd is null here only when mContext is null. By this point the click has already
        // been logged.
        if (contextAd == null || adData == null) {
            return;
        }
        // The third-party path needs all three conditions. For example, AD_THIRD_SDK_PRIORITY with
        // a null partener falls through to the next branch and opens through setMojiClick if
        // openType is set. AD_UNAVAILABLE or a null openType opens nothing.
        if (adData.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY &&
                adData.partener != null && adData.partener != ThirdAdPartener.PARTENER_NONE) {
            setThirdClick(adData, view);
        } else if (adData.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && adData.openType != null) {
            setMojiClick(adData);
        }
    }

    /**
     * Empty in this class, so a third-party click does nothing beyond the logged event unless a
     * subclass overrides this method.
     */
    protected void setThirdClick(T adData, View view) {

    }

    /**
     * When reached from setClick, openType is non-null, because setClick checks it first. An empty
     * clickUrl makes every branch do nothing.
     */
    protected void setMojiClick(final T adData) {
        switch (adData.openType) {
            case OPEN_DEFAULT_URL:
                if (adData.skipType == MojiAdSkipType.SKIPOUT) {
                    if (!TextUtils.isEmpty(adData.clickUrl)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Android refuses to start an activity from a non-Activity context unless
                        // FLAG_ACTIVITY_NEW_TASK is set.
                        if (!(contextAd instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        Uri content_url = Uri.parse(adData.clickUrl.trim());
                        intent.setData(content_url);
                        // resolveActivity avoids an ActivityNotFoundException: with no handler,
                        // the URL is only logged.
                        ComponentName cn = intent.resolveActivity(contextAd.getPackageManager());
                        if (null != cn) {
                            contextAd.startActivity(intent);
                        } else {
                            Logger.log("AdClickDataControl", "clickurl:" + adData.clickUrl);
                        }
                    }
                } else if (adData.skipType == MojiAdSkipType.SKIPIN) {
                    if (!TextUtils.isEmpty(adData.clickUrl)) {
                        if (adData.clickUrl.contains("opentype=feeds")) {
                            Intent intent = new Intent();
                            if (!(contextAd instanceof Activity)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.setComponent(new ComponentName(contextAd, "com.dradenix.mjweather.feed.FeedDetailsActivity"));
                            // Feed details receive the trimmed URL, while the browser branch below
                            // passes clickUrl untrimmed.
                            intent.putExtra("feeddetail_feed_url", adData.clickUrl.trim());
                            if (!TextUtils.isEmpty(adData.title)) {
                                intent.putExtra("feeddetail_title", adData.title);
                            }
                            ComponentName cn = intent.resolveActivity(contextAd.getPackageManager());
                            if (null != cn) {
                                contextAd.startActivity(intent);
                            } else {
                                Logger.log("sea", "sea AdClickDataControl SKIPIN not find FeedDetailsActivity");
                            }
                        } else if (!adData.clickUrl.endsWith(".apk") && !adData.clickUrl.contains("download=MJWeather")) {
                            Intent intent = new Intent();
                            if (!(contextAd instanceof Activity)) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.setComponent(new ComponentName(contextAd, "com.dradenix.webview.BrowserActivity"));
                            if (!TextUtils.isEmpty(adData.title)) {
                                intent.putExtra("title", adData.title);
                            }
                            intent.putExtra("target_url", adData.clickUrl);
                            ComponentName cn = intent.resolveActivity(contextAd.getPackageManager());
                            if (null != cn) {
                                contextAd.startActivity(intent);
                            } else {
                                Logger.log("sea", "sea AdClickDataControl SKIPIN not find BrowserActivity");
                            }
                        } else {
                            AppDownloader.getInstance().startDownload(adData.clickUrl, contextAd);
                        }
                    }
                }
                break;
            case OPEN_SDK:
                // Only the OPEN_URL sdk type navigates; any other sdk type does nothing.
                if (adData.sdkType == MojiAdSdkType.OPEN_URL) {
                    if (!TextUtils.isEmpty(adData.clickUrl)) {
                        Intent intent = new Intent();

                        if (!(contextAd instanceof Activity)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.setComponent(new ComponentName(contextAd, "com.dradenix.webview.BrowserActivity"));
                        if (!TextUtils.isEmpty(adData.title)) {
                            intent.putExtra("title", adData.title);
                        }
                        intent.putExtra("target_url", adData.clickUrl);
                        ComponentName cn = intent.resolveActivity(contextAd.getPackageManager());
                        if (null != cn) {
                            contextAd.startActivity(intent);
                        } else {
                            Logger.log("sea", "sea AdClickDataControl OPEN_SDK not find BrowserActivity");
                        }
                    }
                }
                break;
            case OPEN_NATIVE:
                if (!TextUtils.isEmpty(adData.clickUrl)) {
                    // clickUrl is passed unchanged to openPageFromJson, using the application
                    // context from AppContext rather than contextAd.
                    new JsonSchemeHandler(AppContext.getContext()).openPageFromJson(adData.clickUrl);
                }
                break;

            default:
                break;
        }
    }
}
