/*
 * Holds three voice-related strings, each starting as an empty string, with isNull reporting
 * whether none of them has content.
 */
package com.dradenix.weatherprovider.data;

import android.text.TextUtils;

import com.dradenix.tool.log.Logger;

import java.io.Serializable;

public class Voice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mDomain = "";
    public String mBackground = "";
    public String mSequence = "";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is true for a fresh instance and
     * for one whose fields were set to null. It becomes false as soon as any single field has at
     * least one character.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(mDomain) && TextUtils.isEmpty(mBackground) && TextUtils.isEmpty(mSequence);
    }

    @Override
    public String toString() {
        if (!Logger.isDebug()) {
            return super.toString();
        }
        return "Voice{" +
                "mDomain='" + mDomain + '\'' +
                ", mBackground='" + mBackground + '\'' +
                ", mSequence='" + mSequence + '\'' +
                '}';
    }
}
