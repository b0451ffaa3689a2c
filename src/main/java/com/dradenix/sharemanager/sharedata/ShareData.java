/*
 * Holds the content of one share for every target: a generic title and content, QQ fields, two
 * WeChat variants, blog fields read by the Weibo path, SMS text and several int flags. Callers
 * fill it through setters or public fields and the share handlers read it. writeToParcel writes
 * every field in one fixed order and the Parcel constructor reads them back in that same order, so
 * adding or moving a field means changing both together. blog_need_share_pic and haveQRCode have
 * boolean accessors but are stored and parcelled as 1 or 0.
 */
package com.dradenix.sharemanager.sharedata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享对象
 */
public class ShareData implements Parcelable {
    /**
     * The default title holds only for objects from the no-arg constructor; the Parcel constructor
     * replaces it with whatever was written, including null.
     */
    private String actionBarTitle = "分享";//分享标题
    private String content;//内容

    private String qq_title;//标题
    private String qq_imageUrl;//图片
    private String qq_targetUrl;//点击后跳转地址
    private String qq_summary;//概要

    /**
     * WeChat timeline fields; wx_timeline_only_pic is an int flag with plain int accessors and no
     * boolean mapping.
     */
    private String wx_timeline_title;
    private String wx_timeline_content;
    private int wx_timeline_only_pic;
    private String wx_title;

    /**
     * WeChat fields. wx_only_pic has no accessor in this class; it is only written to and read
     * from the parcel.
     */
    private String wx_content;//微信内容
    private String wx_image_url;//微信配图URL
    private String wx_link_url;//微信分享链接
    private int wx_only_pic;//是否只分享图片到微信朋友圈

    private String wx_face_url;//微信朋友圈缩略图
    private String wx_nick;//昵称
    private String wx_time;//时间
    private String wx_drawing_content;//摘要

    /**
     * Read by the Weibo path: blog_content becomes the post text, blog_pic_url the picture path or
     * URL, and blog_link_url the link added to the text and image objects.
     */
    private String blog_content;//微博内容
    private String blog_pic_url;//微博配图标识
    /**
     * Public and set directly; parcelled as an int among the trailing flags.
     */
    public int blog_need_location = 0;//默认地址为0,其他为1（只供微博使用）
    private String blog_link_url;//分享链接
    /**
     * Public with no accessor, and parcelled right after blog_link_url.
     */
    public String blog_sina_link;//新浪页面链接

    //微博是否需要分享图片
    private int blog_need_share_pic;

    /**
     * Plain int flags with int getters and setters and no boolean mapping.
     */
    private int blog_is_remote_url; //微博配图地址是否为不同图床的url
    private int blog_is_url_to_short; //短链

    private int share_type;//好友分享类型
    /**
     * IntentShare copies this value when it shares.
     */
    private int share_act_type;//活动类别，区分从哪里进入分享

    /**
     * Public int flags set directly; isNeedSms starts at 1 and haveQRCode at 0.
     */
    public int isNeedSms = 1; // 是否需要分享手机短信
    public int haveQRCode = 0;//0:不需要二维码，1:需要格式二维码

    /**
     * 是否需要标题栏
     */
    public int needTitle = 0;

    private String mms_content;//短信内容
    /**
     * Int flag set and read through int accessors, parcelled just before mOtherInfo.
     */
    private int wx_friend_only_pic;//是否只分享图片给微信好友

    /**
     * Free-form extra string, written and read last in the parcel.
     */
    private String mOtherInfo;

    /**
     * Leaves the field defaults: the default title, isNeedSms 1, every other int 0 and every other
     * string null.
     */
    public ShareData() {
        super();
    }

    /**
     * Maps true to 1 and false to 0 so the flag is carried as an int in the parcel.
     */
    public void setBlog_need_share_pic(boolean blog_need_share_pic) {
        this.blog_need_share_pic = blog_need_share_pic ? 1 : 0;
    }

    /**
     * True only for exactly 1; any other value, for example 2 arriving in a parcel, reads as
     * false.
     */
    public boolean getBlog_need_share_pic() {
        return blog_need_share_pic == 1;
    }

    public String getWx_face_url() {
        return wx_face_url;
    }

    public void setWx_face_url(String wx_face_url) {
        this.wx_face_url = wx_face_url;
    }

    public String getWx_nick() {
        return wx_nick;
    }

    public void setWx_nick(String wx_nick) {
        this.wx_nick = wx_nick;
    }

    public String getWx_time() {
        return wx_time;
    }

    public void setWx_time(String wx_time) {
        this.wx_time = wx_time;
    }

    public String getWx_drawing_content() {
        return wx_drawing_content;
    }

    public void setWx_drawing_content(String wx_drawing_content) {
        this.wx_drawing_content = wx_drawing_content;
    }

    public int getWx_timeline_only_pic() {
        return wx_timeline_only_pic;
    }

    public void setWx_timeline_only_pic(int wx_timeline_only_pic) {
        this.wx_timeline_only_pic = wx_timeline_only_pic;
    }

    public void setWx_friend_only_pic(int wx_friend_only_pic) {
        this.wx_friend_only_pic = wx_friend_only_pic;
    }

    public int getWx_friend_only_pic() {
        return wx_friend_only_pic;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public String getBlog_link_url() {
        return blog_link_url;
    }

    public void setBlog_link_url(String blog_link_url) {
        this.blog_link_url = blog_link_url;
    }

    public int getBlog_is_url_to_short() {
        return blog_is_url_to_short;
    }

    public void setBlog_is_url_to_short(int blog_is_url_to_short) {
        this.blog_is_url_to_short = blog_is_url_to_short;
    }

    public int getBlog_is_remote_url() {
        return blog_is_remote_url;
    }

    public void setBlog_is_remote_url(int blog_is_remote_url) {
        this.blog_is_remote_url = blog_is_remote_url;
    }

    public String getBlog_pic_url() {
        return blog_pic_url;
    }

    public void setBlog_pic_url(String blog_pic_url) {
        this.blog_pic_url = blog_pic_url;
    }

    public String getWx_image_url() {
        return wx_image_url;
    }

    public void setWx_image_url(String wx_image_url) {
        this.wx_image_url = wx_image_url;
    }

    public String getWx_link_url() {
        return wx_link_url;
    }

    public void setWx_link_url(String wx_link_url) {
        this.wx_link_url = wx_link_url;
    }

    public String getWx_title() {
        return wx_title;
    }

    public void setWx_title(String wx_title) {
        this.wx_title = wx_title;
    }

    public String getWx_content() {
        return wx_content;
    }

    public void setWx_content(String wx_content) {
        this.wx_content = wx_content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQq_title() {
        return qq_title;
    }

    public void setQq_title(String qq_title) {
        this.qq_title = qq_title;
    }

    public String getQq_imageUrl() {

        return qq_imageUrl;
    }

    public void setQq_imageUrl(String qq_imageUrl) {
        this.qq_imageUrl = qq_imageUrl;

    }

    public String getQq_targetUrl() {
        return qq_targetUrl;
    }

    public void setQq_targetUrl(String qq_targetUrl) {
        this.qq_targetUrl = qq_targetUrl;
    }

    public String getQq_summary() {
        return qq_summary;
    }

    public void setQq_summary(String qq_summary) {
        this.qq_summary = qq_summary;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public int getShare_act_type() {
        return share_act_type;
    }

    public void setShare_act_type(int share_act_type) {
        this.share_act_type = share_act_type;
    }

    public String getBlog_content() {
        return blog_content;
    }

    public void setBlog_content(String blog_content) {
        this.blog_content = blog_content;
    }

    public String getWx_timeline_title() {
        return wx_timeline_title;
    }

    public void setWx_timeline_title(String wx_timeline_title) {
        this.wx_timeline_title = wx_timeline_title;
    }

    public String getWx_timeline_content() {
        return wx_timeline_content;
    }

    public void setWx_timeline_content(String wx_timeline_content) {
        this.wx_timeline_content = wx_timeline_content;
    }

    public String getMms_content() {
        return mms_content;
    }

    public void setMms_content(String mms_content) {
        this.mms_content = mms_content;
    }

    /**
     * True only when haveQRCode is exactly 1; since the field is public, any other value set
     * directly reads as false.
     */
    public boolean HaveQRCode() {
        return haveQRCode == 1 ? true : false;
    }

    public void setHaveQRCode(boolean haveQRCode) {
        this.haveQRCode = haveQRCode ? 1 : 0;
    }

    public void setOtherInfo(String OtherInfo) {
        this.mOtherInfo = OtherInfo;
    }

    public String getOtherInfo() {
        return mOtherInfo;
    }

    /**
     * Required by Parcelable: builds instances through the protected Parcel constructor and sizes
     * arrays for the framework.
     */
    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel parcel) {
            return new ShareData(parcel);
        }

        @Override
        public ShareData[] newArray(int i) {
            return new ShareData[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a single mismatch shifts every
     * later value, so a string would be read where an int was written.
     */
    protected ShareData(Parcel in) {
        this.actionBarTitle = in.readString();
        this.content = in.readString();

        this.qq_title = in.readString();
        this.qq_imageUrl = in.readString();
        this.qq_targetUrl = in.readString();
        this.qq_summary = in.readString();

        this.wx_timeline_title = in.readString();
        this.wx_timeline_content = in.readString();
        this.wx_timeline_only_pic = in.readInt();

        this.wx_title = in.readString();
        this.wx_content = in.readString();
        this.wx_image_url = in.readString();
        this.wx_link_url = in.readString();
        this.wx_only_pic = in.readInt();
        this.wx_face_url = in.readString();
        this.wx_nick = in.readString();
        this.wx_time = in.readString();
        this.wx_drawing_content = in.readString();

        this.blog_content = in.readString();
        this.blog_pic_url = in.readString();
        this.blog_link_url = in.readString();
        this.blog_sina_link = in.readString();

        this.mms_content = in.readString();


        // From here the ints follow the same order as in writeToParcel, starting at
        // blog_is_remote_url and ending with wx_friend_only_pic.
        this.blog_is_remote_url = in.readInt();
        this.blog_is_url_to_short = in.readInt();

        this.share_type = in.readInt();
        this.share_act_type = in.readInt();
        this.isNeedSms = in.readInt();
        this.haveQRCode = in.readInt();
        this.needTitle = in.readInt();
        this.blog_need_location = in.readInt();
        this.blog_need_share_pic = in.readInt();
        this.wx_friend_only_pic = in.readInt();
        mOtherInfo = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(actionBarTitle);
        dest.writeString(content);

        dest.writeString(qq_title);
        dest.writeString(qq_imageUrl);
        dest.writeString(qq_targetUrl);
        dest.writeString(qq_summary);

        dest.writeString(wx_timeline_title);
        dest.writeString(wx_timeline_content);
        dest.writeInt(wx_timeline_only_pic);

        dest.writeString(wx_title);
        dest.writeString(wx_content);
        dest.writeString(wx_image_url);
        dest.writeString(wx_link_url);
        dest.writeInt(wx_only_pic);
        dest.writeString(wx_face_url);
        dest.writeString(wx_nick);
        dest.writeString(wx_time);
        dest.writeString(wx_drawing_content);

        dest.writeString(blog_content);
        dest.writeString(blog_pic_url);
        dest.writeString(blog_link_url);
        dest.writeString(blog_sina_link);

        dest.writeString(mms_content);

        dest.writeInt(blog_is_remote_url);
        dest.writeInt(blog_is_url_to_short);

        dest.writeInt(share_type);
        dest.writeInt(share_act_type);
        dest.writeInt(isNeedSms);
        dest.writeInt(haveQRCode);
        dest.writeInt(needTitle);
        dest.writeInt(blog_need_location);
        dest.writeInt(blog_need_share_pic);
        dest.writeInt(wx_friend_only_pic);
        dest.writeString(mOtherInfo);
    }

}
