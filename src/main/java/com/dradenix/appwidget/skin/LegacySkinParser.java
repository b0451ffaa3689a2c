package com.dradenix.appwidget.skin;

import android.text.TextUtils;

import com.dradenix.appwidget.core.EWidgetSize;

import org.xmlpull.v1.XmlPullParser;

/**
 * Skins of engine versions 3.x to 5.x (and skins that name none): the attributes of version 6, but
 * a canvas that is not given takes its size from the tables of these versions: width from table 4
 * (four columns) or 7 (five), height from 5 and 6 (two rows, one row) or 8 and 9.
 */
public class LegacySkinParser extends SkinXmlParser {

    @Override
    protected SkinInfo parseSkin(XmlPullParser parser, String resolution) {
        SkinInfo info = super.parseSkin(parser, resolution);
        if (info != null && info.skinType != null && TextUtils.isEmpty(parser.getAttributeValue(null, "CanvasSize"))) {
            int r = new Resolution().getScreenResolutionOrdinal();
            boolean fiveColumns = info.skinType == EWidgetSize.ST_5x1 || info.skinType == EWidgetSize.ST_5x2;
            boolean oneRow = info.skinType == EWidgetSize.ST_4x1 || info.skinType == EWidgetSize.ST_5x1;
            info.canvasWidth = (fiveColumns ? Resolution.sizeTable7 : Resolution.sizeTable4)[r];
            info.canvasHeight = fiveColumns ? (oneRow ? Resolution.sizeTable9 : Resolution.sizeTable8)[r]
                    : (oneRow ? Resolution.sizeTable6 : Resolution.sizeTable5)[r];
        }
        return info;
    }
}
