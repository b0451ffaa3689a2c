/*
 * Turns a skin id into the SkinInfo for the device's current resolution and the requested widget
 * size. resolveSkin first asks SkinInfoDao for a stored JSON setting. When the skin has no rows
 * yet, loadSkinList opens the skin's XML source and parseSkinList walks it with a pull parser.
 * Every parsed setting is then serialized with Gson and written back through the DAO, so later
 * lookups are answered from storage. The XML must declare SkinInformation before its
 * SingleScreenSetting elements, because the parser for the nested tags is chosen from that
 * element's engine version.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SkinLoader {

    /**
     * Reads the currently selected skin id from SettingRepeater and resolves it for the given
     * size.
     */
    public SkinInfo getSkinInfo(Context context, EWidgetSize size) {
        SettingRepeater settingRepeater = new SettingRepeater();
        String currentSkinId = settingRepeater.getSkinId();
        return resolveSkin(context, currentSkinId, size);
    }

    /**
     * Returns the setting for this skin, the current resolution and the size, or null when none is
     * stored or can be built.
     */
    public SkinInfo resolveSkin(Context context, String skinId, EWidgetSize size) {
        Resolution rs = new Resolution();
        String currentResolution = rs.getResolution(context);

        SkinInfoDao skinInfoDao = SkinInfoDao.getInstance();
        // The lookup key is skin id plus resolution plus size; an empty or null result means that
        // exact combination is not stored.
        String skinInfoSettingPerSkin =
            skinInfoDao.querySingleScreenSetting(skinId, currentResolution, size);

        Logger.info("HelloK", skinInfoSettingPerSkin);

        Gson gson = new Gson();
        SkinInfo skinInfo = null;
        if (TextUtils.isEmpty(skinInfoSettingPerSkin)) {

            boolean isExist = skinInfoDao.isSkinExists(skinId);
            // XML is read only for skins with no rows at all; a stored skin that lacks a row for
            // this resolution and size returns null without reparsing.
            if (!isExist) {

                //从xml文件读入
                List<SkinInfo> list = loadSkinList(context, skinId);

                if (null != list && !list.isEmpty()) {

                    // Every parsed entry is written, not only the match, so other sizes and
                    // resolutions are stored too; with no break, the last matching entry wins.
                    // Example: three entries, one for this size and resolution, gives three
                    // inserts and that one returned.
                    for (SkinInfo skinInfo0 : list) {
                        if (size.equals(skinInfo0.skinType) &&
                            currentResolution.equals(skinInfo0.resolution)) {
                            skinInfo = skinInfo0;
                        }

                        String json = gson.toJson(skinInfo0);

                        //写入
                        skinInfoDao.insertSkin(skinInfo0.resolution, skinInfo0.skinType, json,
                            skinId);
                    }
                }
            }

        } else {
            // Stored settings are the Gson JSON written by the branch above, read back into a new
            // SkinInfo.
            skinInfo = gson.fromJson(skinInfoSettingPerSkin, SkinInfo.class);
        }

        return skinInfo;
    }

    /**
     * 获取皮肤信息
     */
    public List<SkinInfo> loadSkinList(Context context, String skinId) {
        // Stays null for an empty id, an id whose source cannot be opened, or an id of any other
        // form.
        List<SkinInfo> list = null;
        if (!TextUtils.isEmpty(skinId)) {
            File skinFile = null;
            InputStream is = null;

            // ORG in any letter case reads the bundled asset org.txt, and an all-digit id reads
            // setting.xml from that skin's folder; an id with a minus sign is not digits only and
            // opens nothing.
            if ("ORG".equalsIgnoreCase(skinId)) {
                try {
                    is = context.getAssets().open("org.txt");
                } catch (IOException e) {
                    // An open failure is printed and leaves the stream null, so the method returns
                    // null.
                    e.printStackTrace();

                }
            } else if (TextUtils.isDigitsOnly(skinId)) {
                File skinDir = SkinFolders.getSkinDir(context, skinId);
                skinFile = new File(skinDir, "setting.xml");

                try {
                    is = new FileInputStream(skinFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (skinId.equals("-1000")) {
            }

            // 开始解析
            if (null != is) {
                // The stream is closed in finally, so a runtime exception from parsing still
                // releases it.
                try {
                    list = parseSkinList(is, new Resolution().getResolution(context));
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * PULL解析
     */
    private List<SkinInfo> parseSkinList(InputStream is, String resolution) {

        // Returns the settings collected up to the first IO or XML error, or null if setInput
        // fails before the first event is handled.
        XmlPullParser parser = Xml.newPullParser();
        List<SkinInfo> list = null;
        try {
            SkinParser skinParser = null;

            // 为Pull解析器设置要解析的xml数据
            parser.setInput(is, "utf-8");

            // 触发第一个事件
            int event = parser.getEventType();
            SkinInfo info = null;

            SkinInfo.DrawPicture drawPicture = null;
            SkinInfo.DrawText drawText = null;

            // skinParser, info and the two draw items carry state between events: a start tag
            // fills them in and the matching end tag attaches them to their parent.
            while (event != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<SkinInfo>();
                        break;
                    case XmlPullParser.START_TAG:

                        name = parser.getName();
                        // DrawText and DrawPicture are parsed only inside a SingleScreenSetting
                        // once a parser exists; anywhere else they are skipped.
                        if ("DrawText".equals(name)) {
                            if (null != info && skinParser != null) {
                                drawText = skinParser.parseDrawText(parser);
                            }
                            break;

                        }

                        if ("DrawPicture".equals(name)) {
                            if (null != info && skinParser != null) {

                                drawPicture = skinParser.parseDrawPicture(parser);
                            }

                            break;
                        }
                        if ("SingleScreenSetting".equals(name)) {

                            // Without an earlier SkinInformation element, skinParser is null and
                            // no SkinInfo is built from this setting.
                            if (skinParser != null) {
                                //开始皮肤信息节点
                                info = skinParser.parseSkin(parser, resolution);
                            }
                            break;
                        }

                        // Name and engine version go into static fields of SkinInfo, so they are
                        // shared by every SkinInfo and overwritten by each file parsed.
                        if ("SkinInformation".equals(name)) {
                            //皮肤名称
                            SkinInfo.skinName = parser.getAttributeValue(null, "Name");
                            SkinInfo.skinEngineVersion =
                                parser.getAttributeValue(null, "SkinEngineVersion");

                            // The engine version picks the parser used for all following settings
                            // and draw items.
                            skinParser =
                                SkinParserFactory.createParser(SkinInfo.skinEngineVersion);
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if ("DrawText".equals(name)) {
                            if (null != info) {
                                // info is non-null only after a setting was parsed, so the draw
                                // item joins the setting that encloses it.
                                info.mDrawTextArr.add(drawText);
                            }

                        } else if ("DrawPicture".equals(name)) {
                            if (null != info) {
                                info.addDrawPicture(drawPicture);
                            }
                        } else if ("SingleScreenSetting".equals(name)) {

                            if (null != info) {
                                // list is created at START_DOCUMENT, the first event, so it exists
                                // by the time any setting ends.
                                list.add(info);
                            }

                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Logger.error("aotuman ", e.getMessage());
        }
        return list;
    }
}
