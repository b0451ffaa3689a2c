// Stand-in for the Baidu ad SDK (com.baidu.mobad.feeds): one native ad, which the no-ad stand-in never
// hands out. Only the members the app calls.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
