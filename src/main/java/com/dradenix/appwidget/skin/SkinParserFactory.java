/*
 * Chooses a SkinParser from a version string: 6.0 and above gives SkinXmlParser, 3.0 up to below
 * 6.0 gives LegacySkinParser, anything lower gives SkinXmlParser2, and a null or empty version
 * gives LegacySkinParser.
 */
package com.dradenix.appwidget.skin;

import android.text.TextUtils;

public class SkinParserFactory {
    public static SkinParser createParser(String version){
        SkinParser parser = null;
        if (!TextUtils.isEmpty(version)) {
            // A non-numeric version makes Float.parseFloat throw NumberFormatException; "5.5", for
            // example, falls into the 3.0 branch.
            float ver = Float.parseFloat(version);
            if (ver >= 6.0F) {
                parser = new SkinXmlParser();
            } else if (ver >= 3.0F) {
                parser = new LegacySkinParser();
            } else {
                parser = new SkinXmlParser2();
            }
        } else {
            parser = new LegacySkinParser();
        }
        return parser;
    }
}
