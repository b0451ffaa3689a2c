/*
 * Builds a video ad from its own layout and exposes mute and pause controls that act on the
 * AdVideoView found in it.
 */
package com.dradenix.mjad.common.view.style2;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.videoview.AdVideoView;
import com.dradenix.mjad.common.data.AdCommon;

public class VideoAdView extends com.dradenix.mjad.common.view.base.VideoAdView {

    public VideoAdView(Context context) {
        super(context);
    }

    @Override
    public View buildView(AdCommon adCommon) {
        rootView = inflateLayout(R.layout.moji_ad_style_eight);
        bindView(rootView);
        bind(adCommon);
        return rootView;
    }

    @Override
    protected void bindView(View view) {
        // findViewById returns null if the layout lacks this id. The null checks below allow for
        // that case.
        videoView = (AdVideoView) view.findViewById(R.id.video_ad_view);
    }

    public void setMuted(boolean muted) {
        if (videoView != null) {
            // The mute flag is passed straight to updatePlayback.
            videoView.updatePlayback(muted);
        }
    }

    public void releaseVideo() {
        if (videoView != null) {
            // Only pauses playback; the video view object stays referenced by videoView.
            videoView.pausePlayback();
        }
    }
}
