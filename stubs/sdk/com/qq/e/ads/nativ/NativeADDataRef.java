// Stand-in for the Tencent GDT ad SDK (com.qq.e): one native ad, which the no-ad stand-in never hands out.
// Only the members the app calls.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPScore();

    void onExposured(View view);

    void onClicked(View view);
}
