/*
 * Turns skin-shop XML response strings into lists of skin, comment and author records, and reads a
 * local line-per-field skin info file into a skin record. Each XML method walks XmlPullParser
 * events in one loop. A record's start tag creates a fresh entity. Child start tags then fill its
 * fields, either from element text via nextText or from attributes. The skin and comment parsers
 * add a record to the result when its end tag arrives, while author records are added as soon as
 * their start tag is read. The shared instance holds no parsing state, so nothing carries over
 * between calls. Two private helpers split a comment's reply prefix from its body.
 */
package com.dradenix.skinshop.entiy;

import android.util.Xml;

import com.dradenix.skinshop.R;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SkinXmlParser {
    private static SkinXmlParser instance = null;

    private SkinXmlParser() {}

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls still create
     * only one.
     */
    public static synchronized SkinXmlParser getInstance() {
        if (instance == null) {
            instance = new SkinXmlParser();
        }
        return instance;
    }

    /**
     * Both Skin and status elements open a record, and both are added at their end tag, so the
     * returned list can hold status entries mixed with skins. Parser errors propagate to the
     * caller, while numeric fields that fail to parse are simply left unset.
     */
    public List<SkinSDInfo> parseSkinList(String responseStr) throws Exception {
        // Stays null until the first Skin or status start tag, so child tags outside a record are
        // ignored by the null check below.
        SkinSDInfo each_skin = null;
        List<SkinSDInfo> skins = new ArrayList<>();

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(new StringReader(responseStr));
        // 触发第一个事件
        int event = pullParser.getEventType(); 
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    boolean isErrorCode = "status".equals(pullParser.getName());
                    if ("Skin".equals(pullParser.getName()) || isErrorCode) {
                        each_skin = new SkinSDInfo();
                        // For a status element, attribute positions 0 and 1 are read as the status
                        // number and message, so the server's attribute order matters here.
                        if (isErrorCode && pullParser.getAttributeCount() != -1) {
                            each_skin.setStatusNum(pullParser.getAttributeValue(0));
                            each_skin.setStatusMsg(pullParser.getAttributeValue(1));
                        }
                        // The attribute is looked up by name with no namespace; XmlPullParser
                        // returns null when it is absent, so skins without commentNum get a null
                        // count.
                        each_skin.setCommentsNum(pullParser.getAttributeValue("", "commentNum"));
                    }
                    if (each_skin != null) {
                        if ("SkinId".equals(pullParser.getName())) {
                            // nextText leaves the parser on this element's end tag, and the loop's
                            // next() steps past it, so the END_TAG case never sees these child
                            // tags.
                            each_skin.setId(pullParser.nextText());
                        } else if ("Name".equals(pullParser.getName())) {
                            each_skin.setName(pullParser.nextText());
                        } else if ("Author".equals(pullParser.getName())) {
                            each_skin.setAuthor(pullParser.nextText());
                        } else if ("DownNumber".equals(pullParser.getName())) {
                            each_skin.setDownNumber(pullParser.nextText());
                        } else if ("Rating".equals(pullParser.getName())) {
                            each_skin.setRating(pullParser.nextText());
                        } else if ("PublishTime".equals(pullParser.getName())) {
                            each_skin.setPublishTime(pullParser.nextText());
                        } else if ("SkinSize".equals(pullParser.getName())) {
                            each_skin.setSkinSize(pullParser.nextText());
                        } else if ("SkinIconAddress".equals(pullParser.getName())) {
                            // Icon and image elements carry their data in url, width and height
                            // attributes rather than text, so nextText is not called for them.
                            each_skin.setSkinIconAddress(pullParser.getAttributeValue("", "url"));
                            each_skin.setSkinIconWidth(pullParser.getAttributeValue("", "width"));
                            each_skin.setSkinIconHeight(pullParser.getAttributeValue("", "height"));
                        } else if ("SkinZipAddress".equals(pullParser.getName())) {
                            each_skin.setSkinZipAddress(pullParser.nextText());
                        } else if ("SkinImage1".equals(pullParser.getName())) {
                            each_skin.setSkinImage1(pullParser.getAttributeValue("", "url"));
                            each_skin.setSkinImage1_Width(pullParser.getAttributeValue("", "width"));
                            each_skin.setSkinImage1_Height(pullParser.getAttributeValue("", "height"));
                        } else if ("SkinImage2".equals(pullParser.getName())) {
                            each_skin.setSkinImage2(pullParser.getAttributeValue("", "url"));
                            each_skin.setSkinImage2_Width(pullParser.getAttributeValue("", "width"));
                            each_skin.setSkinImage2_Height(pullParser.getAttributeValue("", "height"));
                        } else if ("SkinImage3".equals(pullParser.getName())) {
                            each_skin.setSkinImage3(pullParser.getAttributeValue("", "url"));
                            each_skin.setSkinImage3_Width(pullParser.getAttributeValue("", "width"));
                            each_skin.setSkinImage3_Height(pullParser.getAttributeValue("", "height"));
                        } else if ("SkinDetailInfo".equals(pullParser.getName())) {
                            each_skin.setSkinDetailInfo(pullParser.nextText());
                        } else if ("PayType".equals(pullParser.getName())) {
                            each_skin.setPayType(pullParser.nextText());
                        } else if ("SkinEnginVersion".equals(pullParser.getName())) {
                            // Parsed as a float, so "2.5" becomes 2.5f; text that fails to parse
                            // leaves the field untouched.
                            String ver = pullParser.nextText();
                            if (ver != null) {
                                try {
                                    each_skin.setSkinEnginVersion(Float.parseFloat(ver));
                                } catch (Exception e) {}
                            }
                        } else if ("DownloadURL".equals(pullParser.getName())) {
                            each_skin.setSkinApkAddress(pullParser.nextText());
                        } else if ("SkinShowType".equals(pullParser.getName())) {
                            String showType = pullParser.nextText();
                            if (showType != null) {
                                each_skin.setShowType(showType);
                            }
                        } else if ("SkinResolution".equals(pullParser.getName())) {
                            String resolution = pullParser.nextText();
                            if (resolution != null) {
                                each_skin.setSkinResolution(resolution);
                            }
                        } else if ("PayType".equals(pullParser.getName())) {
                            each_skin.setPayType(pullParser.nextText());
                        } else if ("Price".equals(pullParser.getName())) {
                            try {
                                // The number is divided by 100 with integer division, so "1999"
                                // gives 19 and "50" gives 0; non-numeric text throws and leaves
                                // the price unset.
                                int value = Integer.parseInt(pullParser.nextText());
                                each_skin.setPrice(value / 100);
                            } catch (Exception e) {}

                        } else if ("AuthorId".equals(pullParser.getName())) {
                            try {
                                // Parsed as a long; text that fails to parse leaves the author id
                                // unset.
                                long id = Long.parseLong(pullParser.nextText());
                                each_skin.setAuthorId(id);
                            } catch (Exception e1) {}

                        } else if ("AuthorType".equals(pullParser.getName())) {
                            try {
                                long type = Long.parseLong(pullParser.nextText());
                                each_skin.setAuthorType(type);
                            } catch (Exception e) {}
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing either record type adds it and clears the current record, so later
                    // child tags are ignored until the next record starts.
                    if ("Skin".equals(pullParser.getName())
                            || "status".equals(pullParser.getName())) {
                        skins.add(each_skin);
                        each_skin = null;
                    }
                    break;
            }
            // 进入下一个元素并触发相应事件
            event = pullParser.next();
        }

        return skins;
    }

    /**
     * Returns null for null or empty input, or for a body that is exactly "2" after trimming;
     * otherwise it returns a list, which may be empty. Each comment's display fields are derived
     * when its end tag is reached.
     */
    public List<SkinCommentsInfo> parseComments(String responseStr) throws Exception {
        if (SkinShopUtils.isNullOrEmpty(responseStr) || responseStr.trim().equals("2")) {
            return null;
        }

        SkinCommentsInfo each_comment = null;
        List<SkinCommentsInfo> comments = new ArrayList<>();

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(new StringReader(responseStr));
        // 触发第一个事件
        int event = pullParser.getEventType(); 
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    boolean isErrorCode = "status".equals(pullParser.getName());
                    // A status element also starts a fresh record, but only a closing comment tag
                    // adds a record to the list.
                    if ("comment".equals(pullParser.getName()) || isErrorCode) {
                        each_comment = new SkinCommentsInfo();
                    }
                    if (each_comment != null) {
                        if ("UserId".equals(pullParser.getName())) {
                            each_comment.userId = pullParser.nextText();
                        } else if ("Content".equals(pullParser.getName())) {
                            each_comment.comment = pullParser.nextText();
                        } else if ("VoteScore".equals(pullParser.getName())) {
                            each_comment.voteScore = pullParser.nextText();
                        } else if ("SnsID".equals(pullParser.getName())) {
                            each_comment.snsId = pullParser.nextText();
                        } else if ("NickName".equals(pullParser.getName())) {
                            each_comment.name = pullParser.nextText();
                        } else if ("FaceURL".equals(pullParser.getName())) {
                            each_comment.face = pullParser.nextText();
                        } else if ("Timestamp".equals(pullParser.getName())) {
                            each_comment.timestamp = pullParser.nextText();
                        } else if ("commentId".equals(pullParser.getName())) {
                            each_comment.commentId = pullParser.nextText();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (each_comment != null && "comment".equals(pullParser.getName())) {
                        if (!SkinShopUtils.isNullOrEmpty(each_comment.comment)) {
                            // The prefix must be extracted before stripping, because stripping
                            // overwrites comment.
                            each_comment.recommentStr = extractReplyPrefix(each_comment.comment);
                            each_comment.comment = stripReplyPrefix(each_comment.comment);
                        }
                        // Missing nicknames become a fixed resource label followed by the user id;
                        // a null userId is appended as the text "null" by string concatenation.
                        if (SkinShopUtils.isNullOrEmpty(each_comment.name)) {
                            each_comment.name = AppContext.getContext().getResources()
                                    .getString(R.string.skin_moyou) + each_comment.userId;
                        }
                        // Builds the line shown for the comment as name, a full-width colon, then
                        // the text, with emoji turned into spans.
                        each_comment.wholeCommentStr = SkinShopUtils.createEmojiSpannable(each_comment.name + "：" + each_comment.comment);
                        comments.add(each_comment);
                    }
                    break;
            }
            // 进入下一个元素并触发相应事件
            event = pullParser.next();
        }

        return comments;
    }

    public boolean loadSkinInfoFile(SkinSDInfo info, String skinName, String skinInfoFileName) {
        boolean result = false;
        FileInputStream infoFIS = null;
        BufferedReader infoBW = null;
        try {
            // skinName is used as the directory part of the path.
            File skinInfoFile = new File(skinName + "/" + skinInfoFileName);
            if (skinInfoFile.exists()) {
                infoFIS = new FileInputStream(skinInfoFile);
                infoBW = new BufferedReader(new InputStreamReader(infoFIS));
                String value = null;
                int num = 0;
                while ((value = infoBW.readLine()) != null) {
                    switch (num) {
                        case 0:
                            info.setId(value);
                            break;
                        case 1:
                            info.setRating(value);
                            break;
                        case 2:
                            info.setPublishTime(value);//发布日期
                            break;
                        case 3:
                            info.setSkinSize(value);
                            break;
                        case 4:
                            info.setSkinIcon4x1path(value);
                            break;
                        case 5:
                            info.setSkinIcon4x2path(value);
                            break;
                        case 6:
                            info.setShowType(value);
                        default:
                            break;
                    }
                    // num counts lines read so far, so a file with only 3 lines sets just the id,
                    // rating and publish time.
                    num++;
                }
                if(infoFIS != null){
                    infoFIS.close();
                }
                if(infoBW != null){
                    infoBW.close();
                }
                result = true;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Reuses PageInfo fields for author data: id goes to total, name to title, desc to content,
     * icon to extra, totalCount to pageSize and totalDownload to level. A child element named
     * after the screen resolution supplies pageNo. A missing or non-numeric numeric attribute
     * makes Integer.parseInt throw, which ends the parse.
     */
    public List<PageInfo> parseAuthors(String responseStr) throws Exception {
        PageInfo itemInfo = null;
        List<PageInfo> dataList = new ArrayList<PageInfo>();
        // Element name for this device, e.g. a best width of 720 and a best height of 1280 give
        // "r720x1280".
        String screenResolution = "r" + SkinShopUtils.getBestScreenWidth() + "x" + SkinShopUtils.getBestScreenHeight();
        XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new StringReader(responseStr));// 设置输入流

        int event = pullParser.getEventType(); // 触发第一个事件
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if ("authors".equals(pullParser.getName())) {
                        // 根节点，跳过
                    } else if ("author".equals(pullParser.getName())) {
                        itemInfo = new PageInfo();// 每个item对应的实体
                        itemInfo.setTotal(Integer.parseInt(pullParser.getAttributeValue("", "id")));
                        itemInfo.setTitle(pullParser.getAttributeValue("", "name"));
                        itemInfo.setContent(pullParser.getAttributeValue("", "desc"));
                        itemInfo.setExtra(pullParser.getAttributeValue("", "icon"));
                        itemInfo.setPageSize(Integer.parseInt(pullParser.getAttributeValue("", "totalCount")));
                        itemInfo.setLevel(Integer.parseInt(pullParser.getAttributeValue("", "totalDownload")));
                        // The author is listed at its start tag, so the resolution value read
                        // later updates the object already in the list.
                        dataList.add(itemInfo);
                    } else if (screenResolution.equals(pullParser.getName())) {
                        // Applies to the most recent author; a resolution element before any
                        // author is ignored.
                        if (itemInfo != null) {
                            itemInfo.setPageNo(Integer.parseInt(pullParser.nextText()));
                        }
                    }
                case XmlPullParser.END_TAG:
                    break;
            }
            event = pullParser.next(); // 进入下一个元素并触发相应事件
        }
        return dataList;
    }

    /**
     * Turns ASCII colons into full-width ones. If the message starts with the reply resource
     * string, it returns everything before the first ASCII comma; for example, a comma at index 7
     * returns the first 7 characters. When there is no reply prefix, it returns an empty string.
     * When there is no comma, indexOf gives -1, substring throws, and the whole normalized message
     * is returned.
     */
    private String extractReplyPrefix(String allMsg) {
        String returnMsg = "";
        try {
            allMsg = allMsg.replace(":", "：");
            if (allMsg.startsWith(AppContext.getContext().getResources().getString(R.string.reply))) {
                returnMsg = allMsg.substring(0, allMsg.indexOf(","));
            }
        } catch (Exception e) {
            returnMsg = allMsg;
        }
        return returnMsg;
    }

    /**
     * After normalizing colons, a message starting with the reply string loses everything up to
     * and including the first full-width colon. With no colon, indexOf gives -1, so the substring
     * starts at 0 and the whole text is kept. When the comma comes before that colon, the text
     * between them appears in neither this result nor the extracted prefix. Even without a prefix,
     * the returned text keeps the normalized colons.
     */
    private String stripReplyPrefix(String allMsg){
        String returnMsg = allMsg;
        try {
            returnMsg = allMsg.replace(":", "：");
            if (returnMsg.startsWith(AppContext.getContext().getResources().getString(R.string.reply))) {
                returnMsg = returnMsg.substring(returnMsg.indexOf("：") + 1, returnMsg.length());
            }
        } catch (Exception e) {}
        return returnMsg;
    }

}
