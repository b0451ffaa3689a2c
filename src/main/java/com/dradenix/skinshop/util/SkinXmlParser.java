/*
 * Turns XML strings into skin data by walking them with an XmlPullParser. parseSkinIds gathers the
 * id attribute of each skin element into a list. parseSkinInfo fills one SkinPushMessage from the
 * attributes of the left, author and right elements, plus one SkinSDInfo built from the child
 * elements that follow a Skin element. The two methods share no state and read the whole string in
 * one forward pass. They return null instead of partial output when parsing, or a left or right
 * width or height conversion, throws.
 */
package com.dradenix.skinshop.util;

import android.util.Xml;

import com.dradenix.skinshop.entiy.SkinPushMessage;
import com.dradenix.skinshop.entiy.SkinSDInfo;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SkinXmlParser {

	/**
	 * Declared final and null, so getInstance never finds a stored instance and hands out a new
	 * parser on each call; the parser keeps no fields, so separate instances behave alike.
	 */
	private static final SkinXmlParser INSTANCE = null;

	private SkinXmlParser() {

	}

	public static synchronized SkinXmlParser getInstance() {
		if (INSTANCE == null) {
			return new SkinXmlParser();
		} else {
			return INSTANCE;
		}
	}

	/**
	 * Collects the id attribute of every start tag named exactly skin, in document order; a skin
	 * tag without id adds a null entry, and any parse error discards the collected ids and returns
	 * null. For example, <list><skin id="7"/><skin id="9"/></list> gives [7, 9].
	 */
	public ArrayList<String> parseSkinIds(String xmlData) {
		int eventType = 0;
		String nodeName;
		XmlPullParser pullParser = Xml.newPullParser();
		ArrayList<String> skinids = new ArrayList<String>();
		try {
			pullParser.setInput(new StringReader(xmlData));
			eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG :
						nodeName = pullParser.getName();
						if ("skin".equals(nodeName)) {
							skinids.add(pullParser.getAttributeValue("", "id"));
						}
						break;
					default :
						break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception ex) {
			return null;
		}
		return skinids;
	}

	/**
	 * 解析皮肤推送消息
	 */
	public SkinPushMessage parseSkinInfo(String xmlData) {
		// skin stays null until a Skin start tag is seen; after that it receives the values of the
		// child tags that follow, and a later Skin tag replaces it with a fresh object.
		SkinSDInfo skin = null;
		SkinPushMessage msg = new SkinPushMessage();
		int eventType = 0;
		String nodeName;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullParserFactory.newPullParser();
			pullParser.setInput(new StringReader(xmlData));
			eventType = pullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG :
						nodeName = pullParser.getName();
						// The width and height attributes go through Integer.parseInt, so a
						// missing or non-numeric value throws and the outer catch makes the whole
						// call return null, not just skip this tag.
						if ("left".equals(nodeName)) {
							// 左边
							msg.type = pullParser.getAttributeValue("", "type");
							msg.leftBackUrl = pullParser.getAttributeValue("", "backurl");
							msg.leftDesc = pullParser.getAttributeValue("", "desc");
							msg.recommendId = pullParser.getAttributeValue("", "recommendid");
							msg.leftWidth = Integer.parseInt(pullParser.getAttributeValue("", "width"));
							msg.leftHeight = Integer.parseInt(pullParser.getAttributeValue("", "height"));
							msg.wapUrl = pullParser.getAttributeValue("", "wapUrl");
							msg.title = pullParser.getAttributeValue("", "title");
							msg.content = pullParser.getAttributeValue("", "content");
						}

						// Names are matched case-sensitively: lowercase author fills the message's
						// author fields, while Author after a Skin tag fills the SkinSDInfo.
						if ("author".equals(nodeName)) {
							msg.authorId = pullParser.getAttributeValue("", "authorId");
							msg.suitSkinNum = pullParser.getAttributeValue("", "suitSkinNum");
							msg.authorIcon = pullParser.getAttributeValue("", "authorIcon");
							msg.authorName = pullParser.getAttributeValue("", "authorName");
							msg.authorDesc = pullParser.getAttributeValue("", "authorDesc");
							msg.authorDownCount = pullParser.getAttributeValue("", "authorDownCount");

						}

						if ("Skin".equals(nodeName)) {
							skin = new SkinSDInfo();
						}

						// Once a skin exists, every later tag with one of these names writes into
						// it, wherever it sits in the document. nextText reads the element's text
						// and leaves the parser on its end tag, so the next() at the bottom of the
						// loop moves past that end tag without the switch seeing it.
						if (skin != null) {
							if ("SkinId".equals(nodeName)) {
								skin.setId(pullParser.nextText());
							} else if ("Name".equals(nodeName)) {
								skin.setName(pullParser.nextText());
							} else if ("Author".equals(nodeName)) {
								skin.setAuthor(pullParser.nextText());
							} else if ("DownNumber".equals(nodeName)) {
								skin.setDownNumber(pullParser.nextText());
							} else if ("Rating".equals(nodeName)) {
								skin.setRating(pullParser.nextText());
							} else if ("PublishTime".equals(nodeName)) {
								skin.setPublishTime(pullParser.nextText());
							} else if ("SkinSize".equals(nodeName)) {
								skin.setSkinSize(pullParser.nextText());
							} else if ("SkinIconAddress".equals(nodeName)) {
								// These elements carry their data in url, width and height
								// attributes rather than text, so nextText is not called and their
								// end tag is still reported to the END_TAG case.
								skin.setSkinIconAddress(pullParser.getAttributeValue("", "url"));
								skin.setSkinIconWidth(pullParser.getAttributeValue("", "width"));
								skin.setSkinIconHeight(pullParser.getAttributeValue("", "height"));
							} else if ("SkinZipAddress".equals(nodeName)) {
								skin.setSkinZipAddress(pullParser.nextText());
							} else if ("SkinImage1".equals(nodeName)) {
								skin.setSkinImage1(pullParser.getAttributeValue("", "url"));
								skin.setSkinImage1_Width(pullParser.getAttributeValue("", "width"));
								skin.setSkinImage1_Height(pullParser.getAttributeValue("", "height"));
							} else if ("SkinImage2".equals(nodeName)) {
								skin.setSkinImage2(pullParser.getAttributeValue("", "url"));
								skin.setSkinImage2_Width(pullParser.getAttributeValue("", "width"));
								skin.setSkinImage2_Height(pullParser.getAttributeValue("", "height"));
							} else if ("SkinImage3".equals(nodeName)) {
								skin.setSkinImage3(pullParser.getAttributeValue("", "url"));
								skin.setSkinImage3_Width(pullParser.getAttributeValue("", "width"));
								skin.setSkinImage3_Height(pullParser.getAttributeValue("", "height"));
							} else if ("SkinDetailInfo".equals(nodeName)) {
								skin.setSkinDetailInfo(pullParser.nextText());
							} else if ("PayType".equals(nodeName)) {
								skin.setPayType(pullParser.nextText());
							} else if ("SkinEnginVersion".equals(nodeName)) {
								// A version that Float.parseFloat rejects is ignored and leaves
								// the previous version on skin; text 2.5, for example, stores
								// 2.5f.
								String versionNumber = pullParser.nextText();
								if (versionNumber != null) {
									try {
										skin.setSkinEnginVersion(Float.parseFloat(versionNumber));
									} catch (Exception e) {

									}
								}
							} else if ("DownloadURL".equals(nodeName)) {
								skin.setSkinApkAddress(pullParser.nextText());
							} else if ("SkinShowType".equals(nodeName)) {
								String showType = pullParser.nextText();
								if (showType != null) {
									skin.setShowType(showType);
								}
							} else if ("SkinResolution".equals(nodeName)) {
								String skinResolution = pullParser.nextText();
								if (skinResolution != null) {
									skin.setSkinResolution(skinResolution);
								}
							} else if ("AuthorId".equals(nodeName)) {
								try {
									// A non-numeric id is dropped without notice, unlike the left
									// and right sizes, so a bad value here does not abort parsing.
									skin.setAuthorId(Long.parseLong(pullParser.nextText()));
								} catch (Exception e) {

								}
							} else if ("AuthorType".equals(nodeName)) {
								try {
									skin.setAuthorType(Long.parseLong(pullParser.nextText()));
								} catch (Exception e) {

								}
							}
						}

						if ("right".equals(nodeName)) {
							// 右边
							msg.rightBackUrl = pullParser.getAttributeValue("", "backurl");
							msg.rightDesc = pullParser.getAttributeValue("", "desc");
							// The same Integer.parseInt rule as for the left tag applies: a bad
							// size makes the whole call return null.
							msg.rightWidth = Integer.parseInt(pullParser.getAttributeValue("", "width"));
							msg.rightHeight = Integer.parseInt(pullParser.getAttributeValue("", "height"));
						}

						break;
					case XmlPullParser.END_TAG :
						// Runs on each reported end tag, so msg.skin follows the current skin
						// object; at the end it holds the last Skin parsed, or null if none
						// appeared.
						msg.skin = skin; // 皮肤实体赋值
						break;
					default :
						break;

				}
				eventType = pullParser.next();
			}
		} catch (Exception ex) {
			return null;
		}

		return msg;
	}

}
