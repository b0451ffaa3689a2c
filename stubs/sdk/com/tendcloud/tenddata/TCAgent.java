// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which cannot be had
// here. Only the members the app calls; nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void setLocation(Context context, double latitude, double longitude, String coordinateType) {
    }
}
