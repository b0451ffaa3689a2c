package com.dradenix.webview.support;

import android.app.Activity;
import android.text.TextUtils;

import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.webview.JsInterface;
import com.dradenix.webview.bridge.BridgeWebView;
import com.dradenix.webview.callback.ActionCallback;
import com.dradenix.webview.callback.ShareDataCallback;

/**
 * The browser's share action: the page's share content, as the page set it in JsInterface (through
 * its "Android"/"jsObj" object or the bridge's share), becomes the ShareData of every platform.
 */
public class ShareHelper {
    private BridgeWebView webView;
    private JsInterface jsInterface;

    public ShareHelper(Activity activity, BridgeWebView webView, JsInterface jsInterface) {
        this.webView = webView;
        this.jsInterface = jsInterface;
    }

    /** The share data of the page at url: its link, else url; its big image, else its image. */
    public void fetchShareData(String url, ShareDataCallback callback) {
        String link = TextUtils.isEmpty(jsInterface.mLink) ? url : jsInterface.mLink;
        String image = TextUtils.isEmpty(jsInterface.mBigImgUrl) ? jsInterface.mImgUrl : jsInterface.mBigImgUrl;
        ShareData data = new ShareData();
        data.setShare_act_type(ShareFromType.WebviewAct.ordinal());
        data.setOtherInfo(link);
        data.setContent(jsInterface.mTitle);
        data.setQq_title(jsInterface.mTitle);
        data.setQq_summary(jsInterface.mDes);
        data.setQq_targetUrl(link);
        data.setQq_imageUrl(image);
        data.setWx_title(jsInterface.mTitle);
        data.setWx_content(jsInterface.mDes);
        data.setWx_link_url(link);
        data.setWx_image_url(image);
        data.setWx_timeline_title(jsInterface.mTitle);
        data.setWx_timeline_content(jsInterface.mDes);
        data.setBlog_content(jsInterface.mTitle + " " + link);
        data.setBlog_link_url(link);
        data.setBlog_pic_url(image);
        data.setMms_content(jsInterface.mTitle + " " + link);
        callback.onShareData(data);
    }

    /**
     * For a page that gave no share content: its title with the app's default text and logo
     * (JsInterface.setDefaultShareContent), then callback.
     */
    public void requestShareContent(ActionCallback callback) {
        jsInterface.setDefaultShareContent(webView.getTitle(), null);
        callback.onComplete();
    }
}
