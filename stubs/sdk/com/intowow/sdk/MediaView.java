// Stand-in for the Intowow ad SDK (com.intowow.sdk): the view that plays a native ad's media; with no ad
// it stays empty. Only the members the app calls.
package com.intowow.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setTouchEffect(int color) {
    }

    public void setAutoplay(boolean autoplay) {
    }

    public void setNativeAd(NativeAd ad) {
    }

    public void play() {
    }

    public void stop() {
    }
}
